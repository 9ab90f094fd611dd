package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.sys.service.SyncService;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.NiceAppServer;

/** J31 to J37: signing in and out, the profile and its editor, messages, push and sync. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AccountTest {

    private NiceAppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = TestServer.grantedApp();
    }

    @After
    public void tearDown() {
        SsoHandler.signInAs(null);
    }

    /** Opens the side menu and taps its user box, then the sign-in dialog's Weibo button. */
    private NiceAppContentActivity signInFromTheMenu() throws Exception {
        NiceAppContentActivity main = TestServer.openMainScreen(app);
        main.getSlidingMenu().showMenu();
        main.findViewById(R.id.box_user_info).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        TestServer.clearStarted(app);
        signIn.findViewById(R.id.btn_weibo).performClick();
        return main;
    }

    @Test
    public void aWeiboSignInReachesTheServersSignUpAndTheMenuShowsTheUser() throws Exception {
        SsoHandler.signInAs(new Oauth2AccessToken("1001", "weibo-token", System.currentTimeMillis() + 3600000));
        final NiceAppContentActivity main = signInFromTheMenu();
        TestServer.settle(() -> UserService.getUid() != 0);
        assertEquals(1, UserService.getUid());
        assertEquals("Lin Mei", ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCancelledSignInLeavesTheUserSignedOut() throws Exception {
        NiceAppContentActivity main = signInFromTheMenu();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(UserService.getUser());
        assertEquals(main.getString(R.string.signup), ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
