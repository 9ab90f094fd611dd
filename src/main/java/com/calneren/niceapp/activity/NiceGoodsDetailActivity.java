/*
 * Fills in the hooks of the shared list screen in AppListActivity for the goods module. Many
 * overrides only send a named analytics event through MobclickAgent or logEvent, while a few do
 * real work. Comments are listed with restfulRequest.queryComments under the type string
 * "zuimei.media", and flagging and removing a comment go through requests signed by RequestSigner.
 * Up and down estimates are saved on the executor thread with estimate type 1, together with a
 * TYPE_NICE_GOODS user track; getEstimate reads type 1 back and onRefresh clears it. The activity
 * is on the event bus only between onResume and onPause, so onUserSignon is delivered only while
 * the screen is in the foreground.
 */
package com.calneren.niceapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calneren.niceapp.R;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.share.GoodsShareCustomizer;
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
import com.calneren.niceapp.util.LinkHandler;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.ShareHelper;
import com.calneren.niceapp.util.ToastUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NiceGoodsDetailActivity extends AppListActivity {

    @Override
    public void showLoading() {
        // Only records an analytics event; nothing is shown or hidden here.
        MobclickAgent.onEvent(getThisContext(), "NiceGoodsDetailClickMoreUsers");
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public String getShareTitle() {
        // The share title reuses the comment toolbar hint string resource.
        return getString(R.string.comment_toolbar_hint);
    }

    @Override
    public ShareContentCustomizeCallback createShareCallback(Context context, BaseAppModel appModel) {
        return new GoodsShareCustomizer(context, appModel);
    }

    @Override
    public EstimateModel getEstimate(int appId) {
        // Estimate type 1 is used for reading here and for writing in updateEstimate and
        // deleteEstimate, so a change to one must be made in all three or saved votes will not
        // load back.
        return EstimateModel.parseEstimateModel2(EstimateService.getCommonEstimateEntity(appId, 1));
    }

    @Override
    public String formatShareText(BaseAppModel appModel, String userName) {
        // The share text is a URL built from the app's id and the user's name.
        return ShareHelper.buildArticleShareUrl(appModel.getId(), userName);
    }

    @Override
    public void onRefresh() {
        // Asynchronously clears old estimates of type 1; no list reload is started from here.
        EstimateService.deleteOldEstimatesAsync(1);
    }

    @Override
    public void loadList(int appId, int pageNumber, int pageSize, int userId, Callback<JSONObject> callback) {
        // A signed-out user is sent as uid 0 so the listing still loads; the userId parameter is
        // not used.
        int uid = user == null ? 0 : user.getUid();
        // "zuimei.media" is the same type string passed as the Type extra in showShareDialog.
        restfulRequest.queryComments(appId, uid, "zuimei.media", pageNumber, pageSize, callback);
    }

    @Override
    public void showShareDialog(Context context, BaseAppModel appModel, UserModel user) {
        // Opens the comment editor instead of a share sheet, with the app, the user, a hint and
        // the comment type as extras.
        Intent intent = new Intent(getThisContext(), NiceAppCommentActivity.class);
        intent.putExtra("AppModel", appModel);
        intent.putExtra("UserModel", user);
        intent.putExtra("DefaultHint", getString(R.string.comment_toolbar_hint));
        intent.putExtra("Type", "zuimei.media");
        // Request code 10 identifies this launch when the result comes back.
        startActivityForResult(intent, 10);
        // Slides the editor in with push_to_top and gives the leaving screen no animation (0).
        overridePendingTransition(R.anim.push_to_top, 0);
    }

    @Override
    public void addComment(CommentModel commentModel) {
        TimedCountModel signParams;

        // Signing falls back to uid 0 when nobody is signed in, so flagging does not need a user
        // here.
        if (user == null)
            signParams = RequestSigner.createSignParams(0);
        else
            signParams = RequestSigner.createSignParams(user.getUid());

        // The comment id goes out with the signer's time, count and text as separate parameters;
        // both callbacks only show a toast and leave the list untouched.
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
        // A signed-out viewer always takes the "Others" branch, because the uid comparison needs a
        // user.
        if (user != null && user.getUid() == commonUserModel.getUserId()) {
            MobclickAgent.onEvent(getThisContext(), "EnterSelfPersonalPageFromNiceGoodsUser");
        } else {
            MobclickAgent.onEvent(getThisContext(), "EnterOthersPersonalPageFromNiceGoodsUser");
        }
    }

    @Override
    public void replyComment(final DetailModel detail, final CommentModel commentModel) {
        // There is no uid 0 fallback here as in addComment, so user must be set before this runs.
        TimedCountModel signParams = RequestSigner.createSignParams(user.getUid());
        restfulRequest.deleteComment(commentModel.getCommentId(), signParams.getTimeInMillis(), signParams.getCount(),
                signParams.getText(), new Callback<JSONObject>() {
                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(getString(R.string.delete_failure));
                    }

                    @Override
                    public void success(JSONObject result, Response response) {
                        // The comment group is looked up by type because it may be absent; when
                        // indexOf gives -1 the list and counts are left alone, but the success
                        // toast still shows.
                        int commentGroupIndex = groupTypes.indexOf(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                        if (commentGroupIndex >= 0) {
                            groupItems.get(commentGroupIndex).remove(detail);
                            // When the last comment goes, the group's type and its items are
                            // removed together so that groupTypes and groupItems stay
                            // index-aligned.
                            if (groupItems.get(commentGroupIndex).size() == 0) {
                                groupTypes.remove(DetailModel.DetailGroupType.TYPE_GROUP_COMMENT);
                                groupItems.remove(commentGroupIndex);
                            }
                            adapter.notifyDataSetChanged();

                            // Lowers the comment count by one and clamps it at zero; for example a
                            // count of 0 stays 0 instead of becoming -1.
                            int commentTimes = appModel.getCommentTimes() - 1;
                            if (commentTimes < 0)
                                commentTimes = 0;
                            appModel.setCommentTimes(commentTimes);
                            // Marks that appModel's counts were changed on this screen.
                            dataChanged = true;
                        }

                        ToastUtils.showToast(getString(R.string.delete_success));
                    }
                });
    }

    @Override
    public void updateEstimate(final EstimateModel estimateModel) {
        // The database write and the track update run on the executor, off the calling thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CommonEstimateEntity commonEstimateEntity = EstimateModel.convertEstimateModleToCommonEntity(estimateModel);
                commonEstimateEntity.setType(1);
                EstimateService.saveCommonEstimate(commonEstimateEntity);
                // An up estimate adds an up track; deleteEstimate saves the entity the same way
                // but adds a down track.
                UserService.addUpTrack(estimateModel.getAppId(),
                        UserTrackModel.UserTrackModelType.TYPE_NICE_GOODS);
            }
        });
    }

    @Override
    public void handleRedirect(LinkHandler.RedirectResult redirectResult) {
        // Only the two listed redirect results log an event; any other result falls to default and
        // logs nothing.
        switch (redirectResult) {
            case GOTO_DAILY_DETAIL:
                logEvent("NiceGoodsClickGotoDetailFromDetail");
                break;

            case GOTO_COMMUNITY_DETAIL:
                logEvent("NiceGoodsClickGotoCommunityDetailFromDetail");
                break;

            default:
                break;
        }
    }

    @Override
    public void setRefreshing(boolean fromToolbar) {
    }

    @Override
    public UserTrackModel getUserTrack() {
        // Reads tracks of TYPE_NICE_GOODS, the same type that updateEstimate and deleteEstimate
        // write.
        return UserService.getUserTracks(UserTrackModel.UserTrackModelType.TYPE_NICE_GOODS);
    }

    @Override
    public void deleteComment(CommentModel commentModel) {
        // Logs the self or others event by comparing the signed-in uid with the comment author's
        // id; a signed-out viewer always counts as others.
        if (user != null && user.getUid() == commentModel.getAuthorUser().getUserId()) {
            MobclickAgent.onEvent(getThisContext(), "EnterSelfPersonalPageFromNiceGoodsComment");
        } else {
            MobclickAgent.onEvent(getThisContext(), "EnterOthersPersonalPageFromNiceGoodsComment");
        }
    }

    @Override
    public void deleteEstimate(final EstimateModel estimateModel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CommonEstimateEntity commonEstimateEntity = EstimateModel.convertEstimateModleToCommonEntity(estimateModel);
                // Same estimate type 1 as in updateEstimate, so the entity overwrites or joins the
                // same set that getEstimate reads.
                commonEstimateEntity.setType(1);
                EstimateService.saveCommonEstimate(commonEstimateEntity);
                UserService.addDownTrack(estimateModel.getAppId(),
                        UserTrackModel.UserTrackModelType.TYPE_NICE_GOODS);
            }
        });
    }

    @Override
    public void setLoadingMore(boolean fromToolbar) {

    }

    @Override
    public void reloadData() {

    }

    @Override
    public void openUrl(String url) {
        // The URL travels as an event attribute; this method does not open the link.
        HashMap<String, String> eventAttr = new HashMap<String, String>();
        eventAttr.put("Url", url);
        MobclickAgent.onEvent(getThisActivity(), "NiceGoodsClickLink", eventAttr);
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void setFavorite(boolean fromToolbar) {
        // The flag picks the toolbar variant of the event name or the in-page one.
        if (fromToolbar)
            logEvent("NiceGoodsClickSocialShareFromSmartbar");
        else
            logEvent("NiceGoodsClickSocialShare");
    }

    @Override
    public AppConstant.ModuleType getModuleType() {
        return AppConstant.ModuleType.NICE_GOODS;
    }

    @Override
    public void showError() {
        MobclickAgent.onEvent(getThisActivity(), "NiceGoodsClickDetailPageBack");
    }

    @Override
    public void onRetry() {
        logEvent("NiceGoodsClickSingleWechatMomentsBtn");
    }

    @Override
    public void onDataLoaded() {
        logEvent("NiceGoodsClickSingleWechatMomentsIcon");
    }

    @Override
    public void onLoadFinished() {
        logEvent("NiceGoodsClickSingleWechatMomentsTitle");
    }

    @Override
    public void onNetworkError() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base's onCreate reads the arguments, then sets up the views and their listeners.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume so that each visit is timed.
        MobclickAgent.onPageEnd("NiceGoodsDetailActivity");
        MobclickAgent.onPause(this);

        // Unregistering here, paired with registering in onResume, stops bus events from reaching
        // a paused screen.
        EventBus.getBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NiceGoodsDetailActivity");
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

    }

    @Override
    public void onFavorite() {

    }

    @Override
    public void onReport() {

    }

    @Override
    public void onDelete() {
        logEvent("NiceGoodsClickMeiyixia");
    }

    @Override
    public void onEdit() {
        logEvent("NiceGoodsClickYibanban");
    }

    @Override
    public void onSort() {

    }

    @Override
    public void onFilter() {

    }

    @Override
    public void onExpand() {
        logEvent("NiceGoodsDetailClickCommentTextField");
    }
}
