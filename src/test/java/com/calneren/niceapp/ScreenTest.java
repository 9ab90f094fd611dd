package com.calneren.niceapp;

import android.app.Activity;
import android.app.Application;

import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.DetailDispatcher;
import com.garvinex.library.prefs.PrefsStore;
import com.garvinex.library.prefs.VersionStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubserver.NiceAppServer;

/** The base of the screens' tests: the server stand-in, the app with its permissions, nobody signed in after a test. */
abstract class ScreenTest {

    protected NiceAppServer server;
    protected Application app;

    @Before
    public void startServerAndApp() throws Exception {
        // A new server and app for every test, so no test sees another's store.
        server = TestServer.start();
        app = TestServer.grantedApp();
        // The upgrade library's stores keep the first context they get: an earlier test's app.
        ReflectionHelpers.setStaticField(VersionStore.class, "instance", null);
        ReflectionHelpers.setStaticField(PrefsStore.class, "instance", null);
    }

    @After
    public void signOut() {
        // The signed-in user is held statically; clearing it keeps it from leaking into the next
        // test.
        UserService.clearUser();
    }

    /** Opens an item's detail through the app's dispatcher, as a feed or a link does. */
    protected Activity openDetail(int id) throws Exception {
        // A bare activity only gives the dispatcher a context to start the detail from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailDispatcher(host).openDetail(id);
        return TestServer.openStarted(app);
    }
}
