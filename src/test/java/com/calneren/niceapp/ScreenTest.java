package com.calneren.niceapp;

import android.app.Activity;
import android.app.Application;

import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.DetailDispatcher;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.NiceAppServer;

/** The base of the screens' tests: the server stand-in, the app with its permissions, nobody signed in after a test. */
abstract class ScreenTest {

    protected NiceAppServer server;
    protected Application app;

    @Before
    public void startServerAndApp() throws Exception {
        server = TestServer.start();
        app = TestServer.grantedApp();
    }

    @After
    public void signOut() {
        UserService.clearUser();
    }

    /** Opens an item's detail through the app's dispatcher, as a feed or a link does. */
    protected Activity openDetail(int id) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailDispatcher(host).openDetail(id);
        return TestServer.openStarted(app);
    }
}
