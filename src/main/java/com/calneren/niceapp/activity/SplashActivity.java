package com.calneren.niceapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.service.AdPreferences;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.ConfigRestfulRequest;
import com.calneren.niceapp.service.restful.StatisticsRestfulRequest;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.SplashAdHelper;
import com.calneren.niceapp.util.StartupRouter;
import com.garvinex.suite.utils.market.AppInfoUtils;

import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher. It asks for the phone-state and storage permissions (SplashPermissions), fetches
 * the remote configuration and the splash ad, shows the splash (with the ad's picture) for a
 * moment, then routes on (StartupRouter). While an ad shows, a tap on the splash opens the ad
 * instead (SplashAdHelper).
 */
public class SplashActivity extends FragmentActivity {

    /**
     * How long the splash stays before routing on, with or without an ad.
     */
    static final long SPLASH_DELAY_MS = 1500;

    /**
     * The main looper makes routeOn run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by whichever leaves first, the timer or an ad tap, so the splash routes on only once.
     */
    private boolean routed;

    private final Runnable routeOn = new Runnable() {
        @Override
        public void run() {
            if (!routed) {
                routed = true;
                StartupRouter.startAppropriateActivity(SplashActivity.this);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_activity);
        // Startup goes on from SplashPermissions, which calls continueStartup once both
        // permissions are held.
        SplashPermissions.checkPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so SplashPermissions can continue or show a dialog.
        SplashPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Both permissions are held: asks the server for the remote configuration (applied when it
     * answers; the settings saved before stay otherwise), shows the splash (and its ad), then
     * routes on.
     */
    void continueStartup() {
        // Not awaited. Routing happens on the timer whether or not the config has arrived.
        RestClientFactory.createRestAdapter(this).create(ConfigRestfulRequest.class).queryConfig(2, UserService.getUid(),
                new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject config, Response response) {
                        ConfigManager.applyConfig(config);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
        RestClientFactory.createRestAdapter(this).create(StatisticsRestfulRequest.class).getAd("splash",
                AppInfoUtils.getMetaDataString(this, "UMENG_CHANNEL"), new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject reply, Response response) {
                        JSONObject ad = reply.optJSONObject("ad");
                        // An ad that arrives after the splash has routed on is dropped.
                        if (ad != null && !routed) {
                            showAd(ad);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
        // The timer starts at once, not when either request answers.
        handler.postDelayed(routeOn, SPLASH_DELAY_MS);
    }

    /** Keeps the ad the server offers for the splash and shows its picture while the splash lasts. */
    private void showAd(JSONObject ad) {
        // Missing fields are stored as empty values rather than skipped, so nothing is left over
        // from an earlier ad.
        AdPreferences.setSplashLink(ad.optString("ad_splash_link"));
        AdPreferences.setAdType(ad.optString("ad_type"));
        AdPreferences.setAdWxId(ad.optString("ad_wx_id"));
        AdPreferences.setPackageName(ad.optString("package_name"));
        AdPreferences.setDownloadPriority(ad.optString("download_priority"));
        AdPreferences.setDownloadUrl(ad.optString("download_url"));
        AdPreferences.setDownloadAppTitle(ad.optString("download_app_title"));
        AdPreferences.setDownloadAppTitleCode(ad.optInt("app_id"));
        ImageView image = (ImageView) findViewById(R.id.img_ad_bg);
        image.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(this, ad.optString("image"), image, R.color.guide_page_1_bg, R.color.guide_page_1_bg);
        // Set after the fields are stored, so the tap reads this ad's type.
        listenForAdTap();
    }

    /** While the ad shows, a tap on the splash opens it instead of routing on. */
    private void listenForAdTap() {
        final String adType = AdPreferences.getAdType();
        // An ad without a type gets no tap handler, and the splash routes on by timer.
        if (!TextUtils.isEmpty(adType)) {
            findViewById(R.id.box_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!routed) {
                        routed = true;
                        // The pending timer is removed so it does not route on after the ad opens.
                        handler.removeCallbacks(routeOn);
                        SplashAdHelper.handleSplashAd(adType, SplashActivity.this);
                        finish();
                    }
                }
            });
        }
    }

    void exitApp() {
        // Removed so the timer cannot start the next screen after the splash has closed.
        handler.removeCallbacks(routeOn);
        finish();
    }

    /** Explains why the permissions are needed; the user lets the request go on or cancels it. */
    void requestPermission(final PermissionRequest request) {
        // Not cancelable: the user must either go on or cancel the request.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /** A permission was refused for good: the user can grant it in the app's settings, or leave. */
    void showSettingsDialog() {
        // Not cancelable: the user must either open the settings or leave.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_settings)
                .setCancelable(false)
                .setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                        // The splash closes rather than waiting. onCreate checks the permissions
                        // again the next time it starts.
                        exitApp();
                    }
                })
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                })
                .show();
    }
}
