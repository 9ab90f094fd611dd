/*
 * Parses a category's app entries into expandable list rows and gathers each app's download links
 * under fixed keys. parseCategoryAppModel gives every row a pixel height from dimension resources,
 * with extra top padding on the first row when asked. It merges the top-level "download_url" with
 * the "other_download_url" entries into a map, then calls initDownloadItems. That method turns the
 * map into an ordered list of DownloadSource choices, each tagged with the app's and the
 * category's identity. Whether the "com.xiaomi.market" package is installed is checked once per
 * call and decides whether an extra choice is offered.
 */
package com.calneren.niceapp.model;

import android.text.TextUtils;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.fragment.DownloadDialog;
import com.calneren.niceapp.application.NiceAppApplication;
import com.drarivo.suite.expandablecell.listview.ExpandableListItem;
import com.garvinex.suite.utils.market.AppInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryAppModel extends ExpandableListItem {

    private static final long serialVersionUID = 6925456742705372775L;

    public int appId;
    public String appName;
    public String subTitle;
    public int minSdkVer;
    public int isApp;
    public String iconUrl;
    public String type;
    public String packageName;

    public HashMap<String, String> downloadUrls;
    public List<DownloadSource> downloadSources;


    /**
     * The row height computed in parseCategoryAppModel is passed straight to the
     * ExpandableListItem constructor.
     */
    public CategoryAppModel(int size) {
        super(size);
    }

    /**
     * A null or empty name is replaced by "unknown", so the packageName later copied into each
     * DownloadSource is never empty.
     */
    public void setPackageName(String packageName) {
        this.packageName = TextUtils.isEmpty(packageName) ? "unknown" : packageName;
    }

    /**
     * Application resources are needed, because both row heights are read through
     * NiceAppApplication.getInstance(). categoryModel is not read here; it is only handed on to
     * initDownloadItems for every app.
     */
    public static ArrayList<CategoryAppModel> parseCategoryAppModel(CategoryModel categoryModel, JSONArray array, boolean hasPadding) {

        boolean hasXiaomiMarket = false;

        if (NiceAppApplication.getInstance() != null) {
            hasXiaomiMarket = AppInfoUtils.isPackageInstalled(NiceAppApplication.getInstance(), "com.xiaomi.market");
        }

        int appListHeight = NiceAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.list_app_h);
        int paddingHeight = NiceAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.app_list_top_padding);

        ArrayList<CategoryAppModel> models = new ArrayList<CategoryAppModel>();

        int length = array.length();

        for (int i = 0; i < length; i++) {
            JSONObject object = array.optJSONObject(i);

            int height = appListHeight;

            // Only row 0 of a padded list is taller. If list_app_h were 72px and
            // app_list_top_padding 8px, row 0 would get 80 and every later row 72.
            if (hasPadding && i == 0) {
                height = appListHeight + paddingHeight;
            }

            CategoryAppModel model = new CategoryAppModel(height);
            model.appId = object.optInt("id");

            model.appName = object.optString("title");
            model.subTitle = object.optString("sub_title");
            // A missing or zero "min_sdk_version" becomes -1. A value such as 16 is kept as 16.
            model.minSdkVer = object.optInt("min_sdk_version") == 0 ? -1 : object.optInt("min_sdk_version");

            model.isApp = object.optInt("is_app");
            model.iconUrl = object.optString("icon_url");


            model.type = object.optString("type");

            model.setPackageName(object.optString("package_name"));

            // Keys are "GooglePlay", "Wandoujia" and "Direct", so each holds at most one URL, and
            // a later put for the same key replaces the earlier one.
            HashMap<String, String> downloadUrls = new HashMap<String, String>();

            final String url = object.optString("download_url");

            // The top-level URL seeds the "GooglePlay" key. A matching "googleplay" entry below
            // can still replace it.
            if (!TextUtils.isEmpty(url)) {
                downloadUrls.put("GooglePlay", url);
            }

            // Entries are handled in array order. If two entries name the same market, the last
            // non-empty URL wins.
            JSONArray urlArray = object.optJSONArray("other_download_url");
            for (int j = 0; j < urlArray.length(); j++) {
                JSONObject urlO = urlArray.optJSONObject(j);


                final String marketName = urlO.optString("app_market_name");

                // optString never returns null, so equals is called on "" at worst. Market names
                // other than the three handled here are ignored.
                if (marketName.equals("direct")) {

                    final String urlTemp = urlO.optString("download_url");

                    if (!TextUtils.isEmpty(urlTemp)) {
                        downloadUrls.put("Direct", urlTemp);
                    }

                } else if (marketName.equals("wandoujia")) {

                    final String urlTemp = urlO.optString("download_url");

                    if (!TextUtils.isEmpty(urlTemp)) {
                        downloadUrls.put("Wandoujia", urlTemp);
                    }

                } else if (model.type.equals("zuimei.community") && marketName.equals("googleplay")) {

                    final String urlTemp = urlO.optString("download_url");

                    if (!TextUtils.isEmpty(urlTemp)) {
                        downloadUrls.put("GooglePlay", urlTemp);
                    }
                }

            }

            model.downloadUrls = downloadUrls;
            // This runs after setPackageName, so every DownloadSource gets the normalised package
            // name.
            model.downloadSources = initDownloadItems(downloadUrls, categoryModel, model.appId, model.appName, model.packageName, model.type, hasXiaomiMarket);

            models.add(model);
        }

        return models;
    }

    /**
     * Entries are added in a fixed order: "GooglePlay", "Wandoujia", the installed-market choice,
     * then "Direct". For example, a map with "GooglePlay" and "Direct" and hasMiui true yields
     * [GooglePlay, Xiaomi, Direct]. categoryModel must be non-null because its cid and
     * categoryName are copied into every entry.
     */
    public static List<DownloadSource> initDownloadItems(HashMap<String, String> downloadUrls, CategoryModel categoryModel, int appId, String appName, String packageName, String fromType, boolean hasMiui) {
        List<DownloadSource> datas = new ArrayList<DownloadSource>();

        if (downloadUrls.containsKey("GooglePlay")) {
            DownloadSource model = new DownloadSource();
            model.bgResId = R.drawable.dialog_googleplay_selector;
            model.type = DownloadDialog.DownloadType.GooglePlay;
            model.url = downloadUrls.get("GooglePlay");

            model.packageName = packageName;
            model.appName = appName;
            model.appId = appId;

            model.fromType = fromType;

            model.categoryId = categoryModel.cid;
            model.categoryName = categoryModel.categoryName;


            datas.add(model);
        }


        if (downloadUrls.containsKey("Wandoujia")) {
            DownloadSource model = new DownloadSource();
            model.bgResId = R.drawable.dialog_wandoujia_selector;
            model.type = DownloadDialog.DownloadType.Wandoujia;
            model.url = downloadUrls.get("Wandoujia");

            model.packageName = packageName;
            model.appName = appName;
            model.appId = appId;

            model.fromType = fromType;

            model.categoryId = categoryModel.cid;
            model.categoryName = categoryModel.categoryName;

            datas.add(model);
        }

        // This choice needs the market app to be installed and at least one URL in the map. Its
        // url is a fixed constant, not one taken from downloadUrls.
        if (hasMiui && !downloadUrls.isEmpty()) {
            DownloadSource model = new DownloadSource();
            model.bgResId = R.drawable.dialog_xiaomi_selector;
            model.type = DownloadDialog.DownloadType.Xiaomi;
            model.url = "http://www.drarivo.com";

            model.packageName = packageName;
            model.appName = appName;
            model.appId = appId;

            model.fromType = fromType;

            model.categoryId = categoryModel.cid;
            model.categoryName = categoryModel.categoryName;

            datas.add(model);
        }


        // The "Direct" choice is always placed last, after any store choices.
        if (downloadUrls.containsKey("Direct")) {
            DownloadSource model = new DownloadSource();
            model.bgResId = R.drawable.dialog_download_selector;
            model.type = DownloadDialog.DownloadType.Direct;
            model.url = downloadUrls.get("Direct");

            model.packageName = packageName;
            model.appName = appName;
            model.appId = appId;

            model.fromType = fromType;

            model.categoryId = categoryModel.cid;
            model.categoryName = categoryModel.categoryName;

            datas.add(model);
        }
        return datas;

    }
}
