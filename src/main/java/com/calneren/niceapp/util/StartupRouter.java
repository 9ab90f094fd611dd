/*
 * Chooses the first screen at launch and records whether this is a new user and which version code
 * was last seen.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.content.Intent;

import com.calneren.niceapp.activity.GuideActivity;
import com.calneren.niceapp.activity.NiceAppContentActivity;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;

public class StartupRouter {

    public static void startAppropriateActivity(Context context) {
        if (AppPrefs.isGuidePageShown()) {
            int currentVersion = SharedPrefsHelper.getInstance(context).getInt("currentVersionCode", -1);
            // A stored code below the installed one, or -1 when none was saved, marks an upgrade;
            // for example, with 5 stored and 6 installed, flagNewUser becomes false and 6 is
            // stored before the content screen opens.
            if (currentVersion < AppInfoUtils.getVersionCode(context)) {
                SharedPrefsHelper.getInstance(context).putBoolean("flagNewUser", false);
                SharedPrefsHelper.getInstance(context).putInt("currentVersionCode", AppInfoUtils.getVersionCode(context));
            }
            context.startActivity(new Intent(context, NiceAppContentActivity.class));
        } else {
            // When the guide has not been shown yet, the user counts as new and the current
            // version is recorded before the guide opens.
            SharedPrefsHelper.getInstance(context).putBoolean("flagNewUser", true);
            SharedPrefsHelper.getInstance(context).putInt("currentVersionCode", AppInfoUtils.getVersionCode(context));
            context.startActivity(new Intent(context, GuideActivity.class));
        }
    }
}
