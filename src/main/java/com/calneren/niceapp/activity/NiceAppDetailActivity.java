/*
 * Runs the detail screen for a daily-module app on top of BaseDetailActivity. Most overridden
 * callbacks report a UI action to Umeng analytics through logEvent or MobclickAgent.
 * Download-channel callbacks also call recordStat with a JSON array built from the channel, the
 * "daily" module, the app id and the user id. Estimate and user-track writes run on the shared
 * executor, and comment calls go through restfulRequest with parameters signed by RequestSigner.
 * The activity is on the event bus only between onResume and onPause, so sign-on events reach it
 * only while it is in the foreground.
 */
package com.calneren.niceapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calneren.niceapp.R;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.UserSignonEvent;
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
import com.calneren.niceapp.share.ShareContentCustomizer;
import com.calneren.niceapp.util.LinkHandler;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.ShareHelper;
import com.calneren.niceapp.util.ToastUtils;
import com.calneren.niceapp.util.StatEventBuilder;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.device.DeviceUtils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NiceAppDetailActivity extends BaseDetailActivity implements AbsListView.OnScrollListener {

    /**
     * Logs a social-share click; true selects the smartbar variant of the event name.
     */
    @Override
    public void setFavorite(boolean favorite) {
        if (favorite) {
            logEvent("ClickSocialShareFromSmartbar");
        } else {
            logEvent("ClickSocialShare");
        }
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            logEvent("ClickDownloadFromSmartbar");
        } else {
            logEvent("ClickDownload");
        }

        // Only Meizu devices also record a download stat, with the "meizu" channel; other devices
        // just log the click.
        if (DeviceUtils.isMeizu()) {
            recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("meizu", "daily", appModel.getId(), getUid())));
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            logEvent("ClickOpenAppFromSmartbar");
        } else {
            logEvent("ClickOpenApp");
        }
    }

    @Override
    public void openUrl(String url) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("Url", url);
        MobclickAgent.onEvent(getThisActivity(), "DetailClickLink", extra);
    }

    @Override
    public void showError() {
        MobclickAgent.onEvent(getThisActivity(), "ClickDetailPageBack");
    }

    @Override
    public void showLoading() {
        MobclickAgent.onEvent(getThisContext(), "DetailClickMoreUsers");
    }

    @Override
    public void hideLoading() {
        MobclickAgent.onEvent(getThisContext(), "GotoPublishAppPageFromDetail");
    }

    @Override
    public void showEmptyView() {
        // Removes the daily user track for this app on the executor thread; appModel is read when
        // the runnable runs, not when it is queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UserService.removeUserTrack(appModel.getId(),
                        UserTrackModel.UserTrackModelType.TYPE_DAILY);
            }
        });
    }

    @Override
    public void reloadData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UserService.addUserTrack(appModel.getId(),
                        UserTrackModel.UserTrackModelType.TYPE_DAILY);
            }
        });
    }

    /**
     * Saves the estimate as a common entity with type 2, then adds a down track. Type 2 matches
     * the lookup in getEstimate and the cleanup in onRefresh, so all three work on the same
     * records.
     */
    @Override
    public void deleteEstimate(final EstimateModel estimate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CommonEstimateEntity entity = EstimateModel.convertEstimateModleToCommonEntity(estimate);
                entity.setType(2);
                EstimateService.saveCommonEstimate(entity);
                UserService.addDownTrack(estimate.getAppId(), UserTrackModel.UserTrackModelType.TYPE_DAILY);
            }
        });
    }

    /**
     * Same save as deleteEstimate (type 2) but adds an up track; both run off the main thread.
     */
    @Override
    public void updateEstimate(final EstimateModel estimate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CommonEstimateEntity entity = EstimateModel.convertEstimateModleToCommonEntity(estimate);
                entity.setType(2);
                EstimateService.saveCommonEstimate(entity);
                UserService.addUpTrack(estimate.getAppId(), UserTrackModel.UserTrackModelType.TYPE_DAILY);
            }
        });
    }

    @Override
    public EstimateModel getEstimate(int effect) {
        // Looks up the stored estimate by effect within type 2, the type that deleteEstimate and
        // updateEstimate write.
        CommonEstimateEntity entity = EstimateService.getCommonEstimateEntity(effect, 2);
        return EstimateModel.parseEstimateModel2(entity);
    }

    @Override
    public UserTrackModel getUserTrack() {
        return UserService.getUserTracks(UserTrackModel.UserTrackModelType.TYPE_DAILY);
    }

    @Override
    public void replyComment(final DetailModel detail, final CommentModel commentModel) {
        // Dereferences user with no null check, so this path needs a signed-in user, unlike
        // addComment, which falls back to uid 0.
        TimedCountModel params = RequestSigner.createSignParams(user.getUid());
        restfulRequest.deleteComment(commentModel.getCommentId(), params.getTimeInMillis(),
                params.getCount(), params.getText(), new retrofit.Callback<JSONObject>() {
                    @Override
                    public void success(final JSONObject result, final Response response) {
                        // If the comment group is not shown (index -1), nothing in the list or the
                        // count changes, but the success toast is still shown.
                        int index = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                        if (index >= 0) {
                            groupItems.get(index).remove(detail);

                            // Removes the entry from groupTypes and the list from groupItems
                            // together so both lists stay index-aligned; for example, [info,
                            // comment] becomes [info] in each.
                            if (groupItems.get(index).size() == 0) {
                                // 当点评列表没有数据时，直接删除整个点评分组
                                groupTypes.remove(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                                groupItems.remove(index);
                            }

                            adapter.notifyDataSetChanged();

                            // Clamps the decremented count at zero, so a count of 0 stays 0
                            // instead of becoming -1.
                            int times = appModel.getCommentTimes() - 1;
                            if (times < 0) {
                                times = 0;
                            }
                            appModel.setCommentTimes(times);
                            // Records that the comment count shown here no longer matches what was
                            // loaded.
                            dataChanged = true;
                        }

                        ToastUtils.showToast(getString(R.string.delete_success));
                    }

                    @Override
                    public void failure(final RetrofitError error) {
                        ToastUtils.showToast(getString(R.string.delete_failure));
                    }
                });
    }

    @Override
    public void addComment(CommentModel commentModel) {
        // Anonymous users sign the request with uid 0; signed-in users sign with their own uid.
        TimedCountModel params;
        if (user == null) {
            params = RequestSigner.createSignParams(0);
        } else {
            params = RequestSigner.createSignParams(user.getUid());
        }

        // Sends the comment id with the timestamp, count and text from the signed parameters; the
        // result only selects the success or failure toast.
        restfulRequest.alertComment(commentModel.getCommentId(), params.getTimeInMillis(),
                params.getCount(), params.getText(), new retrofit.Callback<JSONObject>() {

            @Override
            public void success(JSONObject result, Response response) {
                ToastUtils.showToast(getString(R.string.alert_success));
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(getString(R.string.alert_failure));
            }
        });
    }

    @Override
    public void deleteComment(CommentModel commentModel) {
        // A null user or a uid different from the comment author's id logs the "others" event;
        // only a matching uid logs the "self" event.
        if (user == null || user.getUid() != commentModel.getAuthorUser().getUserId()) {
            MobclickAgent.onEvent(getThisContext(), "EnterOthersPersonalPageFromDailyComment");
        } else {
            MobclickAgent.onEvent(getThisContext(), "EnterSelfPersonalPageFromDailyComment");
        }
    }

    @Override
    public void showUserProfile(CommonUserModel userModel) {
        // Uses the same self-versus-others test as deleteComment, applied to the tapped user's id.
        if (user == null || user.getUid() != userModel.getUserId()) {
            MobclickAgent.onEvent(getThisContext(), "EnterOthersPersonalPageFromDailyUser");
        } else {
            MobclickAgent.onEvent(getThisContext(), "EnterSelfPersonalPageFromDailyUser");
        }
    }

    /**
     * These three loaders pass their arguments straight to the matching REST call and leave the
     * result to the caller's callback.
     */
    @Override
    public void loadSoApp(int ref, long appId, int position, String source, Callback<JSONObject> callback) {
        restfulRequest.soSoApp(ref, appId, position, source, callback);
    }

    @Override
    public void loadBravoApp(int ref, long appId, int position, String source, Callback<JSONObject> callback) {
        restfulRequest.bravoApp(ref, appId, position, source, callback);
    }

    @Override
    public void loadCommonApp(int ref, long appId, int position, String source, Callback<JSONObject> callback) {
        restfulRequest.favApp(ref, appId, position, source, callback);
    }

    @Override
    public void loadList(int appId, int page, int maxCount, int ref, Callback<JSONObject> callback) {
        // Anonymous users query with id 0; the "zuimei.daily" key is the same module key passed as
        // Type to the comment screen.
        int userId = user == null ? 0 : user.getUid();
        restfulRequest.queryComments(appId, userId, "zuimei.daily", page, maxCount, callback);
    }

    @Override
    public void showShareDialog(Context context, BaseAppModel baseAppModel, UserModel userModel) {
        // Opens the comment editor for a result with request code 10. It sends this activity's
        // appModel field rather than the baseAppModel argument, together with the given user and
        // the configured daily hint.
        Intent intent = new Intent(getThisContext(), NiceAppCommentActivity.class);
        intent.putExtra("AppModel", appModel);
        intent.putExtra("UserModel", userModel);
        intent.putExtra("DefaultHint", ConfigManager.getDailyCommentHint());
        intent.putExtra("Type", "zuimei.daily");
        startActivityForResult(intent, 10);
        // Slides the new screen in with push_to_top; 0 means this screen gets no exit animation.
        overridePendingTransition(R.anim.push_to_top, 0);
    }

    @Override
    public String formatShareText(BaseAppModel baseAppModel, String enjoy) {
        // Builds the share text from the app title and the given enjoy string.
        return ShareHelper.buildTitleShareUrl(baseAppModel.getTitle(), enjoy);
    }

    @Override
    public ShareContentCustomizeCallback createShareCallback(Context context, BaseAppModel baseAppModel) {
        return new ShareContentCustomizer(context, baseAppModel);
    }

    @Override
    public String getShareTitle() {
        return ConfigManager.getDailyDetailCommentHint();
    }

    @Override
    public void onRefresh() {
        // Clears old estimates of type 2 in the background, the same type the estimate methods
        // here save and read.
        EstimateService.deleteOldEstimatesAsync(2);
    }

    @Override
    public void onLoadFinished() {
        logEvent("ClickSingleWechatMomentsTitle");
    }

    @Override
    public void onShare() {
        logEvent("ClickGooglePlayDownload");
        // Each store-channel callback logs its own event and records a download stat that differs
        // only in the channel name.
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("google", "daily", appModel.getId(), getUid())));
    }

    @Override
    public void onReport() {
        logEvent("ClickXiaomiDownload");
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("xiaomi", "daily", appModel.getId(), getUid())));
    }

    @Override
    public void onFavorite() {
        logEvent("ClickWandoujiaDownload");
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("wandoujia", "daily", appModel.getId(), getUid())));
    }

    @Override
    public void onDelete() {
        logEvent("ClickMeiyixia");
    }

    @Override
    public void onEdit() {
        logEvent("ClickYibanban");
    }

    @Override
    public void onSort() {
        logEvent("ClickFav");
    }

    @Override
    public void onFilter() {
        logEvent("ClickUnFav");
    }

    @Override
    public void onExpand() {
        logEvent("DetailClickCommentTextField");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appModel must already be set by super.onCreate, since its id is read here for the
        // page-view stat.
        logEvent("DailAppPV");
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildDetailPvEvent("daily", appModel.getId(), getUid())));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page and session here, paired with the start calls in onResume.
        MobclickAgent.onPageEnd("NiceDetailActivity");
        MobclickAgent.onPause(this);
        // Unregistering in onPause matches each register in onResume one to one, so the bus never
        // holds this activity while it is in the background.
        EventBus.getBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NiceDetailActivity");
        MobclickAgent.onResume(this);
        EventBus.getBus().register(this);
    }

    @Override
    public AppConstant.ModuleType getModuleType() {
        return AppConstant.ModuleType.NICE_DAILY;
    }

    @Override
    public void onNetworkError() {
        logEvent("ClickDirectDownload");
        recordStat(StatEventBuilder.toJsonArrayString(StatEventBuilder.buildAppDownloadEvent("direct", "daily", appModel.getId(), getUid())));
    }

    @Override
    public void onRetry() {
        logEvent("ClickSingleWechatMomentsBtn");
    }

    @Override
    public void onDataLoaded() {
        logEvent("ClickSingleWechatMomentsIcon");
    }

    /**
     * Otto calls this for each UserSignonEvent posted while the activity is registered; it
     * delegates to onUserSignedOn.
     */
    @Subscribe
    public void onUserSignon(UserSignonEvent signonEvent) {
        onUserSignedOn(signonEvent);
    }

    @Override
    public void handleRedirect(LinkHandler.RedirectResult result) {
        // Only the three listed redirect results log an event; any other result logs nothing.
        switch (result) {
            case GOTO_COMMUNITY_DETAIL:
                logEvent("ClickGotoCommunityDetailFromDetail");
                break;

            case GOTO_DAILY_DETAIL:
                logEvent("ClickGotoDetailFromDetail");
                break;

            case GOTO_CUMMUNITY_TAGS:
                logEvent("EnterAppFilterPageFromDetailLink");
                break;
        }
    }

}
