/*
 * Fills in the hooks of BaseDetailActivity for the community section, using community endpoints,
 * analytics events and local track and estimate storage. Server calls go through restfulRequest,
 * and those that need a signature build one from the signed-in uid, or from 0 when user is null.
 * Shared base fields such as appModel, user, groupTypes, groupItems, adapter, dataChanged and
 * executor are read and updated here, and dataChanged is set after each change made to appModel.
 * The event bus subscription lasts only from onResume to onPause. Many hooks do nothing but log an
 * analytics event, sometimes together with a download statistic.
 */
package com.calneren.niceapp.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.BaseDetailActivity;
import com.calneren.niceapp.activity.NiceAppCommentActivity;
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
import com.calneren.niceapp.share.ShareCallback;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.LinkHandler;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.ShareHelper;
import com.calneren.niceapp.util.StatEventBuilder;
import com.calneren.niceapp.util.ToastUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.device.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityDetailActivity extends BaseDetailActivity {

	/**
	 * Fetches the show count for appModel. On success the id goes into AppPrefs.messageIdSet,
	 * which onCreate checks before calling this again. A failure is ignored and adds no id, so the
	 * next opening of the screen asks again. With no user, the signature is built from uid 0.
	 */
	private void initData() {
		int uid = user == null ? 0 : user.getUid();
		TimedCountModel timedCount = RequestSigner.createSignParams(uid);
		restfulRequest.queryShowTimes(appModel.getId(), timedCount.getTimeInMillis(), timedCount.getCount(), timedCount.getText(), new Callback<JSONObject>() {

			@Override
			public void failure(RetrofitError error) {

			}

			@Override
			public void success(JSONObject jsonObj, Response arg1) {
				int times = jsonObj.optInt("times");
				appModel.setShowTimes(times);
				AppPrefs.messageIdSet.add(appModel.getId());
				dataChanged = true;
			}
		});
	}

	@Override
	protected int getHeaderLayoutRes() {
		return R.layout.detail_community_header;
	}

	@Override
	public AppConstant.ModuleType getModuleType() {
		return AppConstant.ModuleType.COMMUNITY;
	}

	@Override
	public void showShareDialog(Context context, BaseAppModel appModel, UserModel user) {
		// Opens NiceAppCommentActivity with the model, the user and a configured hint, using
		// request code 10 so the result comes back to this activity. The Type string is the same
		// one loadList sends when it queries comments.
		Intent intent = new Intent(getThisContext(), NiceAppCommentActivity.class);
		intent . putExtra("AppModel", appModel);
		intent . putExtra("UserModel", user);
		intent . putExtra("DefaultHint", ConfigManager.getCommunityCommentHint());
		intent . putExtra("Type", "zuimei.community");
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.push_to_top, 0);
	}

	@Override
	public String getShareTitle() {
		return ConfigManager.getCommunityDetailCommentHint();
	}

	@Override
	public String formatShareText(BaseAppModel model, String shareText) {
		return ShareHelper.buildCommunityAppShareUrl(model.getId(), shareText);
	}

	@Override
	public ShareContentCustomizeCallback createShareCallback(Context context, BaseAppModel model) {
		return new ShareCallback(context, model);
	}

	@Override
	public UserTrackModel getUserTrack() {
		UserTrackModel userTrack = UserService.getUserTracks(UserTrackModel.UserTrackModelType.TYPE_COMMUNITY);
		return userTrack;
	}

	@Override
	public EstimateModel getEstimate(int appId) {
		// Estimates for this screen are stored under type 3. onRefresh, updateEstimate and
		// deleteEstimate use the same type, so a change here must be made in all four places.
		return EstimateModel.parseEstimateModel(EstimateService.getCommonEstimateEntity(appId, 3));
	}

	@Override
	public void onRefresh() {
		// Only asks EstimateService to drop old type 3 estimates in the background. It reloads
		// nothing itself.
		EstimateService.deleteOldEstimatesAsync(3);
	}

	@Override
	public void loadList(int appId, int page, int pageSize, int next, final Callback<JSONObject> callback) {
		// The next argument is not used: comments are paged by page and pageSize only, and a
		// signed-out user is sent as id 0.
		int userId = user == null ? 0 : user . getUid();
		restfulRequest.queryComments(appId, userId, "zuimei.community", page, pageSize, callback);
	}

	@Override
	public void loadSoApp(int page, long appId, int rows, String newVal, Callback<JSONObject> callback) {
		restfulRequest.soSoAppCommunity(page, appId, rows, newVal, callback);
	}

	@Override
	public void loadCommonApp(int page, long appId, int rows, String newVal, Callback<JSONObject> callback) {
		// The fixed 2 is passed through to the server unchanged, ahead of appId.
		restfulRequest.communityFavApp(page, 2, appId, rows, newVal, callback);
	}

	@Override
	public void loadBravoApp(int page, long appId, int rows, String val, Callback<JSONObject> callback) {
		restfulRequest.bravoAppCommunity(page, appId, rows, val, callback);
	}

	@Override
	public void onNetworkError() {
		// Only logs an event and records a direct download statistic for this app.
		logEvent("CommunityClickDirectDownload");
		recordStat(StatEventBuilder.toJsonArrayString(
		    StatEventBuilder.buildAppDownloadEvent("direct", "community", appModel.getId(), getUid())));
	}

	@Override
	public void onLoadFinished() {
	}

	@Override
	public void onDataLoaded() {
	}

	@Override
	public void onRetry() {

	}

	@Override
	public void showUserProfile(CommonUserModel appCommonUser) {
		// Compares the viewer with the shown user to choose between a self event and an others
		// event, and a null user always counts as others. Nothing else happens here.
		if (user != null && user.getUid() == appCommonUser.getUserId()) {
			MobclickAgent.onEvent(getThisContext(), "EnterSelfPersonalPageFromCommunityUser");
		}
		else {
			MobclickAgent.onEvent(getThisContext(), "EnterOthersPersonalPageFromCommunityUser");
		}
	}

	@Override
	public void showLoading() {
		MobclickAgent.onEvent(getThisContext(), "CommunityDetailClickMoreUsers");
	}

	@Override
	public void hideLoading() {
		MobclickAgent.onEvent(getThisContext(), "GotoPublishAppPageFromCommunityDetail");
	}

	@Override
	public void deleteComment(CommentModel commentModel) {
		// Logs a self or others event depending on whether the viewer wrote the comment.
		// getAuthorUser() is dereferenced, so every comment passed in must carry an author.
		if (user != null && user.getUid() == commentModel.getAuthorUser().getUserId()) {
			MobclickAgent.onEvent(getThisContext(), "EnterSelfPersonalPageFromCommunityComment");
		}
		else {
			MobclickAgent.onEvent(getThisContext(), "EnterOthersPersonalPageFromCommunityComment");
		}
	}

	@Override
	public void replyComment(final DetailModel detail, CommentModel commentModel) {
		// This hook sends a delete for the given comment. It needs a signed-in user because
		// user is dereferenced directly.
		TimedCountModel timedCount = RequestSigner.createSignParams(user.getUid());
		restfulRequest.deleteComment(commentModel.getCommentId(), timedCount.getTimeInMillis(), timedCount.getCount(), timedCount.getText(),
		    new Callback<JSONObject>() {

			    @Override
			    public void failure(RetrofitError e) {
				    ToastUtils.showToast(getString(R.string.delete_failure));
			    }

			    @Override
			    public void success(JSONObject obj, Response arg1) {
				    // groupTypes and groupItems are parallel lists with the same indexing, so a
				    // group's position in one is its position in the other.
				    int i = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
				    if (i >= 0) {
					    ArrayList<DetailModel> groupComments = groupItems.get(i);
					    groupComments.remove(detail);
					    // An emptied comment group is removed from both lists together. Removing
					    // it from only one would shift every later group out of line with its
					    // type.
					    if (groupComments.size() == 0) {
						    groupTypes.remove(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
						    groupItems.remove(i);
					    }
					    adapter.notifyDataSetChanged();
					    // The count is floored at zero: a stale count of 0 would become -1 and is
					    // reset to 0. The count only changes when the comment group was found, but
					    // the success toast shows either way.
					    int commentTimes = appModel.getCommentTimes() - 1;
					    if (commentTimes < 0) {
						    commentTimes = 0;
					    }
					    appModel.setCommentTimes(commentTimes);
					    dataChanged = true;
				    }
				    ToastUtils.showToast(getString(R.string.delete_success));
			    }
		    });
	}

	@Override
	public void addComment(CommentModel comment) {
		TimedCountModel timedCount;
		// A signed-out user can still send this request, which is then signed with uid 0.
		if (user == null) {
			timedCount = RequestSigner.createSignParams(0);
		}
		else {
			timedCount = RequestSigner.createSignParams(user.getUid());
		}
		// Sends an alert for this comment to the server. The outcome is only shown as a toast and
		// changes no local state.
		restfulRequest.alertComment(comment.getCommentId(), timedCount.getTimeInMillis(), timedCount.getCount(), timedCount.getText(),
		    new Callback<JSONObject>() {

			    @Override
			    public void failure(RetrofitError e) {
				    ToastUtils.showToast(getString(R.string.alert_failure));
			    }

			    @Override
			    public void success(JSONObject obj, Response arg1) {
				    ToastUtils.showToast(getString(R.string.alert_success));
			    }
		    });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appModel is read right after super.onCreate, so the base class must have set it by then.
		// The id set means the show count request runs once per app for as long as the set keeps
		// its entries.
		if (!AppPrefs.messageIdSet.contains(appModel.getId())) {
			initData();
		}
		logEvent("CommunityAppPV");
		recordStat(StatEventBuilder.toJsonArrayString(
		    StatEventBuilder.buildDetailPvEvent("community", appModel.getId(), getUid())));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommunityDetailActivity");
		MobclickAgent.onPause(this);
		// Unregistering here pairs with the register call in onResume, so sign-on events reach
		// this screen only while it is in the foreground.
		EventBus.getBus().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommunityDetailActivity");
		MobclickAgent.onResume(this);
		EventBus.getBus().register(this);
	}

	@Subscribe
	public void onUserSignon(UserSignonEvent e) {
		onUserSignedOn(e);
	}

	@Override
	public void onSort() {
		logEvent("CommunityClickFav");
	}

	@Override
	public void onFilter() {
		logEvent("CommunityClickUnFav");
	}

	@Override
	public void onShare() {
		logEvent("CommunityClickGooglePlayDownload");
		recordStat(StatEventBuilder.toJsonArrayString(
		    StatEventBuilder.buildAppDownloadEvent("google", "community", appModel.getId(), getUid())));
	}

	@Override
	public void onFavorite() {
		logEvent("CommunityClickWandoujiaDownload");
		recordStat(StatEventBuilder.toJsonArrayString(
		    StatEventBuilder.buildAppDownloadEvent("wandoujia", "community", appModel.getId(), getUid())));
	}

	@Override
	public void onEdit() {
		logEvent("CommunityClickYibanban");
	}

	@Override
	public void onDelete() {
		logEvent("CommunityClickMeiyixia");
	}

	@Override
	public void onReport() {
		logEvent("CommunityClickXiaomiDownload");
		recordStat(StatEventBuilder.toJsonArrayString(
		    StatEventBuilder.buildAppDownloadEvent("xiaomi", "community", appModel.getId(), getUid())));
	}

	@Override
	public void onExpand() {
		logEvent("CommunityDetailClickCommentTextField");
	}

	@Override
	public void handleRedirect(LinkHandler.RedirectResult result) {
		// Results other than these three log nothing.
		switch(result) {
			case GOTO_CUMMUNITY_TAGS:
				logEvent("EnterAppFilterPageFromCommunityDetailLink");
				break;
			case GOTO_DAILY_DETAIL:
				logEvent("CommunityClickGotoDetailFromDetail");
				break;
			case GOTO_COMMUNITY_DETAIL:
				logEvent("CommunityClickGotoCommunityDetailFromDetail");
				break;
		}
	}

	@Override
	public void openUrl(String url) {
		logEvent("CommunityDetailClickLink");
	}

	@Override
	public void setFavorite(boolean isFav) {
		logEvent(isFav ? "CommunityClickSocialShareFromSmartbar" : "CommunityClickSocialShare");
	}

	@Override
	public void setRefreshing(boolean isFav) {
		logEvent(isFav ? "CommunityClickOpenAppFromSmartbar" : "CommunityClickOpenApp");
	}

	@Override
	public void setLoadingMore(boolean isFav) {
		logEvent(isFav ? "CommunityClickDownloadFromSmartbar" : "CommunityClickDownload");
		// The Meizu download statistic is recorded only on Meizu devices, while the click event is
		// logged on every device.
		if (DeviceUtils.isMeizu()) {
			recordStat(StatEventBuilder.toJsonArrayString(
			    StatEventBuilder.buildAppDownloadEvent("meizu", "community", appModel.getId(), getUid())));
		}
	}

	@Override
	public void showEmptyView() {
		// Track removal is handed to executor rather than run on the calling thread.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				UserService.removeUserTrack(appModel.getId(), UserTrackModel.UserTrackModelType.TYPE_COMMUNITY);

			}
		});
	}

	@Override
	public void showError() {
		MobclickAgent.onEvent(getThisActivity(), "CommunityClickDetailPageBack");
	}

	@Override
	public void reloadData() {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				UserService.addUserTrack(appModel.getId(), UserTrackModel.UserTrackModelType.TYPE_COMMUNITY);
			}
		});
	}

	@Override
	public void updateEstimate(final EstimateModel estimate) {
		// Saves the estimate as a type 3 entity and records an up track. deleteEstimate does the
		// same save but records a down track, so both paths keep the stored estimate.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				CommonEstimateEntity entity = EstimateModel.convertEstimateModleToCommonEntity(estimate);
				entity.setType(3);
				EstimateService.saveCommonEstimate(entity);
				UserService.addUpTrack(estimate.getAppId(), UserTrackModel.UserTrackModelType.TYPE_COMMUNITY);
			}
		});
	}

	@Override
	public void deleteEstimate(final EstimateModel estimate) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				CommonEstimateEntity entity = EstimateModel.convertEstimateModleToCommonEntity(estimate);
				entity.setType(3);
				EstimateService.saveCommonEstimate(entity);
				UserService.addDownTrack(estimate.getAppId(), UserTrackModel.UserTrackModelType.TYPE_COMMUNITY);
			}
		});
	}

}
