/*
 * Contract for an app detail page: the page calls into it for comment paging, favourite and vote
 * requests, comment and sign-on handling, analytics tracing and share setup. Network actions take
 * an app id, a timestamp, a center value and a login token, and they report through a Retrofit
 * callback carrying a JSONObject. The success hooks let the page update itself afterwards.
 */
package com.calneren.niceapp.activity;

import android.content.Context;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calneren.niceapp.bus.event.UserSignonEvent;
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

/**
 * 详情页动作
 */
public interface IBaseDetailActions {
    AppConstant.ModuleType getModuleType();

    /**
     * Pages comments after lastCommentId, PAGE_SIZE at a time, with the reply delivered through
     * callback.
     */
    void requestMoreComments(int PAGE_SIZE, int appId, int lastCommentId, int userId, Callback<JSONObject> callback);

    /**
     * favApp, bravoApp and soSoApp share one parameter list, so an implementation can forward all
     * of them the same way, as CommonDetailActivity does for the two votes.
     */
    void favApp(int appId, long created, int center, String token, Callback<JSONObject> callback);

    void bravoApp(int appId, long created, int center, String token, Callback<JSONObject> callback);

    void soSoApp(int appId, long created, int center, String token, Callback<JSONObject> callback);

    /**
     * 点击用户头像
     *
     * @param user
     */
    void onCommentClick(Context context, BaseAppModel appModel, UserModel user);

    void onAlertComment(CommentModel currentComment);

    void onDeleteComment(DetailModel currentItemData, final CommentModel currentComment);

    void onUserSignon(UserSignonEvent event);

    /* 界面响应默认逻辑 - 可覆写 hook 逻辑-start */
    void onFavAppSuccess();
    void onUnFavAppSuccess();
    void onBravoAppSuccess(EstimateModel estimateModel);
    void onSosoAppSuccess(EstimateModel estimateModel);
    /*-- end */


    void traceDirectDownload();

    void traceXiaomiDownload();

    void traceWandoujiaDownload();

    void traceGoogleDownload();

    void traceShareOnClick(boolean inApp);

    void traceShareIconClick();

    void traceShareTitleClick();

    void traceShareBtnClick();

    void traceDownloadClick(boolean isDeatil);

    void traceFav();

    void traceUnFav();

    void traceMeiyixia();

    void traceYibanban();

    void traceLinkClick(String link);

    void traceDetailToDetail(LinkHandler.RedirectResult redirectResult);

    void traceOnUpUserAvatarClickAction(CommonUserModel data);

    void traceOnMoreUpUserClickAction();

    void traceOnCommnetAvatarClickAction(CommentModel commentModel);

    void traceOpenClick(boolean isDownloadCompleted);

    void traceDetailPageBack();

    void traceCommentTextFieldClick();

    void traceGotoPublishAppPage();

    String getToolbarCommentHint();

    /**
     * 分享链接
     */
    String getShareUrl(BaseAppModel mAppInfo, String channel);

    /**
     * Share callbacks are split in two, one for sharing the app and one for sharing from a
     * comment, and each is built from a context and an app model.
     */
    ShareContentCustomizeCallback getShareCallback(Context c, BaseAppModel mAppInfo);

    ShareContentCustomizeCallback getCommentShareCallback(Context c, BaseAppModel mAppInfo);

    // 清除点赞 不可点状态
    void clearEstimateOnExit();

    /**
     * Keyed by app id, so each app has its own cached estimate.
     */
    EstimateModel getCachedEstimateModel(int appId);

    UserTrackModel getUserTrackModel();


}
