/*
 * Fills in the hooks of BaseDetailActivity for the daily test-detail screen. Many overrides send a
 * named analytics event, and several also post a JSON stat event built by StatEventBuilder through
 * recordStat, tagged "test" with the app id and getUid(). Comments are listed and posted under the
 * type string "zuimei.daily", and flagging and removing a comment use RequestSigner parameters.
 * Estimates are saved with type 2 and user tracks with TYPE_DAILY, and both writes run on the
 * executor thread. The three app-list loaders pass straight through to restfulRequest. Bus
 * registration spans onResume to onPause, and the page-view stat is recorded in onCreate once
 * super.onCreate has returned.
 */
package com.calneren.niceapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calneren.niceapp.R;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.share.ShareContentCustomizer;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.db.CommonEstimateEntity;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.DetailModel;
import com.calneren.niceapp.model.EstimateModel;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.model.UserTrackModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.LinkHandler;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.ShareHelper;
import com.calneren.niceapp.util.StatEventBuilder;
import com.calneren.niceapp.util.ToastUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.device.DeviceUtils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NiceTestDetailActivity extends BaseDetailActivity {

    @Override
    public void showLoading() {
        // Only records an analytics event; nothing is shown or hidden here.
        MobclickAgent.onEvent(getThisContext(), "NiceTestDetailClickMoreUsers");
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public String getShareTitle() {
        // The share title comes from ConfigManager, not from a string resource.
        return ConfigManager.getNeiceDetailCommentHint();
    }

    @Override
    public ShareContentCustomizeCallback createShareCallback(Context packageContext, BaseAppModel appModel) {
        return new ShareContentCustomizer(packageContext, appModel);
    }

    @Override
    public EstimateModel getEstimate(int appId) {
        // Estimate type 2 is the type that updateEstimate and deleteEstimate write, so saved votes
        // load back through this call.
        return EstimateModel.parseEstimateModel2(EstimateService.getCommonEstimateEntity(appId, 2));
    }

    @Override
    public String formatShareText(BaseAppModel appModel, String userName) {
        // The share URL is built from the app's title and the user's name.
        return ShareHelper.buildTitleShareUrl(appModel.getTitle(), userName);
    }

    @Override
    public void onRefresh() {
        // Asynchronously clears old estimates of type 2 only.
        EstimateService.deleteOldEstimatesAsync(2);
    }

    @Override
    public void loadList(int appId, int pageNumber, int pageSize, int userId, Callback<JSONObject> callback) {
        // A signed-out user is sent as uid 0; the userId parameter is not used.
        int uid = user == null ? 0 : user.getUid();
        // "zuimei.daily" is the same type string passed to the comment editor in showShareDialog.
        restfulRequest.queryComments(appId, uid, "zuimei.daily", pageNumber, pageSize, callback);
    }

    @Override
    public void loadCommonApp(int appId, long timeInterval, int position, String os, Callback<JSONObject> callback) {
        // Like loadBravoApp and loadSoApp, this hands its arguments and callback straight to one
        // restfulRequest call and keeps nothing.
        restfulRequest.favApp(appId, timeInterval, position, os, callback);
    }

    @Override
    public void showShareDialog(Context context, BaseAppModel model, UserModel user) {
        Intent intent = new Intent(getThisContext(), NiceAppCommentActivity.class);
        // passes the page's own app, not the given model
        intent.putExtra("AppModel", appModel);
        intent.putExtra("UserModel", user);
        // The editor's hint is read from ConfigManager, and the editor is started for a result
        // with request code 10.
        intent.putExtra("DefaultHint", ConfigManager.getNeiceCommentHint());
        intent.putExtra("Type", "zuimei.daily");
        startActivityForResult(intent, 10);
        // Slides the editor in with push_to_top and gives the leaving screen no animation.
        overridePendingTransition(R.anim.push_to_top, 0);
    }

    @Override
    public void addComment(CommentModel commentModel) {
        TimedCountModel signParams;

        // Falls back to uid 0 so that flagging is signed even without a user.
        if (user == null)
            signParams = RequestSigner.createSignParams(0);
        else
            signParams = RequestSigner.createSignParams(user.getUid());

        // Sends the comment id with the signer's time, count and text; the callbacks only show a
        // toast.
        restfulRequest.alertComment(commentModel.getCommentId(), signParams.getTimeInMillis(), signParams.getCount(),
                signParams.getText(), new Callback<JSONObject>() {
                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(getString(R.string.alert_failure));
                    }

                    @Override
                    public void success(JSONObject result, Response response) {
                        ToastUtils.showToast(getString(R.string.alert_success));
                    }
                });
    }

    @Override
    public void showUserProfile(CommonUserModel commonUserModel) {
        // A signed-out viewer always gets the "Others" event.
        if (user != null && user.getUid() == commonUserModel.getUserId()) {
            MobclickAgent.onEvent(getThisContext(), "EnterSelfPersonalPageFromNiceTestDailyUser");
        } else {
            MobclickAgent.onEvent(getThisContext(), "EnterOthersPersonalPageFromNiceTestDailyUser");
        }
    }

    @Override
    public void replyComment(final DetailModel detail, final CommentModel commentModel) {
        // Needs a signed-in user, because there is no uid 0 fallback here.
        TimedCountModel signParams = RequestSigner.createSignParams(user.getUid());
        restfulRequest.deleteComment(commentModel.getCommentId(), signParams.getTimeInMillis(), signParams.getCount(),
                signParams.getText(), new Callback<JSONObject>() {
                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(getString(R.string.delete_failure));
                    }

                    @Override
                    public void success(JSONObject result, Response response) {
                        // A missing comment group (-1) leaves the list and the count alone, but
                        // the success toast still shows.
                        int commentGroupIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                        if (commentGroupIndex >= 0) {
                            groupItems.get(commentGroupIndex).remove(detail);
                            // Removing an emptied group's type and items together keeps groupTypes
                            // and groupItems aligned by index.
                            if (groupItems.get(commentGroupIndex).size() == 0) {
                                groupTypes.remove(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                                groupItems.remove(commentGroupIndex);
                            }
                            adapter.notifyDataSetChanged();

                            // Lowers the comment count by one and clamps it at zero, so a count of
                            // 0 stays 0.
                            int commentTimes = appModel.getCommentTimes() - 1;
                            if (commentTimes < 0)
                                commentTimes = 0;
                            appModel.setCommentTimes(commentTimes);
                            // Records that appModel's counts were changed on this screen.
                            dataChanged = true;
                        }

                        ToastUtils.showToast(getString(R.string.delete_success));
                    }
                });
    }

    @Override
    public void updateEstimate(final EstimateModel estimateModel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CommonEstimateEntity commonEstimateEntity = EstimateModel.convertEstimateModleToCommonEntity(estimateModel);
                // Type 2 must match getEstimate and onRefresh, or the vote is saved where this
                // screen never reads it.
                commonEstimateEntity.setType(2);
                EstimateService.saveCommonEstimate(commonEstimateEntity);
                // An up estimate adds a TYPE_DAILY up track; deleteEstimate adds a down track
                // instead.
                UserService.addUpTrack(estimateModel.getAppId(),
                        UserTrackModel.UserTrackModelType.TYPE_DAILY);
            }
        });
    }

    @Override
    public void handleRedirect(LinkHandler.RedirectResult redirectResult) {
        // Three redirect results log an event; any other result logs nothing.
        switch (redirectResult) {
            case GOTO_DAILY_DETAIL:
                logEvent("ClickGotoDetailFromNiceTestDetail");
                break;

            case GOTO_COMMUNITY_DETAIL:
                logEvent("ClickGotoCommunityDetailFromNiceTestDetail");
                break;

            case GOTO_CUMMUNITY_TAGS:
                logEvent("EnterAppFilterPageFromNiceTestDetailLink");
                break;

            default:
                break;
        }
    }

    @Override
    public void setRefreshing(boolean fromToolbar) {
        // Despite its name, this only logs an open-app event, picking the toolbar or in-page
        // variant.
        if (fromToolbar)
            logEvent("NiceTestClickOpenAppFromSmartbar");
        else
            logEvent("NiceTestClickOpenApp");
    }

    @Override
    public UserTrackModel getUserTrack() {
        // Reads the TYPE_DAILY tracks that the estimate and track methods here write.
        return UserService.getUserTracks(UserTrackModel.UserTrackModelType.TYPE_DAILY);
    }

    @Override
    public void loadBravoApp(int appId, long timeInterval, int position, String os, Callback<JSONObject> callback) {
        restfulRequest.bravoApp(appId, timeInterval, position, os, callback);
    }

    @Override
    public void deleteComment(CommentModel commentModel) {
        // Compares the signed-in uid with the comment author's id; a signed-out viewer counts as
        // others.
        if (user != null && user.getUid() == commentModel.getAuthorUser().getUserId()) {
            MobclickAgent.onEvent(getThisContext(), "EnterSelfPersonalPageFromNiceTestDailyComment");
        } else {
            MobclickAgent.onEvent(getThisContext(), "EnterOthersPersonalPageFromNiceTestDailyComment");
        }
    }

    @Override
    public void deleteEstimate(final EstimateModel estimateModel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CommonEstimateEntity commonEstimateEntity = EstimateModel.convertEstimateModleToCommonEntity(estimateModel);
                // Same type 2 save as updateEstimate, followed by a down track.
                commonEstimateEntity.setType(2);
                EstimateService.saveCommonEstimate(commonEstimateEntity);
                UserService.addDownTrack(estimateModel.getAppId(),
                        UserTrackModel.UserTrackModelType.TYPE_DAILY);
            }
        });
    }

    @Override
    public void setLoadingMore(boolean fromToolbar) {
        // The download event is logged in every case, choosing the toolbar or in-page name.
        if (fromToolbar)
            logEvent("NiceTestClickDownloadFromSmartbar");
        else
            logEvent("NiceTestClickDownload");

        // The extra stat is posted only when the device check passes.
        if (DeviceUtils.isMeizu()) {
            // Builds a download event with a channel label, "test", the app id and the uid, then
            // serializes it as a JSON array string for recordStat.
            recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("meizu", "test", appModel.getId(), getUid())));
        }
    }

    @Override
    public void reloadData() {
        // Adds a TYPE_DAILY user track for the current app on the executor; showEmptyView removes
        // the same track.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UserService.addUserTrack(appModel.getId(),
                        UserTrackModel.UserTrackModelType.TYPE_DAILY);
            }
        });
    }

    @Override
    public void loadSoApp(int appId, long timeInterval, int position, String os, Callback<JSONObject> callback) {
        restfulRequest.soSoApp(appId, timeInterval, position, os, callback);
    }

    @Override
    public void openUrl(String url) {
        // The URL travels as an event attribute; the link is not opened here.
        HashMap<String, String> eventAttr = new HashMap<String, String>();
        eventAttr.put("Url", url);
        MobclickAgent.onEvent(getThisActivity(), "NiceTestDetailClickLink", eventAttr);
    }

    @Override
    public void showEmptyView() {
        // Removes the TYPE_DAILY track for this app off the calling thread, the reverse of
        // reloadData.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UserService.removeUserTrack(appModel.getId(),
                        UserTrackModel.UserTrackModelType.TYPE_DAILY);
            }
        });
    }

    @Override
    public void setFavorite(boolean fromToolbar) {
        // The flag picks the toolbar or in-page share event name.
        if (fromToolbar)
            logEvent("NiceTestClickSocialShareFromSmartbar");
        else
            logEvent("NiceTestClickSocialShare");
    }

    @Override
    public AppConstant.ModuleType getModuleType() {
        // Reports NICE_DAILY, the module that goes with the TYPE_DAILY tracks used here.
        return AppConstant.ModuleType.NICE_DAILY;
    }

    @Override
    public void showError() {
        MobclickAgent.onEvent(getThisActivity(), "NiceTestClickDetailPageBack");
    }

    @Override
    public void onRetry() {
        logEvent("NiceTestClickSingleWechatMomentsBtn");
    }

    protected boolean showDownloadBar() {
        // Always answers true, so this screen asks for the download bar.
        return true;
    }

    @Override
    public void onDataLoaded() {
        logEvent("NiceTestClickSingleWechatMomentsIcon");
    }

    @Override
    public void onLoadFinished() {
        logEvent("NiceTestClickSingleWechatMomentsTitle");
    }

    @Override
    public void onNetworkError() {
        // Logs a direct download and posts the matching stat with the "direct" label.
        logEvent("NiceTestClickDirectDownload");
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("direct", "test", appModel.getId(), getUid())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so it reads appModel's id only once the base has finished
        // creating the screen.
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildDetailPvEvent("test", appModel.getId(), getUid())));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume to time each visit.
        MobclickAgent.onPageEnd("NiceTestDetailActivity");
        MobclickAgent.onPause(this);

        // Unregistering here, paired with registering in onResume, stops bus events from reaching
        // a paused screen.
        EventBus.getBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NiceTestDetailActivity");
        MobclickAgent.onResume(this);

        EventBus.getBus().register(this);
    }

    @Subscribe
    public void onUserSignon(UserSignonEvent signonEvent) {
        // Hands the sign-on event to the base handler.
        onUserSignedOn(signonEvent);
    }

    @Override
    public void onShare() {
        // Each of onShare, onFavorite and onReport logs its own download event and posts a
        // download stat that differs only in its channel label.
        logEvent("NiceTestClickGooglePlayDownload");
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("google", "test", appModel.getId(), getUid())));
    }

    @Override
    public void onFavorite() {
        logEvent("NiceTestClickWandoujiaDownload");
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("wandoujia", "test", appModel.getId(), getUid())));
    }

    @Override
    public void onReport() {
        logEvent("NiceTestClickXiaomiDownload");
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("xiaomi", "test", appModel.getId(), getUid())));
    }

    @Override
    public void onDelete() {
        logEvent("NiceTestClickMeiyixia");
    }

    @Override
    public void onEdit() {
        logEvent("NiceTestClickYibanban");
    }

    @Override
    public void onSort() {

    }

    @Override
    public void onFilter() {

    }

    @Override
    public void onExpand() {
        logEvent("NiceTestDetailClickCommentTextField");
    }
}
