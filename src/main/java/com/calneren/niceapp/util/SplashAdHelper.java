/*
 * Carries out the action behind a tapped splash ad, chosen by the ad type and the values held by
 * SplashAdConfig. A "web" ad opens the configured URL in the in-app web view. A "wechat" ad
 * continues normal startup, copies the configured text to the clipboard and opens WeChat when it
 * is installed. An "app" ad launches the advertised app if present and otherwise follows the
 * configured action type, which openMarketPage and startDownload serve. Each branch also records
 * an analytics event.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.service.SplashAdConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.drarivo.sdk.download.providers.ZMDownloadManager;
import com.garvinex.suite.utils.market.MarketUtils;
import com.garvinex.suite.utils.market.AppInfoUtils;
import com.garvinex.suite.utils.clipboard.ClipboardUtils;
import com.garvinex.suite.utils.intent.IntentUtils;
import com.garvinex.suite.utils.device.DeviceUtils;

public class SplashAdHelper {
    // 合作方的Id，用于向微信注册应用
    private static final String ID_PARTNER_WX = "YOUR_WECHAT_APP_ID";
    private static final String URL_REFERENCE =
            "http://apphub.example/app/1808/?platform=2";

    private static void openMarketPage(Context context, String packageName) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        String channel = AppInfoUtils.getMetaDataString(context, "UMENG_CHANNEL");
        final String defaultMarket = MarketUtils.getStorePackage(channel);
        // The new-task flag is needed because the context passed in may not be an activity.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!TextUtils.isEmpty(defaultMarket)) {
            if ("com.amazon.venezia".equals(defaultMarket)) {
                marketIntent.setData(Uri.parse("amzn://apps/android?p=" + packageName));
                marketIntent.setPackage("com.amazon.venezia");
                if (IntentUtils.isIntentResolvable(context, marketIntent)) {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent);
                    return;
                }
                marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            }
            if (AppInfoUtils.isPackageInstalled(context, defaultMarket)) {
                marketIntent.setPackage(defaultMarket);
                if (IntentUtils.isIntentResolvable(context, marketIntent)) {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent);
                    return;
                }
            }
        }

        if (DeviceUtils.isXiaomi(context)) {
            marketIntent.setPackage("com.xiaomi.market");
            if (IntentUtils.isIntentResolvable(context, marketIntent)) {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(marketIntent);
                return;
            }
        }

        if (DeviceUtils.isMeizu()) {
            marketIntent.setData(Uri.parse("mstore:http://app.meizu.com/phone/apps/" + packageName));
            marketIntent.setPackage("com.meizu.mstore");
            if (IntentUtils.isIntentResolvable(context, marketIntent)) {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(marketIntent);
                return;
            }

            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        }

        try {
            if (AppInfoUtils.isPackageInstalled(context, "com.xiaomi.market")) {
                marketIntent.setPackage("com.xiaomi.market");
                if (IntentUtils.isIntentResolvable(context, marketIntent)) {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent);
                    return;
                }
            }
            if (AppInfoUtils.isPackageInstalled(context, "com.wandoujia.phoenix2")) {
                marketIntent.setPackage("com.wandoujia.phoenix2");
                if (IntentUtils.isIntentResolvable(context, marketIntent)) {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent);
                    return;
                }
            }
            if (AppInfoUtils.isPackageInstalled(context, "com.tencent.android.qqdownloader")) {
                marketIntent.setPackage("com.tencent.android.qqdownloader");
                if (IntentUtils.isIntentResolvable(context, marketIntent)) {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent);
                    return;
                }
            }
            marketIntent.setPackage(null);
            if (IntentUtils.isIntentResolvable(context, marketIntent)) {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(marketIntent);
            } else {
                marketIntent = new Intent(context, WebViewActivity.class);
                marketIntent.putExtra("URL", URL_REFERENCE);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(marketIntent);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Queues a download of downloadLink into the public Downloads directory. The request is shown
     * in the download UI under appName and keyed by appId.
     */
    private static void startDownload(Context context, String appName, String downloadLink, String appId) {
        ZMDownloadManager manager = new ZMDownloadManager(context, context.getContentResolver(), context.getPackageName());
        Uri srcUri = Uri.parse(downloadLink);
        ZMDownloadManager.Request request = new ZMDownloadManager.Request(srcUri);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(appName);
        request.setPrimaryKey(appId);
        request.setAllowedNetworkTypes(3);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/");
        request.setIsPostData(true);
        manager.handleEnqueue(context,request);
    }

    /**
     * type must be non-null, and so must the configured action type for app ads, since switching
     * on a null string throws NullPointerException. An unknown type does nothing.
     */
    public static void handleSplashAd(String type, Context context) {
        switch (type) {
            case "web": {
                MobclickAgent.onEvent(context, "event_splash_ad_web");
                Intent intent = new Intent();
                intent.putExtra("URL", SplashAdConfig.getTargetUrl());
                intent.putExtra("FORM", "from_splash_activity");
                intent.setClass(context, WebViewActivity.class);
                context.startActivity(intent);
            }
            break;
            case "wechat": {
                MobclickAgent.onEvent(context, "event_splash_ad_wechat");
                // Startup proceeds before WeChat is checked, so the app leaves the splash screen
                // whether or not WeChat is installed.
                StartupRouter.startAppropriateActivity(context);
                IWXAPI api = WXAPIFactory.createWXAPI(context, ID_PARTNER_WX, false);
                // The app is registered with the WeChat SDK before the install check and launch.
                // The clipboard text is copied either way.
                api.registerApp(ID_PARTNER_WX);
                ClipboardUtils.copyText(SplashAdConfig.getWechatText(), context);
                // 检查微信客户端是否已安装，已安装则调起
                if (api.isWXAppInstalled()) {
                    api.openWXApp();
                }
            }
            break;
            case "app": {
                MobclickAgent.onEvent(context, "event_splash_ad_app_download");
                StartupRouter.startAppropriateActivity(context);

                // 检查目标App是否已安装，一旦安装，启动应用
                if (AppInfoUtils.isPackageInstalled(context, SplashAdConfig.getPackageName())) {
                    Intent intent = AppInfoUtils.getLaunchIntent(context, SplashAdConfig.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // This break leaves the outer switch, so no store or download is attempted
                    // when the app is already installed.
                    break;
                }

                String actionType = SplashAdConfig.getActionType();
                // Maps the action type to a code. Anything unrecognised keeps -1 and falls to the
                // default branch, which opens the target URL in a browser just as "link_open"
                // does.
                int t = -1;
                switch (actionType) {
                    case "appstore_download":
                        t = 0;
                        break;
                    case "direct_download":
                        t = 1;
                        break;
                    case "googleplay_download":
                        t = 2;
                        break;
                    case "link_open":
                        t = 3;
                        break;
                }

                switch (t) {
                    case 0:
                        openMarketPage(context, SplashAdConfig.getPackageName());
                        break;
                    case 1:
                        // The app id is concatenated into a string for use as the download's
                        // primary key.
                        startDownload(context, SplashAdConfig.getAppName(), SplashAdConfig.getDownloadUrl(), SplashAdConfig.getAppId()+"");
                        break;
                    case 2:
                        // For store ads, the download URL is handed to the store, not the target
                        // URL.
                        MarketUtils.openInStore(context, SplashAdConfig.getDownloadUrl());
                        break;
                    case 3:
                        MarketUtils.openInBrowser(context, SplashAdConfig.getTargetUrl());
                        break;
                    default:
                        MarketUtils.openInBrowser(context, SplashAdConfig.getTargetUrl());
                        break;
                }
            }
            break;
        }
    }

}
