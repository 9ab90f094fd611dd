/*
 * Opens the app detail screen for an app looked up by numeric id or by title. Each lookup first
 * checks an in-memory cache of soft references and launches NiceAppDetailActivity at once on a
 * hit. On a miss it shows a loading dialog, queries the REST service, parses the JSON into an
 * AppModel, caches it and then launches the activity. Both paths put the model and the two scroll
 * flags into the intent as extras.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.NiceAppDetailActivity;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.garvinex.suite.utils.dialog.ProgressHud;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppDetailLoader {

    private Context context;

    private NiceAppRestfulRequest restfulRequest;
    /**
     * Keyed by app id and filled only by openById. The soft references let the system reclaim
     * models under memory pressure; after that get() returns null and the next call fetches again.
     */
    private SparseArray<SoftReference<BaseAppModel>> detailCache = new SparseArray<>();
    /**
     * Keyed by title and filled only by openByTitle, so an app opened once by id and once by title
     * is fetched and held twice.
     */
    private HashMap<String, SoftReference<BaseAppModel>> titleCache = new HashMap<>();
    /**
     * Sent with every intent under "ScrollToUpUsers" and "ScrollToComment"; nothing in this class
     * sets them, so they keep their false defaults.
     */
    private boolean scrollToUpUsers = false;
    private boolean scrollToComment = false;

    /**
     * Holds the dialog of the latest request; each callback dismisses whichever dialog the field
     * holds when it runs.
     */
    private ProgressHud loadingDialog;


    public AppDetailLoader(Context context) {

        this.context = context;

        // The REST interface is built once per loader and reused by both lookups.
        restfulRequest = RestClientFactory.createRestAdapter(this.context).create(NiceAppRestfulRequest.class);
    }

    /**
     * With newTask set, the cached path adds CLEAR_TOP and SINGLE_TOP, and the fetched path also
     * adds NEW_TASK.
     */
    public void openById(final int id, final boolean newTask) {

        SoftReference<BaseAppModel> appModelRef = detailCache.get(id);
        // Both the map entry and its referent must be present; a cleared reference falls through
        // to the network path.
        if (appModelRef != null) {
            BaseAppModel appModel = appModelRef.get();
            if (appModel != null) {
                Intent intent = new Intent(context, NiceAppDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", scrollToUpUsers);
                intent.putExtra("ScrollToComment", scrollToComment);

                if(newTask) {
                    // setFlags replaces any existing flags first, then addFlags ORs in the rest.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                if (context != null) {
                    context.startActivity(intent);
                }
                return;
            }
        }
        // Shown before the request and dismissed in both callbacks, so it stays up for the whole
        // round trip; touches outside it don't close it.
        loadingDialog = ProgressHud.show(context, "", R.anim.anim_loading, true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
        restfulRequest.queryDetail(id, new Callback<JSONObject>() {

            @Override
            public void success(JSONObject jsonResult, Response response) {

                // Always parsed as the NICE_DAILY module type.
                AppModel appModel = AppModel.parseAppModel(jsonResult, AppConstant.ModuleType.NICE_DAILY);
                // Cached before the launch, so a later open with the same id skips the network.
                detailCache.put(id, new SoftReference<BaseAppModel>(appModel));

                Intent intent = new Intent(context, NiceAppDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", scrollToUpUsers);
                intent.putExtra("ScrollToComment", scrollToComment);

                if (newTask) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (context != null) {
                    context.startActivity(intent);
                }

                ProgressHud.dismissSafely(loadingDialog);

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure nothing is cached, so the next call for this id sends the request
                // again.
                ProgressHud.dismissSafely(loadingDialog);
                ToastUtils.showToast(R.string.request_failure);
            }
        });
    }

    /**
     * Same flow as openById but keyed by title, with no task flags on either path.
     */
    public void openByTitle(final String title) {

        SoftReference<BaseAppModel> appModelRef = titleCache.get(title);
        if (appModelRef != null) {
            BaseAppModel appModel = appModelRef.get();
            if (appModel != null) {
                Intent intent = new Intent(context, NiceAppDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", scrollToUpUsers);
                intent.putExtra("ScrollToComment", scrollToComment);
                if (context != null) {
                    context.startActivity(intent);
                }
                return;
            }
        }

        loadingDialog = ProgressHud.show(context, "", R.anim.anim_loading, true, null);
        loadingDialog.setCanceledOnTouchOutside(false);

        // The argument 2 is passed through unchanged along with the title.
        restfulRequest.queryAppByTitle(title, 2, new Callback<JSONObject>() {

            @Override
            public void success(JSONObject jsonResult, Response response) {

                AppModel appModel = AppModel.parseAppModel(jsonResult, AppConstant.ModuleType.NICE_DAILY);
                titleCache.put(title, new SoftReference<BaseAppModel>(appModel));

                Intent intent = new Intent(context, NiceAppDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", scrollToUpUsers);
                intent.putExtra("ScrollToComment", scrollToComment);
                if (context != null) {
                    context.startActivity(intent);
                }

                ProgressHud.dismissSafely(loadingDialog);

            }

            @Override
            public void failure(RetrofitError error) {
                ProgressHud.dismissSafely(loadingDialog);
                ToastUtils.showToast(R.string.request_failure);
            }
        });
    }
}
