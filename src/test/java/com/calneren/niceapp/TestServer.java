package com.calneren.niceapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.NiceAppServer;

/**
 * The server stand-in on the sample store, started once per test JVM, with the app pointed at it;
 * and store apps on the device.
 */
final class TestServer {

    private static NiceAppServer server;

    /**
     * Runs the main looper (advancing its clock a second a round) until the condition holds, giving
     * the server's replies, which arrive on other threads, up to fifteen seconds of real time.
     */
    static void settle(Callable<Boolean> condition) throws Exception {
        for (int round = 0; round < 150 && !condition.call(); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    static synchronized NiceAppServer start() throws Exception {
        if (server == null) {
            server = NiceAppServer.start(new File("stubs/server-data.json"));
            server.pointAppAtServer();
        }
        return server;
    }

    /** Installs a store app with an activity that opens market links. */
    static ComponentName installStore(Application app, String packageName) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName store = new ComponentName(packageName, packageName + ".Details");
        packages.addActivityIfNotPresent(store);
        IntentFilter marketLinks = new IntentFilter(Intent.ACTION_VIEW);
        marketLinks.addDataScheme("market");
        packages.addIntentFilterForActivity(store, marketLinks);
        return store;
    }
}
