/*
 * Queues file downloads through the bundled download manager, records download clicks in
 * analytics, and opens the download history screen. startDownload builds a request that shows in
 * the downloads list, may use mobile or Wi-Fi, and saves to the public Downloads directory. For a
 * positive app id it also records a "direct" click through analysisDownloadClick and tags the
 * request with that id. Both the request queue and the analytics call use the application instance
 * as their context, so callers need no Activity.
 */
package com.calneren.niceapp.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.calneren.niceapp.application.NiceAppApplication;
import com.garvinex.sdk.analytics.ZMMobClickAgent;
import com.garvinex.sdk.analytics.constant.MobclickConstant;
import com.drarivo.sdk.download.providers.ZMDownloadManager;
import com.drarivo.sdk.download.providers.downloads.ui.ZMDownloadListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载相关辅助类
 *
 */
public class DownloadUtils {


    /**
     * 开始下载应用
     *
     * @param url          :下载地址
     * @param appID        :应用id
     * @param title        :应用名称
     * @param description  :描述
     * @param primaryKey   :主键[唯一]
     * @param isDataServer :是否需要将下载地址回传
     */
    public static void startDownload(String url, int appID, String title, String description, String primaryKey, boolean isDataServer) {
        Uri uri = Uri.parse(url);
        ZMDownloadManager.Request request = new ZMDownloadManager.Request(uri);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(title);
        // The network flags are platform DownloadManager bits combined with OR, so either mobile
        // or Wi-Fi may carry the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/");
        request.setDescription(description);
        request.setPrimaryKey(primaryKey);
        request.setIsPostData(isDataServer);

        // Only positive ids are tracked: an id of zero or less skips both the click event and the
        // app_id tag, and the download is still queued.
        if (appID > 0) {
            String sourceSite = "nice_apps";
            DownloadUtils.analysisDownloadClick(sourceSite, appID, MobclickConstant.NiceChannelClick.direct);
            Map<String, String> otherKey = new HashMap<>();
            otherKey.put("app_id", "" + appID);
            request.setOtherKey(otherKey);
        }
        // The application context is used rather than a caller's context, so this also works from
        // code that holds no Activity.
        Context context = NiceAppApplication.getInstance();
        ZMDownloadManager zmDownloadManager = new ZMDownloadManager(context, context.getContentResolver(), context.getPackageName());
        zmDownloadManager.handleEnqueue(NiceAppApplication.getInstance(), request);
    }

    /**
     * 统计点击下载
     */
    public static void analysisDownloadClick(final String sourceSite, final int appID, final MobclickConstant.NiceChannelClick channelClick) {
        // Each call starts a new thread so the analytics call does not block the caller; no pool
        // is used, so every click creates its own thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                // The store_name depends on the channel. appstore uses sourceSite, direct always
                // uses "nice_apps" and ignores sourceSite, and any other channel gets "webview".
                // For example, startDownload passes direct, so it records "nice_apps".
                if (channelClick == MobclickConstant.NiceChannelClick.appstore) {
                    map.put("store_name", sourceSite);
                } else if (channelClick == MobclickConstant.NiceChannelClick.direct) {
                    map.put("store_name", "nice_apps");
                } else {
                    map.put("store_name", "webview");
                }
                map.put("app_id", "" + appID);
                ZMMobClickAgent.onClickEventNoUser(NiceAppApplication.getInstance(), "nice_apps", channelClick, map);
            }

        };
        thread.start();
    }

    /**
     * 进入下载历史列表
     */
    public static void goToDownloadHistory(Context context) {
        Intent it = new Intent(context, ZMDownloadListActivity.class);
        // NEW_TASK is required because the context may be an application or service context rather
        // than an Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

}
