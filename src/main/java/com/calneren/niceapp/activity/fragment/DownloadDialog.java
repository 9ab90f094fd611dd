/*
 * Lets the user pick where to download an app from, as a grid of store buttons. The constructor
 * builds the view and an empty option list shared with the grid adapter, setDownloadUrls turns a
 * map of source name to URL into options, and startDownload then either opens a store or URL
 * directly or shows the dialog. Tapping a button first asks the DownloadCallback whether to
 * intercept and then opens the matching store app, a web page or the raw URL before dismissing.
 * setDownloadUrls must come before startDownload, which does nothing while no URLs are set.
 */
package com.calneren.niceapp.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.util.AppInfoUtils;
import com.garvinex.suite.utils.device.DeviceUtils;
import com.garvinex.suite.utils.intent.IntentUtils;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Options build up in a single list owned by the dialog, and the adapter renders that same list.
 */
public class DownloadDialog extends Dialog {


    /**
     * GooglePlay, Wandoujia and Direct match the map keys read in setDownloadUrls by name; Xiaomi
     * is offered only when that store app is installed, not from a key.
     */
    public enum DownloadType {
        GooglePlay, Wandoujia, Xiaomi, Direct,
    }

    public interface DownloadCallback {

        /**
         * 点击下载事件拦截回调
         * @param type 下载类型
         * @return 如果返回值为true，则表示拦截该下载事件，不继续执行下载；false则继续执行下载
         */
        public boolean interceptDownload(DownloadType type);
    }

    /**
     * Used to build the market "details?id=" URIs for the store buttons.
     */
    private String packageName;
    private String appSize;
    private String appName;
    private int appId;
    /**
     * Maps a source name to its URL; it stays null until setDownloadUrls and makes startDownload
     * return early while null or empty.
     */
    private HashMap<String, String> downloadUrls;
    private GridView gridView;
    private TextView sizeText;
    private DownloadButtonAdapter adapter;
    /**
     * The same list object the adapter holds, so options added later show in the grid once it
     * redraws.
     */
    private List<DownloadOption> options;
    private DisplayMetrics metrics;
    private DownloadCallback callback;

    /**
     * True when the map's only entry is "Direct"; startDownload then opens that URL without
     * showing the dialog.
     */
    private boolean directOnly = false;

    /**
     * One grid button: its icon, its store type and its fallback URL, which stays null for the
     * Xiaomi option. Every option's flag holds the app id.
     */
    private class DownloadOption {
        int iconRes;
        DownloadType type;
        String url;
        int flag;
    }

    public DownloadDialog(Context context, String size, String name, String packageName, int id) {
        super(context, R.style.dialog);
        this.appSize = size;
        this.appName = name;
        this.packageName = packageName;
        this.appId = id;
        // Builds the views at construction, because setDownloadUrls writes to gridView and options
        // straight away.
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_download);

        ViewGroup.LayoutParams lp = findViewById(R.id.content_view).getLayoutParams();

        metrics = getContext().getResources().getDisplayMetrics();
        // xdpi is the screen's physical horizontal density and picks between the two widths below.
        float xdpi = metrics.xdpi;

        // Dims the screen behind the dialog to half and centres it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        params.gravity = Gravity.CENTER;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;


        // Screens above 320 xdpi get a 336dp wide panel and others 320dp; at a density scale of
        // 3.0, 336dp becomes 1008 pixels.
        if (xdpi > 320) {
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 336, metrics);
        } else {
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, metrics);
        }

        sizeText = (TextView) findViewById(R.id.text_app_size);
        // An exact size string of "0.0M", in any letter case, hides the size line; any other value
        // is formatted into the app_size string.
        if (!"0.0M".equalsIgnoreCase(appSize)) {
            String sizeText = StringUtils.getFormattedString(R.string.app_size, appSize, getContext());
            this.sizeText.setText(sizeText);
        } else {
            this.sizeText.setVisibility(View.GONE);
        }

        gridView = (GridView) findViewById(R.id.grid_view);
        options = new ArrayList<>();
        adapter = new DownloadButtonAdapter(getContext(), options);
        gridView.setAdapter(adapter);
    }

    private class DownloadButtonAdapter extends BaseAdapter {

        private Context context;
        private List<DownloadOption> items;

        public DownloadButtonAdapter(Context context, List<DownloadOption> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View containerView, ViewGroup parent) {
            // Reuses the recycled view when one is given, otherwise creates a wrap-content
            // ImageButton.
            if (containerView == null) {
                ImageButton button = new ImageButton(context);
                containerView = button;
                containerView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
            }

            // The click listener is rebound on each getView call, so a recycled button always acts
            // for its current position.
            final DownloadOption option = items.get(position);
            containerView.setBackgroundResource(items.get(position).iconRes);
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 没有回调或回调拦截时不执行下载
                    if (callback == null || callback.interceptDownload(option.type)) {
                        dismiss();
                        return;
                    }

                    // Each store branch opens a market details URI restricted to that store's
                    // package. When no app resolves it, the Google Play and Wandoujia branches
                    // open the option's URL in WebViewActivity, while Xiaomi, which has no URL,
                    // only logs.
                    switch (option.type) {
                        case Direct:
                            openUrl(option.url, option.flag);
                            break;
                        case GooglePlay:
                            Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW);
                            googlePlayIntent.setData(Uri.parse("market://details?id=" + packageName));
                            googlePlayIntent.setPackage("com.android.vending");
                            if (IntentUtils.isIntentResolvable(getContext(), googlePlayIntent)) {
                                getContext().startActivity(googlePlayIntent);
                            } else {
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("URL", option.url);
                                getContext().startActivity(intent);
                            }
                            break;
                        case Wandoujia:
                            Intent wandoujiaIntent = new Intent(Intent.ACTION_VIEW);
                            wandoujiaIntent.setData(Uri.parse("market://details?id=" + packageName));
                            wandoujiaIntent.setPackage("com.wandoujia.phoenix2");
                            if (IntentUtils.isIntentResolvable(getContext(), wandoujiaIntent)) {
                                getContext().startActivity(wandoujiaIntent);
                            } else {
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("URL", option.url);
                                getContext().startActivity(intent);
                            }
                            break;
                        case Xiaomi:
                            Intent xiaomiIntent = new Intent(Intent.ACTION_VIEW);
                            xiaomiIntent.setData(Uri.parse("market://details?id=" + packageName));
                            xiaomiIntent.setPackage("com.xiaomi.market");
                            if (IntentUtils.isIntentResolvable(getContext(), xiaomiIntent)) {
                                getContext().startActivity(xiaomiIntent);
                            } else {
                                Logger.debug("Download from Xiaomi error.");
                            }
                            break;
                    }
                    // Every branch ends by closing the dialog.
                    dismiss();
                }
            });

            return containerView;
        }
    }

    /**
     * Opens the URL with a plain VIEW intent; a failure to start it, such as when no app can
     * handle the URI, is caught so the dialog does not crash.
     */
    private void openUrl(String url, int flag) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getContext().startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                getContext().startActivity(intent);
            } catch (Exception e1) {

            }
        }
    }


    /**
     * Runs in order: return if there are no URLs, try the vendor store when both the build channel
     * and the device match, open the direct URL when it is the only source, and otherwise show the
     * dialog.
     */
    public void startDownload(int flag) {
        //先要判断下是否为空，为空的话什么都不做
        if (downloadUrls == null || downloadUrls.size() == 0) {
            return;
        }
        //先判断是否是魅族渠道和魅族的手机
        String export = com.garvinex.suite.utils.market.AppInfoUtils.getMetaDataString(getContext(), "UMENG_CHANNEL");
        if ("meizu".equals(export) && DeviceUtils.isMeizu()) {
            //如果是魅族的设备，就去判断是否安装了魅族市场，如果没有安装，走原来的下载方式
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String targetPackageName = null;
            //从下载地址中取出packageName
            targetPackageName = AppInfoUtils.getPackageNameFromChannels(downloadUrls);
            //组装intent地址
            String targetProtocol = "mstore:http://app.meizu.com/phone/apps/";
            intent.setData(Uri.parse(targetProtocol + targetPackageName));
            intent.setPackage("com.meizu.mstore");
            //验证该intent能否被处理
            if (IntentUtils.isIntentResolvable(getContext(), intent)) {//魅族市场已经安装，走魅族下载
                getContext().startActivity(intent);
                return;
            }
        }

        //判断是否是直接下载方式
        if (directOnly) {
            // Dereferences callback, so setCallback must be called first when the only source is
            // Direct; a true return from the callback cancels the download.
            if (!callback.interceptDownload(DownloadType.Direct)) openUrl(downloadUrls.get("Direct"), flag);
        } else {
            show();
        }
    }

    /**
     * 回调监听
     *
     * @param callback
     */
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Must not be null, since its size is read at once. A map with only "Direct" sets directOnly
     * and builds no buttons. Any other map appends options in a fixed order: GooglePlay,
     * Wandoujia, Xiaomi, then Direct.
     */
    public void setDownloadUrls(HashMap<String, String> downloadUrls) {
        this.downloadUrls = downloadUrls;
        if (this.downloadUrls.size() == 1 && this.downloadUrls.containsKey("Direct")) {
            directOnly = true;
        } else {
            directOnly = false;

            if (this.downloadUrls.containsKey("GooglePlay")) {
                DownloadOption option = new DownloadOption();
                option.iconRes = R.drawable.dialog_googleplay_selector;
                option.type = DownloadType.GooglePlay;
                option.url = this.downloadUrls.get("GooglePlay");
                option.flag = this.appId;
                options.add(option);
            }

            if (this.downloadUrls.containsKey("Wandoujia")) {
                DownloadOption option = new DownloadOption();
                option.iconRes = R.drawable.dialog_wandoujia_selector;
                option.type = DownloadType.Wandoujia;
                option.url = this.downloadUrls.get("Wandoujia");
                option.flag = this.appId;
                options.add(option);
            }

            // This option depends only on the store app being installed, not on the map, so it can
            // appear even when the map has no matching key.
            if (com.garvinex.suite.utils.market.AppInfoUtils.isPackageInstalled(this.getContext(), "com.xiaomi.market")) {
                DownloadOption option = new DownloadOption();
                option.iconRes = R.drawable.dialog_xiaomi_selector;
                option.type = DownloadType.Xiaomi;
                option.flag = this.appId;
                options.add(option);
            }

            if (this.downloadUrls.containsKey("Direct")) {
                DownloadOption option = new DownloadOption();
                option.iconRes = R.drawable.dialog_download_selector;
                option.type = DownloadType.Direct;
                option.url = this.downloadUrls.get("Direct");
                option.flag = this.appId;
                options.add(option);
            }

            // One or two options get one column each in a 200dp grid; three or more fill three
            // columns in a 280dp grid, so four options wrap onto a second row.
            if (options.size() < 3) {
                gridView.setNumColumns(options.size());
                gridView.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, metrics);
            } else {
                gridView.setNumColumns(3);
                gridView.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, metrics);
            }
        }

    }
}
