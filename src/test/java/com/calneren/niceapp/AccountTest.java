/*
 * Robolectric tests that drive the account flows through real screens against the sample server
 * held in the inherited app and server fields, with TestServer helpers. They cover Weibo sign-in
 * from the side menu, including cancelling and a failing server, the profile's apps, favourites
 * and name editing, the message badge, and push notifications with their on/off setting.
 * SsoHandler.signInAs sets the Weibo account the sign-in hands back. Each wait, TestServer.settle,
 * is given the condition that the following assertion checks.
 */
package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.activity.NiceAppRedirectActivity;
import com.calneren.niceapp.community.activity.CommunityDetailActivity;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.UserTrackModel;
import com.calneren.niceapp.service.LoginService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.sys.service.SyncService;
import com.calneren.niceapp.userinfo.activity.UserInfoMainActivity;
import com.calneren.niceapp.util.ConfigManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Signing in and out, the profile and its editor, messages, push and sync. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AccountTest extends ScreenTest {

    @After
    public void forgetTheWeiboUser() {
        // Without this, a later test such as the cancelled sign-in would still get the previous
        // test's account.
        SsoHandler.signInAs(null);
    }

    /** Opens the side menu and taps its user box, then the sign-in dialog's Weibo button. */
    private NiceAppContentActivity signInFromTheMenu() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        main.getSlidingMenu().showMenu();
        main.findViewById(R.id.box_user_info).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        // Forgets what opening the screen started, so later checks of started services see only
        // what follows the Weibo tap.
        TestServer.clearStarted(app);
        // Returns right after the tap; callers wait for the outcome themselves.
        signIn.findViewById(R.id.btn_weibo).performClick();
        return main;
    }

    @Test
    public void aWeiboSignInReachesTheServersSignUpAndTheMenuShowsTheUser() throws Exception {
        // Weibo uid "1001" with a token expiring an hour from now (3,600,000 ms).
        SsoHandler.signInAs(new Oauth2AccessToken("1001", "weibo-token", System.currentTimeMillis() + 3600000));
        final NiceAppContentActivity main = signInFromTheMenu();
        TestServer.settle(() -> UserService.getUid() != 0);
        // Uid 1 is the sample server's stored user, whose name the menu must now show.
        assertEquals(1, UserService.getUid());
        assertEquals(TestServer.stored(server, "users", 1).getString("name"), ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
        Intent sync = shadowOf(app).getNextStartedService();
        // The first service started after the sign-in must be the sync.
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A vote made on another device reaches the prefs when the sync runs.
        TestServer.stored(server, "articles", 102).getJSONArray("up_user_ids").put(1);
        // Robolectric only records started services, so the captured intent is replayed into a
        // service built here.
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        // The vote arrives as the string "102" in the daily track's up list.
        TestServer.settle(() -> UserService.getUserTracks(UserTrackModel.UserTrackModelType.TYPE_DAILY).getUpIdList().contains("102"));
        assertTrue(UserService.getUserTracks(UserTrackModel.UserTrackModelType.TYPE_DAILY).getUpIdList().contains("102"));
    }

    @Test
    public void aCancelledSignInLeavesTheUserSignedOut() throws Exception {
        NiceAppContentActivity main = signInFromTheMenu();
        // With no account set, sign-in gives nothing back; idling the main looper for two seconds
        // lets pending callbacks run before checking that nothing changed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(UserService.getUser());
        assertEquals(main.getString(R.string.signup), ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
        // No sync is started without a signed-in user.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aSignUpTheServerFailsHidesTheProgressAndSaysSo() throws Exception {
        SsoHandler.signInAs(new Oauth2AccessToken("1001", "weibo-token", System.currentTimeMillis() + 3600000));
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        main.getSlidingMenu().showMenu();
        main.findViewById(R.id.box_user_info).performClick();
        // Points the API at port 1 on the loopback address, where the connection fails. This is
        // set only after the dialog opens, and the finally restores the server address even when
        // the wait throws.
        System.setProperty("niceapp.api.url", "http://127.0.0.1:1");
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_weibo).performClick();
            TestServer.settle(() -> ShadowToast.getLatestToast() != null);
        } finally {
            server.pointAppAtServer();
        }
        assertEquals("微博登录失败", ShadowToast.getTextOfLatestToast());
        // The sign-in dialog is closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(UserService.getUser());
    }

    /** Signs the sample server's first user in as the app does after a Weibo sign-in, and opens the main screen. */
    private NiceAppContentActivity signedInMainScreen() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        // Calls the sign-up that the Weibo button leads to, without going through the dialog.
        LoginService.signupWithPlatform(main, LoginService.SNSPlatform.Weibo, "1001", "weibo-token", 0);
        TestServer.settle(() -> UserService.getUid() != 0);
        main.getSlidingMenu().showMenu();
        // Clears what sign-in started, so openStarted finds the screen the next tap opens.
        TestServer.clearStarted(app);
        return main;
    }

    @Test
    public void theOwnProfileListsTheUsersAppsAndFavouritesAndAnEditReachesTheServerAndTheMenu() throws Exception {
        NiceAppContentActivity main = signedInMainScreen();
        main.findViewById(R.id.box_user_info).performClick();
        // Takes the activity that the tap on the user box started.
        final Activity profile = TestServer.openStarted(app);
        assertTrue(profile instanceof UserInfoMainActivity);
        TestServer.settle(() -> TestServer.texts(profile).contains("Plant Diary"));
        assertTrue(TestServer.texts(profile).containsAll(Arrays.asList("Lin Mei", "Focus Timer", "Recipe Box", "Plant Diary")));
        // Clip Stack appears only among the favourites, so its absence shows the user's own apps
        // are listed; the same check is reversed below with Focus Timer.
        assertFalse(TestServer.texts(profile).contains("Clip Stack"));

        profile.findViewById(R.id.fav_btn).performClick();
        TestServer.settle(() -> TestServer.texts(profile).contains("Step Garden"));
        assertTrue(TestServer.texts(profile).containsAll(Arrays.asList("Step Garden", "Clip Stack")));
        assertFalse(TestServer.texts(profile).contains("Focus Timer"));

        profile.findViewById(R.id.btn_edit).performClick();
        final Activity editor = TestServer.openStarted(app);
        ((EditText) editor.findViewById(R.id.edt_user)).setText("Mei L.");
        editor.findViewById(R.id.btn_done).performClick();
        // The editor finishing marks the save as done.
        TestServer.settle(editor::isFinishing);
        // The new name must reach the stored user, the menu and the still-open profile.
        assertEquals("Mei L.", TestServer.stored(server, "users", 1).getString("name"));
        assertEquals("Mei L.", ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
        assertTrue(TestServer.texts(profile).contains("Mei L."));
    }

    @Test
    public void anotherUsersProfileCannotBeEdited() throws Exception {
        signedInMainScreen();
        CommonUserModel other = new CommonUserModel();
        // User 2 is another sample user; their list, which includes Clip Stack, loads before the
        // check.
        other.setUserId(2);
        other.setUserName("Zhou Tao");
        final Activity profile = Robolectric.buildActivity(UserInfoMainActivity.class,
                new Intent(app, UserInfoMainActivity.class).putExtra("UserModel", other)).setup().get();
        TestServer.settle(() -> TestServer.texts(profile).contains("Clip Stack"));
        // The edit button is hidden on someone else's profile.
        assertEquals(View.GONE, profile.findViewById(R.id.btn_edit).getVisibility());
    }

    @Test
    public void aNewMessageRaisesTheBadgeAndListsAndReadingItClearsTheBadge() throws Exception {
        final NiceAppContentActivity main = signedInMainScreen();
        // The badge appears once the sample server's unread message loads after sign-in.
        TestServer.settle(() -> main.findViewById(R.id.btn_msg_notify).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_msg_notify).getVisibility());

        main.findViewById(R.id.btn_msg_notify).performClick();
        final Activity messages = TestServer.openStarted(app);
        // Opening the message list alone is enough to clear the badge.
        TestServer.settle(() -> main.findViewById(R.id.btn_msg_notify).getVisibility() != View.VISIBLE);
        assertTrue(TestServer.texts(messages).contains("Wang Lei commented on Focus Timer"));
        assertEquals(View.GONE, main.findViewById(R.id.btn_msg_notify).getVisibility());

        TestServer.clearStarted(app);
        // Tapping that row's icon must open the community detail.
        TestServer.row(messages, "Wang Lei commented on Focus Timer").findViewById(R.id.img_icon).performClick();
        assertTrue(TestServer.openStarted(app) instanceof CommunityDetailActivity);
    }

    @Test
    public void aPushShowsItsNotificationWhichOpensTheDetailItNamesAndThePushSettingTurnsItOff() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push body names article 101, which the notification must open.
        PushAgent.getInstance(app).receive(new UMessage("Today's app", "Quiet Notes", "{\"actionType\": 1, \"articleID\": 101}"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Unwraps the notification's PendingIntent to the intent it would send.
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(NiceAppRedirectActivity.class.getName(), tapped.getComponent().getClassName());
        // Building the redirect activity replays the tap; it starts the detail screen.
        Robolectric.buildActivity(NiceAppRedirectActivity.class, tapped).setup();
        Activity detail = TestServer.openStarted(app);
        assertEquals(101, ((BaseAppModel) detail.getIntent().getSerializableExtra("AppModel")).getId());

        // Clears the first notification so the count below reflects only the second push.
        notifications.cancelAll();
        ConfigManager.setPushEnabled(false);
        // The same message, with push turned off, must post nothing.
        PushAgent.getInstance(app).receive(new UMessage("Today's app", "Quiet Notes", "{\"actionType\": 1, \"articleID\": 101}"));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
