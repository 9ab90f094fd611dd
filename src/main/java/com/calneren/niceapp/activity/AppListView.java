/*
 * Contract between an app list screen and the code that drives it: loading, empty and error
 * states, refresh and paging flags, share helpers, item actions and the remote list loaders.
 * Loaders return nothing; each hands its JSON response to the supplied Retrofit callback, so
 * callers react in success or failure rather than after the call returns.
 */
package com.calneren.niceapp.activity;

import android.content.Context;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.DetailModel;
import com.calneren.niceapp.model.EstimateModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.model.UserTrackModel;
import com.calneren.niceapp.util.LinkHandler;

import org.json.JSONObject;

import retrofit.Callback;

public interface AppListView {
    AppConstant.ModuleType getModuleType();

    void onRetry();

    void showError();

    void showEmptyView();

    void hideLoading();

    void showLoading();

    void reloadData();

    void onDataLoaded();

    void onLoadFinished();
    
    void onRefresh();

    String getShareTitle();

    ShareContentCustomizeCallback createShareCallback(Context mContext, BaseAppModel model);

    EstimateModel getEstimate(int appId);

    String formatShareText(BaseAppModel mModel, String userName);

    /**
     * Unlike the three loaders below, this one pages by type, where, page and item instead of
     * category, model and last id.
     */
    void loadList(int type, int where, int page, int item, Callback<JSONObject> callback);
    
    /**
     * The three category loaders share one signature: category id, model id, page number and the
     * id of the last item already shown.
     */
    void loadBravoApp(int categoryId, long modelId, int page, String lastId, Callback<JSONObject> callback);
    
    void loadSoApp(int categoryId, long modelId, int page, String lastId, Callback<JSONObject> callback);
    
    void loadCommonApp(int categoryId, long modelId, int page, String lastId, Callback<JSONObject> callback);
    
    void setLoadingMore(boolean loading);
    
    void setFavorite(boolean favorite);
    
    void setRefreshing(boolean refreshing);
    
    UserTrackModel getUserTrack();
    
    void deleteComment(CommentModel commentModel);
    
    void deleteEstimate(EstimateModel model);

    void onNetworkError();

    void onShare();

    void onFilter();

    void onFavorite();

    void onReport();

    void onDelete();

    void onEdit();

    void onExpand();

    void onSort();

    /**
     * Takes both the app and the current user, matching formatShareText, which builds share text
     * from an app and a user name.
     */
    void showShareDialog(Context mContext, BaseAppModel mModel, UserModel userModel);

    void updateEstimate(EstimateModel estimateModel);

    void addComment(CommentModel commentModel);

    void replyComment(DetailModel detailModel, CommentModel commentModel);

    void handleRedirect(LinkHandler.RedirectResult result);

    void openUrl(String url);

    void showUserProfile(CommonUserModel commonUserModel);

}
