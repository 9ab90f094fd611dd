/*
 * Sets up process-wide state when the app starts: onCreate keeps a static reference to the running
 * Application, picks and creates an external data directory, then initializes the Weibo SDK, the
 * image loader, the app's services, feedback, push handling and leak detection. Static getters
 * hand the instance and data directory to other code and return null until onCreate has run.
 * initStorage must run before ensureAppDir or getAppDirPath is used, because both build on
 * dataDir.
 */
package com.calneren.niceapp.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.calneren.niceapp.constant.DirectoryNames;
import com.calneren.niceapp.service.AdPreferences;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.NotificationUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.storage.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class NiceAppApplication extends Application {


    private static NiceAppApplication instance;
    private static String dataDir;
    /**
     * True only if the final path chosen by initStorage is an existing directory.
     */
    private static boolean dirReady;

    public static NiceAppApplication getInstance() {
        return instance;
    }

    public static String getAppDataDir() {
        return dataDir;
    }

    /**
     * Creates the "acme" folder under the storage path. If that path is still not a directory, for
     * example because a plain file holds the name, it tries "acme-acmefiles" and then
     * "acme-acmefiles-acmefiles". dataDir keeps the last path tried even when none became a
     * directory.
     */
    private void initStorage() {
        String storagePath = StorageUtils.getStoragePath(this) + File.separator + "acme";
        File dir = new File(storagePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        for (int i = 0; i < 2 && !dir.isDirectory(); ++i) {
            storagePath = storagePath + "-acmefiles";
            dir = new File(storagePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        dirReady = dir.isDirectory();
        dataDir = storagePath;

        this.ensureAppDir();
    }

    private void initPush() {
        PushAgent push = PushAgent.getInstance(this);

        push.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });

        // A pushed message shows as the app's own notification while pushes are switched on.
        push.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage message) {
                // The setting is read for each message, so switching pushes off in config hides
                // later messages without unregistering.
                if (ConfigManager.isPushEnabled()) {
                    try {
                        NotificationUtils.showPushNotify(context, message.title, message.text, new JSONObject(message.custom));
                    } catch (JSONException e) {
                        NotificationUtils.showPushNotify(context, message.title, message.text, null);
                    }
                }
            }
        });

        push.setDebugMode(false);
    }

    private void ensureAppDir() {
        File appdir = new File(dataDir + File.separator + DirectoryNames.APP_DIR);
        if (!appdir.exists()) {
            appdir.mkdirs();
        }
    }

    /**
     * Returns the same path ensureAppDir creates, but creates nothing itself.
     */
    public String getAppDirPath() {
        return getAppDataDir() + File.separator + DirectoryNames.APP_DIR;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();

        Logger.setDebug(false);

        // Set before storage and services start, so anything those calls reach through getInstance
        // gets a non-null value.
        instance = this;

        this.initStorage();


        // Registers the Weibo SDK with the app key, the OAuth redirect URL and a comma-separated
        // list of requested scopes.
        WbSdk.install(
                this,
                new AuthInfo(
                        this,
                        "YOUR_WEIBO_APP_KEY",
                        "https://api.weibo.com/oauth2/default.html",
                        "email,"
                                + "direct_messages_read,"
                                + "direct_messages_write,"
                                + "friendships_groups_read,"
                                + "friendships_groups_write,"
                                + "statuses_to_me_read,"
                                + "follow_app_official_microblog,"
                                + "invitation_write"
                )
        );


        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        EstimateService.init(this);
        UserService.init(this);
        AdPreferences.init(this);
        FeedbackAPI.init(this,"YOUR_FEEDBACK_APP_KEY");

        this.initPush();

        // LeakCanary runs its analysis in a separate process, and installing again there is
        // skipped.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

        Logger.log(NiceAppApplication.class.getName(), "The application terminated");
    }

}
