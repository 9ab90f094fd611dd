/*
 * Opens the right detail screen from a push notification, then closes itself. onCreate reads
 * ActionType, logs the notification click, and for type 1 or 4 starts a request keyed by the
 * ArticleId extra while a progress overlay is shown; any other type finishes at once. On success
 * the response is parsed into the matching model and passed with FromPush to the daily or
 * community detail activity, and this screen closes half a second later. On failure it shows a
 * toast and finishes straight away, and every finish skips the exit animation.
 */
package com.calneren.niceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.dialog.ProgressHud;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NiceAppRedirectActivity extends BaseWindowActivity {
    /**
     * Set by each request method just before the network call and dismissed by dismissLoading when
     * it succeeds.
     */
    private ProgressHud loadingDialog;

    private void requestDetail() {
        MobclickAgent.onEvent(getActivityRef(), "RequestDetailFromPush");
        // A missing ArticleId defaults to 0, and that id is still requested.
        int appId = getIntent().getIntExtra("ArticleId", 0);
        NiceAppRestfulRequest restfulRequest = RestClientFactory.createRestAdapter(this)
                .create(NiceAppRestfulRequest.class);
        loadingDialog = ProgressHud.show(this, "", R.anim.anim_loading, false, null);

        restfulRequest.queryDetail(appId, "push", new Callback<JSONObject>() {
            @Override
            public void success(JSONObject result, Response response) {
                // Dismisses the overlay before parsing and launching, so it does not stay over the
                // next screen.
                dismissLoading();
                AppModel appModel = AppModel.parseAppModel(result, AppConstant.ModuleType.NICE_DAILY);
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("ArticleName", appModel.getTitle());
                // Concatenates with "" to turn the numeric id into the string value the analytics
                // map needs.
                extra.put("ArticleId", "" + appModel.getId());
                MobclickAgent.onEvent(getActivityRef(), "ClickGotoDetailFromPush", extra);
                Intent intent = new Intent(getContextRef(), NiceAppDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("FromPush", true);
                NiceAppRedirectActivity.this.startActivity(intent);

                // Finishes 500 ms after launching the detail screen rather than at once, using the
                // base class's handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NiceAppRedirectActivity.this.finish();
                    }
                }, 500);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getContextRef(), R.string.request_failure, Toast.LENGTH_SHORT).show();
                // On failure this screen closes straight away with no retry; the user only sees
                // the toast.
                NiceAppRedirectActivity.this.finish();
            }
        });
    }

    /**
     * Same flow as requestDetail, but it queries the community endpoint, parses a
     * CommunityAppModel and opens CommunityDetailActivity.
     */
    private void requestCommunityDetail() {
        MobclickAgent.onEvent(getActivityRef(), "RequestDetailFromPush");
        int appId = getIntent().getIntExtra("ArticleId", 0);
        NiceAppRestfulRequest restfulRequest = RestClientFactory.createRestAdapter(this)
                .create(NiceAppRestfulRequest.class);
        loadingDialog = ProgressHud.show(this, "", R.anim.anim_loading, false, null);

        restfulRequest.queryCommunityDetail(appId, "push", new Callback<JSONObject>() {
            @Override
            public void success(JSONObject result, Response response) {
                dismissLoading();
                CommunityAppModel appModel = CommunityAppModel.parseAppModel(result);

                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("ArticleName", appModel.getTitle());
                extra.put("ArticleId", "" + appModel.getId());
                MobclickAgent.onEvent(getActivityRef(), "ClickGotoDetailFromPush", extra);

                Intent intent = new Intent(getContextRef(), CommunityDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("FromPush", true);
                NiceAppRedirectActivity.this.startActivity(intent);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NiceAppRedirectActivity.this.finish();
                    }
                }, 500);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getContextRef(), R.string.request_failure, Toast.LENGTH_SHORT).show();
                NiceAppRedirectActivity.this.finish();
            }
        });
    }

    private void dismissLoading() {
        // Skips the dismiss when the dialog was never shown or the activity is already finishing.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no ActionType extra the value is -1, which falls to the default branch and closes
        // the screen.
        int actionType = getIntent().getIntExtra("ActionType", -1);
        switch (actionType) {
            // 每日一美
            case 1:
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("title", getIntent().getStringExtra("Title"));
                extra.put("Content", getIntent().getStringExtra("Content"));
                MobclickAgent.onEvent(this, "ClickNotification", extra);
                requestDetail();
                break;

            // 社区发现
            case 4:
                HashMap<String, String> extra2 = new HashMap<String, String>();
                extra2.put("title", getIntent().getStringExtra("Title"));
                extra2.put("Content", getIntent().getStringExtra("Content"));
                MobclickAgent.onEvent(this, "ClickNotification", extra2);
                requestCommunityDetail();
                break;

            default:
                finish();
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so every close, whether delayed, failed or unsupported, happens
        // without a transition animation.
        overridePendingTransition(0, 0);
    }
}
