/*
 * Reads the channel name from the installed APK. It scans the zip entries for the first name under
 * META-INF that begins with the given key, then keeps the text after the first underscore. The
 * one-argument overload uses the fixed key "garvinex". Read errors are printed and treated as no
 * match, and an empty result becomes "zui_default".
 */
package com.garvinex.suite.utils.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    /**
     * 从APK的META-INF中以channelKey开头的条目名获取渠道名
     */
    public static String getChannelFromApk(Context context, String channelKey) {
        // 从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // META-INF/garvinex_019638_003
        String key = "META-INF/" + channelKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // startsWith is a prefix test, so the first entry in zip order that starts with
                // the key wins, even if more characters follow the key.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Everything after the first underscore is the channel: "META-INF/garvinex_019638_003"
        // gives "019638_003".
        String[] split = ret.split("_");
        String channel = "";
        // With no match, ret is "" and split yields one element. A name ending in a lone
        // underscore also yields one element, since trailing empty strings are dropped, so both
        // cases fall to the default.
        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        }
        // 如果出现错误，则指定zui_default
        if (TextUtils.isEmpty(channel)) {
            channel = "zui_default";
        }
        return channel;
    }

    public static String getChannelFromApk(Context context) {
        // 从apk包中获取
        return getChannelFromApk(context, "garvinex");
    }
}
