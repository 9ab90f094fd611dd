/*
 * Opens CommunityDetailActivity for an app id. It reuses a model cached from an earlier request,
 * or else fetches one from the server while a progress dialog is shown. The two scroll flags are
 * copied into every launch intent, so they must be set before gotoDetail is called. Cached models
 * live only as long as this instance, and the garbage collector may clear them under memory
 * pressure; a cleared entry simply triggers a new request.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.calneren.niceapp.R;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.service.adapter.ReqRestAdapter;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.garvinex.suite.utils.dialog.ProgressHud;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *
 * 社区详情请求或者缓存
 * <p/>
 * (请使用DetailRequestCacheUtil工具类，不要直接使用该类)
 *
 */
public class CommunityDetailRequestCache {

    private NiceAppRestfulRequest mRequest;
    private ProgressHud mProgressHUD;
    private Context mContext;

    /**
     * Keyed by app id. The soft references let the collector reclaim models, so a hit needs both a
     * non-null reference and a non-null referent.
     */
    private SparseArray<SoftReference<CommunityAppModel>> mAppModelCaches = new SparseArray<>();

    private boolean mScrollToUpUsers = false;
    private boolean mScrollToComment = false;

    public CommunityDetailRequestCache(Context context) {
        this.mContext = context;
        mRequest = ReqRestAdapter.niceAppAdapter(mContext).create(NiceAppRestfulRequest.class);
    }

    /**
     * Setting either flag to true clears the other, so the setters never leave both true; setting
     * false leaves the other flag as it was.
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
        SoftReference<CommunityAppModel> appModel = mAppModelCaches.get(appId);
        if (appModel != null) {
            CommunityAppModel model = appModel.get();
            if (model != null) {
                Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                intent.putExtra("AppModel", model);
                intent.putExtra("ScrollToUpUsers", mScrollToUpUsers);
                intent.putExtra("ScrollToComment", mScrollToComment);
                if (mContext != null) {
                    mContext.startActivity(intent);
                }
                return;
            }
        }

        // The dialog appears only on a cache miss, and touches outside it cannot dismiss it while
        // the request runs.
        mProgressHUD = ProgressHud.show(mContext, "", R.anim.anim_loading, true, null);
        mProgressHUD.setCanceledOnTouchOutside(false);

        // The scroll flags are read when the response arrives, not when the request is made, so a
        // setter called in between changes the intent that is launched.
        mRequest.queryCommunityDetail(appId, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject, Response response) {
                CommunityAppModel appModel = CommunityAppModel.parseAppModel(jsonObject);
                mAppModelCaches.put(appId, new SoftReference<CommunityAppModel>(appModel));

                Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", mScrollToUpUsers);
                intent.putExtra("ScrollToComment", mScrollToComment);

                if (mContext != null) {
                    mContext.startActivity(intent);
                }
                // The dialog is dismissed only after startActivity, so it stays visible until the
                // detail screen is requested.
                ProgressHud.dismissSafely(mProgressHUD);

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ProgressHud.dismissSafely(mProgressHUD);
                // On failure nothing is cached, so the next call for the same id sends a new
                // request.
                ToastUtils.showToast(R.string.request_failure);
            }
        });
    }
}
