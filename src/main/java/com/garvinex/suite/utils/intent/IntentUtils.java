/*
 * Tells whether any activity on the device can handle a given intent, by asking the package
 * manager for matching activities.
 */
package com.garvinex.suite.utils.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentUtils {

    public static boolean isIntentResolvable(Context context, Intent intent) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // A null list counts as no match.
        return (resolveInfoList == null ? false : resolveInfoList.size() > 0);
    }
}
