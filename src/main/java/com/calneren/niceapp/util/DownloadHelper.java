/*
 * Wraps the download library: it opens the download list, queues app downloads and self-update APK
 * downloads, and reports channel clicks. Both queueing methods build a request allowed over mobile
 * and Wi-Fi, aimed at the public Downloads directory and shown in the download UI. They then hand
 * it to a new ZMDownloadManager built from the application context. App downloads with a positive
 * id also report a direct channel click and attach the id.
 */
package com.calneren.niceapp.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.calneren.niceapp.R;
import com.calneren.niceapp.application.NiceAppApplication;
import com.garvinex.sdk.analytics.NiceChannelReporter;
import com.garvinex.sdk.analytics.constant.MobclickConstant;
import com.drarivo.sdk.download.providers.ZMDownloadManager;
import com.drarivo.sdk.download.providers.downloads.ui.ZMDownloadListActivity;

import java.util.HashMap;
import java.util.Map;

public class DownloadHelper {

    public static void openDownloadList(Context context) {

        Intent i = new Intent(context, ZMDownloadListActivity.class);
        // NEW_TASK lets a non-activity context start the list screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void trackChannelClick(final String storeName, final int appId, final MobclickConstant.NiceChannelClick channelClick){

        // Reporting runs on a fresh thread for each call, so the caller is not blocked.
        new Thread(){

            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // storeName is sent only for appstore clicks; direct clicks always report
                // "nice_apps", and any other value reports "webview".
                if (channelClick ==  MobclickConstant.NiceChannelClick.appstore){
                    params.put("store_name", storeName);
                }else if (channelClick == MobclickConstant.NiceChannelClick.direct) {
                    params.put("store_name", "nice_apps");
                }else {
                    params.put("store_name", "webview");
                }
                // appId is sent as its decimal string, so 17 becomes "17".
                params.put("app_id", appId + "");
                NiceChannelReporter.reportChannelClick(NiceAppApplication.getInstance(), "nice_apps", channelClick, params);
            }
        }.start();
    }

    public static void enqueueDownload(String appDownloadUrl, int appId, String appTitle, String sourceDescription, String primaryKey, boolean isPostData) {

        Uri uri = Uri.parse(appDownloadUrl);
        ZMDownloadManager.Request request = new ZMDownloadManager.Request(uri);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(appTitle);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/");
        request.setDescription(sourceDescription);
        request.setPrimaryKey(primaryKey);
        request.setIsPostData(isPostData);

        // Ids of 0 or below skip both the tracking call and the extra key.
        if (appId > 0) {

            trackChannelClick("nice_apps", appId ,MobclickConstant.NiceChannelClick.direct);

            Map<String, String> otherKey = new HashMap<>();
            otherKey.put("app_id", appId + "");
            request.setOtherKey(otherKey);
        }

        Context ctx = NiceAppApplication.getInstance();
        ZMDownloadManager downloadManager = new ZMDownloadManager(ctx, ctx.getContentResolver(), ctx.getPackageName());
        downloadManager.handleEnqueue(NiceAppApplication.getInstance(), request);
    }

    public static void enqueueUpdateDownload(String url, String versionName) {

        Uri uri = Uri.parse(url);
        ZMDownloadManager.Request request = new ZMDownloadManager.Request(uri);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(NiceAppApplication.getInstance().getResources().getString(R.string.app_name));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // The file name carries the version, so "3.2" is saved as "zhiqun_3.2.apk" and different
        // versions don't share a name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zhiqun_" + versionName + ".apk");
        request.setDescription(NiceAppApplication.getInstance().getResources().getString(R.string.update_updating));

        Context ctx = NiceAppApplication.getInstance();
        ZMDownloadManager downloadManager = new ZMDownloadManager(ctx, ctx.getContentResolver(), ctx.getPackageName());
        downloadManager.handleEnqueue(ctx, request);
    }
}
