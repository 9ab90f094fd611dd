/*
 * Drives the app under Robolectric to check the settings screen and what it leads to: the video
 * setting, signing out, the update offers, the about-us links, feedback, and the upload of usage
 * statistics. Each test starts from the main screen or from a bare host activity and clicks real
 * views. It then reads the outcome from shadows of the application, system services or dialogs, or
 * from the fake server's store. Work the app finishes later is awaited with TestServer.settle, and
 * the main looper is idled where a click posts its effect. The app and server fields come from
 * ScreenTest.
 */
package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.activity.AppVideoActivity;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.activity.NiceAppDetailActivity;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.service.AdPreferences;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.sys.service.SyncService;
import com.calneren.niceapp.ui.ConfirmDialog;
import com.calneren.niceapp.util.DetailDispatcher;
import com.garvinex.common.feedback.ConversationActivity;
import com.garvinex.library.ui.UpgradeDialog;
import com.garvinex.sdk.analytics.NiceChannelReporter;
import com.garvinex.sdk.analytics.constant.MobclickConstant;
import com.garvinex.sdk.analytics.greendao.AnalysisModel;
import com.garvinex.sdk.analytics.report.ChannelClickReport;
import com.garvinex.sdk.analytics.storage.AnalysisStore;
import com.garvinex.suite.utils.ui.PullToZoomExpandableListView;
import com.umeng.fb.FeedbackAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Settings, about us, feedback, the self-update and the usage statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AppTest extends ScreenTest {

    /** Opens the settings screen from the side menu's more button. */
    private Activity openSettings(NiceAppContentActivity main) throws Exception {
        // Started activities are cleared before the click, so the activity taken next is the one
        // the more button launches and not one left over from opening the main screen.
        TestServer.clearStarted(app);
        main.findViewById(R.id.btn_more).performClick();
        return TestServer.openStarted(app);
    }

    /**
     * Tapping the video-play row changes the stored setting. On mobile data the detail then plays
     * at once, without the ConfirmDialog that DetailTest.theVideoAsksFirstOnMobileData expects
     * under the default setting.
     */
    @Test
    public void theVideoSettingChangedInTheSettingsIsWhatTheDetailReads() throws Exception {
        Activity settings = openSettings(TestServer.openMainScreen(app));
        TestServer.tapRow(settings, settings.getString(R.string.settings_video_play));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected mobile network, the only case in which the detail would
        // otherwise ask before playing.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The detail is opened through DetailDispatcher from a plain host activity, the way
        // another screen would open it, and the started detail is then taken from the application.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailDispatcher(host).openDetail(104);
        Activity detail = TestServer.openStarted(app);
        ((PullToZoomExpandableListView) detail.findViewById(R.id.detail_list_view)).getPlayBtn().performClick();
        // Idles one second of main-looper time so that any dialog or activity start posted by the
        // play click has happened before the checks run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(AppVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingOutInTheSettingsSignsTheUserOut() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        // Signs in through the Weibo platform path. The uid becomes non-zero only once the server
        // answers, and settle waits for that so the settings screen shows the logout row.
        LoginService.signupWithPlatform(main, LoginService.SNSPlatform.Weibo, "1001", "weibo-token", 0);
        TestServer.settle(() -> UserService.getUid() != 0);
        Activity settings = openSettings(main);
        TestServer.tapRow(settings, settings.getString(R.string.logout));
        // Logging out asks first, and only the confirm button of that dialog performs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        assertNull(UserService.getUser());
        assertEquals(main.getString(R.string.signup), ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
        // Signing out also stops SyncService, which the application records as its next stopped
        // service.
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Once no one is signed in, the settings screen no longer has a logout row, so no view
        // carries that text.
        assertNull(TestServer.viewWithText(settings, settings.getString(R.string.logout)));
    }

    /**
     * Puts an upgrade record for this package into the fake server's store, with version code
     * 40000, a description and an APK address. The tests below show type 2 as an update the user
     * may cancel, and type 1 as a forced one.
     */
    private void offerUpdate(int type) throws Exception {
        server.store().put("upgrade", new JSONObject().put("package_name", app.getPackageName()).put("update_type", type)
                .put("last_ver_code", 40000).put("update_desc", "Faster start").put("apk_url", "http://download.example/niceapp.apk"));
    }

    @Test
    public void aNewerVersionIsOfferedAtTheStartAndAnIgnoredOneOnlyWhenTheUserAsks() throws Exception {
        offerUpdate(2);
        TestServer.openMainScreen(app);
        Activity dialog = TestServer.openStarted(app);
        assertTrue(dialog instanceof UpgradeDialog);
        assertTrue(TestServer.texts(dialog).contains("Faster start"));
        // Cancel is pressed; the dialog only finishes after the click's posted work runs, hence
        // the idle.
        dialog.findViewById(R.id.btn_btn_cancel_ripple_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dialog.isFinishing());

        NiceAppContentActivity main = TestServer.openMainScreen(app);
        // The condition is expected to stay false. settle gives a late dialog time to appear
        // before the assertion confirms that none came back for the cancelled version.
        TestServer.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNull(shadowOf(app).peekNextStartedActivity());

        Activity settings = openSettings(main);
        // Asking for an update from the settings offers the same version again despite the earlier
        // cancel, and this time the cancel button carries the upgrade SDK's cancel text.
        TestServer.tapRow(settings, settings.getString(R.string.app_upgrade));
        Activity asked = TestServer.openStarted(app);
        assertEquals(settings.getString(R.string.garvinex_upgrade_sdk_cancel_str), ((TextView) asked.findViewById(R.id.btn_cancel)).getText().toString());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndDownloadsTheApk() throws Exception {
        offerUpdate(1);
        TestServer.openMainScreen(app);
        Activity dialog = TestServer.openStarted(app);
        // A forced update hides its cancel button entirely rather than disabling it.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        // The back key must not close a forced update, so onKeyDown is expected to return false
        // for it.
        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Confirming queues exactly one DownloadManager request for the offered APK address, while
        // the dialog stays open instead of finishing.
        dialog.findViewById(R.id.btn_confirm_ripple_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isFinishing());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://download.example/niceapp.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void aboutUsOpensTheWebsiteCopiesTheWeChatAccountAndWritesAMail() throws Exception {
        Activity settings = openSettings(TestServer.openMainScreen(app));
        TestServer.tapRow(settings, settings.getString(R.string.about_us));
        Activity about = TestServer.openStarted(app);
        ListView images = (ListView) about.findViewById(R.id.list);
        // The about page is a list of ten images. The three tapped below, at positions 9, 7 and 6,
        // act as links.
        assertEquals(10, images.getAdapter().getCount());

        // Passes no view, so only the position and the id reach the item-click listener; position
        // 9 is the last of the ten rows.
        images.performItemClick(null, 9, 9);
        Intent website = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), website.getComponent().getClassName());
        assertEquals(about.getString(R.string.bri_website), website.getStringExtra("URL"));
        // Position 7 copies the WeChat account name from resources to the clipboard as its first
        // clip item.
        images.performItemClick(null, 7, 7);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(about.getString(R.string.weixin_account_zuimei), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Position 6 starts a mail intent whose data is a mailto URI built from the contact
        // address in resources.
        images.performItemClick(null, 6, 6);
        assertEquals("mailto:" + about.getString(R.string.bri_email), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackSentFromTheConversationIsKeptWithItsContactAndAnEmptyOneIsRefused() throws Exception {
        Activity settings = openSettings(TestServer.openMainScreen(app));
        TestServer.tapRow(settings, settings.getString(R.string.action_feedback));
        final Activity conversation = TestServer.openStarted(app);
        assertTrue(conversation instanceof ConversationActivity);
        // Sending while the reply field is still empty must add nothing to the default
        // conversation.
        conversation.findViewById(com.garvinex.common.feedback.R.id.umeng_fb_send).performClick();
        assertTrue(new FeedbackAgent(app).getDefaultConversation().getReplyList().isEmpty());
        ((EditText) conversation.findViewById(com.garvinex.common.feedback.R.id.umeng_fb_reply_content)).setText("The search is lovely");
        conversation.findViewById(com.garvinex.common.feedback.R.id.umeng_fb_send).performClick();
        assertTrue(TestServer.texts(conversation).contains("The search is lovely"));

        // The contact entry opens a separate screen, and its save button stores the contact under
        // the plain key.
        conversation.findViewById(com.garvinex.common.feedback.R.id.umeng_fb_conversation_contact_entry).performClick();
        Activity contact = TestServer.openStarted(app);
        ((EditText) contact.findViewById(com.garvinex.common.feedback.R.id.umeng_fb_contact_info)).setText("reader@mail.example");
        contact.findViewById(com.garvinex.common.feedback.R.id.umeng_fb_save).performClick();
        // A fresh FeedbackAgent reads back what was stored, so the reply and the contact are
        // checked as persisted, not only as shown.
        FeedbackAgent kept = new FeedbackAgent(app);
        assertEquals("The search is lovely", kept.getDefaultConversation().getReplyList().get(0).content);
        assertEquals("reader@mail.example", kept.getUserInfo().getContact().get("plain"));
    }

    @Test
    public void theUsageStatisticsReachTheServerAndAFailedUploadIsSentAtTheNextStart() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailDispatcher(host).openDetail(102);
        TestServer.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent detail = shadowOf(app).getNextStartedActivity();
        // Counts the uploads the server holds before the detail shows, so a later check can prove
        // the failing upload added none.
        int logs = server.store().getJSONArray("logs").length();
        // Pointing the API at a local port with nothing listening makes the detail's page-view
        // upload fail. The app then keeps the upload in AdPreferences as a failed log.
        System.setProperty("niceapp.api.url", "http://127.0.0.1:1");
        try {
            Robolectric.buildActivity(NiceAppDetailActivity.class, detail).setup();
            TestServer.settle(() -> !AdPreferences.loadFailedLogs().isEmpty());
        } finally {
            // Restored in finally, because the system property outlives this test and would
            // otherwise leave later steps and tests talking to the dead address.
            server.pointAppAtServer();
        }
        assertEquals(logs, server.store().getJSONArray("logs").length());
        assertTrue(AdPreferences.loadFailedLogs().get(0).getLogJson().contains("detail_pv"));

        // Opening the main screen counts as the next start and resends the kept log. The queue
        // empties, and the server's newest log is the page view of detail 102.
        TestServer.openMainScreen(app);
        TestServer.settle(() -> AdPreferences.loadFailedLogs().isEmpty());
        assertTrue(AdPreferences.loadFailedLogs().isEmpty());
        String sent = server.store().getJSONArray("logs").getString(server.store().getJSONArray("logs").length() - 1);
        assertTrue(sent, sent.contains("detail_pv") && sent.contains("102"));
    }

    @Test
    public void anAnalyticsUploadTheServerTookIsKeptNoLonger() throws Exception {
        Map<String, String> click = new HashMap<String, String>();
        click.put("app_id", "103");
        // An unsent direct-click report for app 103 is saved to the AnalysisStore before a new
        // click is reported.
        AnalysisModel kept = new AnalysisModel();
        kept.setTime(System.currentTimeMillis());
        kept.setLogJsonStr(ChannelClickReport.buildClickReport(app, "nice_apps", MobclickConstant.NiceChannelClick.direct, click, "0"));
        AnalysisStore.getInstance(app).save(kept);

        // The new appstore click is uploaded. Once the server takes it, the store ends empty, so
        // the report saved above is not kept either.
        NiceChannelReporter.reportChannelClick(app, "nice_apps", MobclickConstant.NiceChannelClick.appstore, click);
        TestServer.settle(() -> AnalysisStore.getInstance(app).loadAll().isEmpty());
        assertTrue(AnalysisStore.getInstance(app).loadAll().isEmpty());
        assertTrue(server.store().getJSONArray("logs").toString().contains("appstore"));
    }
}
