/*
 * Launches NiceAppDetailActivity using the same cache-or-request flow as the community version. It
 * keeps two separate caches: one keyed by app id and filled by queryDetail, the other keyed by
 * title and filled by queryAppByTitle. Both responses are parsed as NICE_DAILY modules. Scroll
 * flags set through the setters apply to launches from either path. Only the id-based path can add
 * activity-stack flags.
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
import com.calneren.niceapp.service.adapter.ReqRestAdapter;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.garvinex.suite.utils.dialog.ProgressHud;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *
 * 详情请求或者缓存
 * <p/>
 * (请使用DetailRequestCacheUtil工具类，不要直接使用该类)
 *
 */
public class DetailRequestCache {
    private NiceAppRestfulRequest mRequest;
    private ProgressHud mProgressHUD;
    private Context mContext;

    /**
     * Holds models fetched by id; an entry whose soft reference has been cleared counts as a miss
     * and is refetched.
     */
    private SparseArray<SoftReference<BaseAppModel>> mAppModelCaches = new SparseArray<>();
    /**
     * Separate from the id cache, so an app opened once by title and once by id is requested
     * twice.
     */
    private HashMap<String, SoftReference<BaseAppModel>> mAppModelTitleCaches = new HashMap<>();
    private boolean mScrollToUpUsers = false;
    private boolean mScrollToComment = false;

    public DetailRequestCache(Context context) {
        this.mContext = context;
        mRequest = ReqRestAdapter.niceAppAdapter(mContext).create(NiceAppRestfulRequest.class);
    }

    /**
     * True clears the comment flag; false leaves it unchanged, so at most one of the two flags is
     * true.
     */
    public void setScrollToUpUsers(boolean scrollToUpUsers) {
        this.mScrollToUpUsers = scrollToUpUsers;
        if (mScrollToUpUsers) {
            mScrollToComment = false;
        }
    }

    public void setSctollToComment(boolean scrollToComment) {
        this.mScrollToComment = scrollToComment;
        if (mScrollToComment) {
            mScrollToUpUsers = false;
        }
    }

    /**
     * When isClearTop is set, the intent brings an existing detail screen to the top. Activities
     * above it are closed, and the existing instance receives the new intent instead of being
     * recreated.
     */
    public void gotoDetail(final int appId, final boolean isClearTop) {
        SoftReference<BaseAppModel> appModel = mAppModelCaches.get(appId);
        if (appModel != null) {
            BaseAppModel model = appModel.get();
            if (model != null) {
                Intent intent = new Intent(mContext, NiceAppDetailActivity.class);
                intent.putExtra("AppModel", model);
                intent.putExtra("ScrollToUpUsers", mScrollToUpUsers);
                intent.putExtra("ScrollToComment", mScrollToComment);
                if (isClearTop) {
                    // setFlags replaces any flags already on the intent, and SINGLE_TOP is then
                    // added on top of CLEAR_TOP.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                if (mContext != null) {
                    mContext.startActivity(intent);
                }
                return;
            }
        }

        mProgressHUD = ProgressHud.show(mContext, "", R.anim.anim_loading, true, null);
        mProgressHUD.setCanceledOnTouchOutside(false);

        mRequest.queryDetail(appId, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject, Response response) {
                BaseAppModel appModel = AppModel.parseAppModel(jsonObject, AppConstant.ModuleType.NICE_DAILY);
                mAppModelCaches.put(appId, new SoftReference<BaseAppModel>(appModel));

                Intent intent = new Intent(mContext, NiceAppDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", mScrollToUpUsers);
                intent.putExtra("ScrollToComment", mScrollToComment);

                if (isClearTop) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Unlike the cache-hit path, the fetched path also adds FLAG_ACTIVITY_NEW_TASK
                    // when isClearTop is set.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                if (mContext != null) {
                    mContext.startActivity(intent);
                }
                // Dismissal follows startActivity, so the dialog covers the whole wait, including
                // the launch request.
                ProgressHud.dismissSafely(mProgressHUD);

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ProgressHud.dismissSafely(mProgressHUD);
                ToastUtils.showToast(R.string.request_failure);
            }
        });
    }

    /**
     * The title path offers no clear-top option and always launches with default intent flags.
     */
    public void gotoDetail(final String title) {
        SoftReference<BaseAppModel> appModel = mAppModelTitleCaches.get(title);
        if (appModel != null) {
            BaseAppModel model = appModel.get();
            if (model != null) {
                Intent intent = new Intent(mContext, NiceAppDetailActivity.class);
                intent.putExtra("AppModel", model);
                intent.putExtra("ScrollToUpUsers", mScrollToUpUsers);
                intent.putExtra("ScrollToComment", mScrollToComment);
                if (mContext != null) {
                    mContext.startActivity(intent);
                }
                return;
            }
        }

        // Shown only on a title-cache miss; touches outside cannot dismiss it.
        mProgressHUD = ProgressHud.show(mContext, "", R.anim.anim_loading, true, null);
        mProgressHUD.setCanceledOnTouchOutside(false);

        mRequest.queryAppByTitle(title, 2, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject, Response response) {
                BaseAppModel appModel = AppModel.parseAppModel(jsonObject, AppConstant.ModuleType.NICE_DAILY);
                // The result is stored under the title string only, so a later gotoDetail by id
                // for the same app still misses.
                mAppModelTitleCaches.put(title, new SoftReference<BaseAppModel>(appModel));

                Intent intent = new Intent(mContext, NiceAppDetailActivity.class);
                intent.putExtra("AppModel", appModel);
                intent.putExtra("ScrollToUpUsers", mScrollToUpUsers);
                intent.putExtra("ScrollToComment", mScrollToComment);
                if (mContext != null) {
                    mContext.startActivity(intent);
                }
                ProgressHud.dismissSafely(mProgressHUD);

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ProgressHud.dismissSafely(mProgressHUD);
                // A failed title lookup stores nothing, so retrying the same title sends a new
                // request.
                ToastUtils.showToast(R.string.request_failure);
            }
        });
    }
}
