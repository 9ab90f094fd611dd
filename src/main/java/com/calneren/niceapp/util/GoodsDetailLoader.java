/*
 * Opens NiceGoodsDetailActivity for a goods item by id. It first tries a cache of soft references;
 * otherwise it fetches the item from the REST service while a loading dialog is shown. The fetched
 * JSON is parsed as a NICE_GOODS AppModel, cached under the id and passed as the "AppModel" extra.
 * Two scroll flags go along with it and stay false, since nothing in this class changes them.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.NiceGoodsDetailActivity;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.garvinex.suite.utils.dialog.ProgressHud;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GoodsDetailLoader {

    private Context context;
    private NiceAppRestfulRequest restfulRequest;
    /**
     * A reclaimed referent makes get() return null, which sends the call back to the network.
     */
    private SparseArray<SoftReference<BaseAppModel>> detailCache = new SparseArray<>();
    private boolean scrollToUpUsers = false;
    private boolean scrollToComment = false;

    private ProgressHud loadingDialog;

    public GoodsDetailLoader(Context context) {
        this.context = context;
        restfulRequest = RestClientFactory.createRestAdapter(this.context).create(NiceAppRestfulRequest.class);
    }

    /**
     * Starts the activity straight from the stored context, with no task flags on either path.
     */
    public void openById(final int id) {
        SoftReference<BaseAppModel> appModelRef = detailCache.get(id);
        if (appModelRef != null) {
            BaseAppModel appModel = appModelRef.get();
            if (appModel != null) {
                Intent intent = new Intent(context, NiceGoodsDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", scrollToUpUsers);
                intent.putExtra("ScrollToComment", scrollToComment);
                context.startActivity(intent);
                return;
            }
        }

        // Shown before the request and dismissed in both callbacks; a second call made before the
        // first returns replaces this field.
        loadingDialog = ProgressHud.show(context, "", R.anim.anim_loading, true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
        restfulRequest.queryNiceGoodsDetail(id, new Callback<JSONObject>() {

            @Override
            public void success(JSONObject jsonResult, Response response) {

                AppModel appModel = AppModel.parseAppModel(jsonResult, AppConstant.ModuleType.NICE_GOODS);
                detailCache.put(id, new SoftReference<BaseAppModel>(appModel));

                Intent intent = new Intent(context, NiceGoodsDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", scrollToUpUsers);
                intent.putExtra("ScrollToComment", scrollToComment);
                context.startActivity(intent);

                ProgressHud.dismissSafely(loadingDialog);

            }

            @Override
            public void failure(RetrofitError error) {
                // A failure leaves the cache untouched, so the next call for this id fetches
                // again.
                ProgressHud.dismissSafely(loadingDialog);
                ToastUtils.showToast(R.string.request_failure);
            }
        });
    }
}
