package com.drarivo.ui.musiccontroller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Finds the music player the user has chosen: the app that opens an audio file.
 */
public class MusicControlUtils {

    /** The player's component; with no player or only the chooser, an empty package name. */
    public static ComponentName getCurMediaPlayerComponentName(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file:///music.mp3"), "audio/*");
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return new ComponentName("", "");
        }
        ActivityInfo activity = info.activityInfo;
        return new ComponentName(activity.packageName, activity.name);
    }
}
