/*
 * Opens the community detail screen for an app id. It reuses a parsed model from a per-instance
 * cache when one is still held, and otherwise fetches the model from the server first. On a cache
 * miss a progress HUD is shown while the request runs. The Retrofit callback then parses the
 * reply, caches it, starts the activity and dismisses the HUD, or on failure dismisses the HUD and
 * shows a toast. The scroll flags are read at launch time, so they apply to every later open from
 * this instance.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.garvinex.suite.utils.dialog.ProgressHud;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityDetailLauncher {
    private Context context;
    private ProgressHud progressDialog;
    private NiceAppRestfulRequest restfulRequest;
    /**
     * Soft references let the garbage collector reclaim cached models under memory pressure. A
     * cleared entry simply falls through to a network fetch.
     */
    private SparseArray<SoftReference<CommunityAppModel>> modelCache = new SparseArray<>();

    private boolean scrollToUpUsers = false;
    private boolean scrollToComment = false;

    public CommunityDetailLauncher(Context context) {
        this.context = context;
        this.restfulRequest = RestClientFactory.createRestAdapter(this.context).create(NiceAppRestfulRequest.class);
    }

    public void openCommunityDetail(final int appId) {
        SoftReference<CommunityAppModel> softReference = modelCache.get(appId);
        CommunityAppModel appModel = null;
        if (softReference != null) {
            appModel = softReference.get();
            if (appModel != null) {
                Intent intent = new Intent(context, CommunityDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", scrollToUpUsers);
                intent.putExtra("ScrollToComment", scrollToComment);
                if (context != null) {
                    context.startActivity(intent);
                }
                return;
            }
        }

        // The HUD cannot be dismissed by touching outside it, so it stays until one of the
        // callbacks dismisses it.
        progressDialog = ProgressHud.show(context, "", R.anim.anim_loading, true, null);
        progressDialog.setCanceledOnTouchOutside(false);
        restfulRequest.queryCommunityDetail(appId, new Callback<JSONObject>() {
            @Override
            public void failure(RetrofitError error) {
                ProgressHud.dismissSafely(progressDialog);
                ToastUtils.showToast(R.string.request_failure);
            }

            @Override
            public void success(JSONObject jsonObject, Response response) {
                CommunityAppModel model = CommunityAppModel.parseAppModel(jsonObject);
                // Only successful replies are cached, so after a failure the next open retries the
                // request.
                modelCache.put(appId, new SoftReference<>(model));
                Intent intent = new Intent(context, CommunityDetailActivity.class);
                intent.putExtra("AppModel", model);
                intent.putExtra("ScrollToUpUsers", scrollToUpUsers);
                intent.putExtra("ScrollToComment", scrollToComment);
                if (context != null) {
                    context.startActivity(intent);
                }
                ProgressHud.dismissSafely(progressDialog);
            }
        });
    }

    /**
     * Turning this on also turns scrollToComment off. Turning it off leaves scrollToComment as it
     * was.
     */
    public void setScrollToUpUsers(boolean scrollToUpUsers) {
        this.scrollToUpUsers = scrollToUpUsers;
        if (this.scrollToUpUsers)
            this.scrollToComment = false;
    }
}
