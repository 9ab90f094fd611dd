/*
 * Starts the launcher activity under Robolectric against the local server and checks which screen
 * each kind of start leads to. A first run leads to the guide and a later run to the main screen.
 * A refused permission leads to an exit dialog. A tapped splash ad leads to a web page, a store
 * link, a download or the advertised app. Each test sets the granted permissions and the guide
 * flag first. It then reads the activities the application started, one at a time, from its
 * shadow, and a final null proves that nothing else was started.
 */
package com.calneren.niceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.calneren.niceapp.activity.GuideActivity;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.calneren.niceapp.activity.SplashActivity;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.service.AdPreferences;
import com.calneren.niceapp.util.AppPrefs;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher, its permissions, the first-run guide and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Without both of these granted, the splash starts the system's permission request instead of
     * routing on, as the refusal test shows, so every routing test grants them first.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() throws Exception {
        // start() builds the server only on its first call in the JVM and returns that same one
        // afterwards, so whatever one test puts in its store is still there for the next.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Advancing the main looper's clock by two seconds lets posted and delayed work, such as the
     * splash's routing, run before the started intent is read.
     */
    private Intent routeFromSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideWhoseStartButtonOpensTheMainScreen() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Writing false under this key makes the splash treat the start as the first; the last
        // assertion expects the start button to have marked the guide as shown.
        SharedPrefsHelper.getInstance(app).putBoolean("GuidePageSetting", false);

        Intent next = routeFromSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // Building the guide from the very intent the splash started passes on whatever extras it
        // carried.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(NiceAppContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPrefs.isGuidePageShown());
    }

    @Test
    public void laterRunWithNoAdGoesStraightToTheMainScreen() throws Exception {
        // An empty ads collection leaves the server offering no ad, while preferences still hold
        // an earlier one.
        TestServer.start().store().put("ads", new JSONArray());
        shadowOf(app).grantPermissions(PERMISSIONS);
        AppPrefs.markGuidePageShown();
        // The ad that an earlier start kept.
        AdPreferences.setAdType("web");
        AdPreferences.setSplashLink("http://ad.example/old");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The tap comes before the looper runs; the assertions below expect it to open nothing,
        // with the ad picture hidden and the main screen as the only screen started.
        splash.findViewById(R.id.box_image).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, splash.findViewById(R.id.img_ad_bg).getVisibility());
        assertEquals(NiceAppContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionOffersTheSettingsOrExit() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Calling the result method directly stands for the user refusing both permissions in the
        // system dialog that the splash asked for.
        splash.onRequestPermissionsResult(0, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_settings),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the exit choice; idling the looper lets the click's handling
        // finish the splash.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        // Only the system's permission request was started: the app routed nowhere.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Puts the splash ad in the server's store for the manifest's channel, starts the launcher with
     * both permissions held and taps the splash once the ad's picture shows.
     */
    private void tapSplashAd(JSONObject ad) throws Exception {
        // This replaces the whole ads collection, so the given ad is the only one offered, with
        // its position, channel and picture set on the passed object itself.
        TestServer.start().store().put("ads", new JSONArray().put(ad.put("position", "splash").put("channel", "qq")
                .put("image", "http://img.example/ad/splash.png")));
        shadowOf(app).grantPermissions(PERMISSIONS);
        AppPrefs.markGuidePageShown();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // If the picture never shows, settle just returns after its rounds without failing, and
        // the tap then runs with no ad applied.
        TestServer.settle(() -> splash.findViewById(R.id.img_ad_bg).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.box_image).performClick();
        // Every ad case expects the tap to finish the splash, whatever it opens.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingAWebAdOpensItsPageInsteadOfRoutingOn() throws Exception {
        tapSplashAd(new JSONObject().put("ad_type", "web").put("ad_splash_link", "http://ad.example/offer"));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://ad.example/offer", opened.getStringExtra("URL"));
        // Idling two more seconds checks that the splash's delayed routing does not start the main
        // screen once the ad's page has opened.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappingAnAppAdRoutesOnAndOpensTheAppInTheChannelsStore() throws Exception {
        // The manifest's channel is qq, whose store MarketUtils names.
        ComponentName store = TestServer.installStore(app, "com.tencent.android.qqdownloader");
        tapSplashAd(new JSONObject().put("ad_type", "app").put("package_name", "com.example.advertised")
                .put("download_priority", "appstore_download"));

        // Robolectric hands the started activities back newest first.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.advertised", market.getDataString());
        // The link must name the installed store's package, not only carry the market scheme.
        assertEquals(store.getPackageName(), market.getPackage());
        assertEquals(NiceAppContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDirectDownloadAdEnqueuesItsDownloadAndRoutesOn() throws Exception {
        tapSplashAd(new JSONObject().put("ad_type", "app").put("package_name", "com.example.advertised").put("app_id", 77)
                .put("download_priority", "direct_download").put("download_url", "http://download.example/advertised.apk")
                .put("download_app_title", "Advertised"));

        assertEquals(NiceAppContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is enqueued, and its URI is the ad's download_url; app_id and the
        // title are not checked here.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://download.example/advertised.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void anInstalledAppsAdOpensOnlyThatApp() throws Exception {
        TestServer.installStore(app, "com.tencent.android.qqdownloader");
        ComponentName advertised = new ComponentName("com.example.advertised", "com.example.advertised.Main");
        // A MAIN/LAUNCHER filter for the advertised activity makes the package launchable. The
        // store is installed too, so the assertions show that it goes unused when the app itself
        // is present.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(advertised);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(advertised, launcher);
        tapSplashAd(new JSONObject().put("ad_type", "app").put("package_name", "com.example.advertised")
                .put("download_priority", "appstore_download"));

        assertEquals(advertised, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(NiceAppContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
