/*
 * Opens the goods detail screen for an app id. It reuses a model kept in a per-instance
 * soft-reference cache, or else fetches the model from the server while a loading dialog shows.
 * Either way, the two scroll flags go into the Intent as extras. After any setter is called with
 * true, at most one of the flags is set. Reusing the same instance lets a later call for the same
 * id skip the network.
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
import com.calneren.niceapp.service.adapter.ReqRestAdapter;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.garvinex.suite.utils.dialog.ProgressHud;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NiceGoodsDetailRequestCache {
    /**
     * Soft references let the garbage collector drop cached models under memory pressure, so an
     * entry may exist while its model is gone.
     */
    private SparseArray<SoftReference<BaseAppModel>> mAppModelCaches = new SparseArray<SoftReference<BaseAppModel>>();
    private Context mContext;
    private NiceAppRestfulRequest mRequest;
    private boolean mScrollToUpUsers = false;
    private boolean mScrollToComment = false;
    private ProgressHud mProgressHUD;

    public NiceGoodsDetailRequestCache(Context context) {
        mContext = context;
        mRequest = ReqRestAdapter.niceAppAdapter(mContext).create(NiceAppRestfulRequest.class);
    }

    /**
     * Setting true clears the other flag, while setting false leaves it alone. For example,
     * setScrollToUpUsers(true) followed by setSctollToComment(true) leaves comment true and
     * upUsers false.
     */
    public void setScrollToUpUsers(boolean scrollToUpUsers) {
        mScrollToUpUsers = scrollToUpUsers;
        if (mScrollToUpUsers) {
            mScrollToComment = false;
        }
    }

    public void setSctollToComment(boolean scrollToComment) {
        mScrollToComment = scrollToComment;
        if (mScrollToComment) {
            mScrollToUpUsers = false;
        }
    }

    public void gotoDetail(final int appId) {
        // SparseArray.get returns null for an id that was never cached.
        SoftReference<BaseAppModel> cache = mAppModelCaches.get(appId);
        if (cache != null) {
            BaseAppModel cachedModel = cache.get();
            // A cleared soft reference falls through to the network path, the same as a cache
            // miss.
            if (cachedModel != null) {
                Intent intent = new Intent(mContext, NiceGoodsDetailActivity.class);
                intent.putExtra("AppModel", cachedModel);
                intent.putExtra("ScrollToUpUsers", mScrollToUpUsers);
                intent.putExtra("ScrollToComment", mScrollToComment);
                mContext.startActivity(intent);
                return;
            }
        }

        mProgressHUD = ProgressHud.show(mContext, "", R.anim.anim_loading, true, null);
        // Taps outside the loading dialog do not dismiss it.
        mProgressHUD.setCanceledOnTouchOutside(false);
        mRequest.queryNiceGoodsDetail(appId, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject, Response response) {
                BaseAppModel appModel = AppModel.parseAppModel(jsonObject, AppConstant.ModuleType.NICE_GOODS);
                // The model is cached before the detail screen opens, so the next call for the
                // same id skips the request.
                mAppModelCaches.put(appId, new SoftReference<BaseAppModel>(appModel));
                Intent intent = new Intent(mContext, NiceGoodsDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                // The flags are read when the response arrives, so changes made while the request
                // is in flight take effect.
                intent.putExtra("ScrollToUpUsers", mScrollToUpUsers);
                intent.putExtra("ScrollToComment", mScrollToComment);
                mContext.startActivity(intent);
                ProgressHud.dismissSafely(mProgressHUD);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ProgressHud.dismissSafely(mProgressHUD);
                // A failure caches nothing, so the next call tries the request again.
                ToastUtils.showToast(R.string.request_failure);
            }
        });
    }
}
