/*
 * Builds the rows of a sidebar expandable list from a list of maps, where each map holds a section
 * key under SECTION_TITLE and that section's payload under SECTION_DATA. getGroupCount and
 * getChildrenCount size the list from those payloads. getChildView picks a row builder by the key:
 * category rows of up to four buttons, app rows of two buttons, one promotion row and one rating
 * row. Clicks log an analytics event, then report a category to the item-select listener, open a
 * detail screen, start a download, open a link or web page, or hand off to an app store. Store
 * hand-offs try specific packages in a fixed or configured order before falling back to any
 * handler of a market link.
 */
package com.calneren.niceapp.activity.fragment.sidebar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.LoginSlidingActivity;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.activity.fragment.SideNavFragment;
import com.calneren.niceapp.model.AppRecommendModel;
import com.calneren.niceapp.model.AppStoreOpenOrderModel;
import com.calneren.niceapp.model.CategoryAppModel;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.util.ConfigManager;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.DownloadHelper;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.LinkHandler;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.common.feedback.FeedbackLauncher;
import com.garvinex.suite.utils.intent.IntentUtils;
import com.garvinex.suite.utils.market.AppInfoUtils;
import com.garvinex.suite.utils.market.MarketUtils;
import com.garvinex.suite.utils.device.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SidebarAdapter extends BaseExpandableListAdapter {
    /**
     * These strings serve both as map keys and as section identifiers. The four section names are
     * compared with equals against the value stored under SECTION_TITLE.
     */
    public static String SECTION_TITLE = "SectionTitle";
    public static String SECTION_CATEGORY = "SectionCategory";
    public static String SECTION_ZUIMEI_APP = "SectionZuimeiApp";
    public static String SECTION_APP_PROMOTE = "SectionAppPromote";
    public static String SECTION_RATE_APP = "SectionRateApp";

    /**
     * The payload type depends on the section: a List<CategoryModel> for categories, a
     * CategoryModel for the app section, and an AppRecommendModel for promotion. The rating
     * section reads no payload.
     */
    public static String SECTION_DATA = "SectionData";

    /**
     * Group order follows list order. Each map needs a non-null String under SECTION_TITLE,
     * because getChildView, getChildrenCount and getGroupView all call equals on it.
     */
    private ArrayList<HashMap<String, Object>> sections;
    private LoginSlidingActivity activity;
    private SideNavFragment.ItemSelectListener listener;

    public SidebarAdapter(final LoginSlidingActivity activity, final ArrayList<HashMap<String, Object>> sections,
                          final SideNavFragment.ItemSelectListener listener) {
        super();
        this.activity = activity;
        this.sections = sections;
        this.listener = listener;
    }


    /**
     * Inflates the four-button category row and stores the buttons in a ViewHolder tag, so
     * createCategoryRowView can fetch them without searching the view again.
     */
    private View createCategoryView() {
        View convertView = View.inflate(activity, R.layout.sidebar_category_adapter, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.buttons[0] = (Button) convertView.findViewById(R.id.btn_category_1);
        viewHolder.buttons[1] = (Button) convertView.findViewById(R.id.btn_category_2);
        viewHolder.buttons[2] = (Button) convertView.findViewById(R.id.btn_category_3);
        viewHolder.buttons[3] = (Button) convertView.findViewById(R.id.btn_category_4);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Child row p shows apps 2p and 2p+1. For example, with 5 apps getChildrenCount gives
     * ceil(5/2.0)=3 rows. Row 2 is the last child and 5%2==1, so only index 4 is bound and the
     * second button is hidden. A fresh view is inflated on each call, and the passed convertView
     * is not reused.
     */
    private View createZuimeiAppView(int position, View convertView, boolean isLastChild, HashMap<String, Object> hashData) {
        CategoryModel categoryModel = (CategoryModel) hashData.get(SECTION_DATA);
        final CategoryAppModel appModel1 = categoryModel.categoryAppModels.get(position * 2);
        CategoryAppModel appModel2 = null;

        convertView = View.inflate(activity, R.layout.sidebar_zuimei_app_adapter, null);
        Button button1 = (Button) convertView.findViewById(R.id.btn_zuimei_app_1);
        Button button2 = (Button) convertView.findViewById(R.id.btn_zuimei_app_2);

        // The model is kept in the view tag, so each click handler reads it back from the clicked
        // view rather than capturing it.
        button1.setTag(appModel1);
        if(categoryModel.categoryAppModels.size() % 2 == 1 && isLastChild) {
            // INVISIBLE rather than GONE keeps the second button's space in the layout.
            button2.setVisibility(View.INVISIBLE);
        } else {
            button2.setVisibility(View.VISIBLE);
            appModel2 = categoryModel.categoryAppModels.get(position * 2 + 1);
            button2.setTag(appModel2);
        }

        button1.setText(appModel1.appName);
        // appModel2 stays null when the second button is hidden, so its text is cleared to an
        // empty string.
        button2.setText(appModel2 == null ? "" : appModel2.appName);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryAppModel app = (CategoryAppModel) v.getTag();
                openZuimeiApp(app);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryAppModel app = (CategoryAppModel) v.getTag();
                openZuimeiApp(app);
            }
        });
        return convertView;
    }

    /**
     * Only the types "zuimei.daily" and "zuimei.community" open a screen. Any other type only logs
     * the event. Appending "" sends the string "null" when the name is null.
     */
    private void openZuimeiApp(CategoryAppModel app) {
        if (app != null) {
            MobclickAgent.onEvent(activity, "ClickSideMenuZuimeiApp", app.appName + "");
            DetailDispatcher detailDispatcher = new DetailDispatcher(activity);
            if (app.type.equals("zuimei.daily")) {
                detailDispatcher.openDetail(app.appId);
            } else if (app.type.equals("zuimei.community")) {
                detailDispatcher.openTopicDetail(app.appId);
            }
        }
    }

    /**
     * Passes the model's index within the full category list, not within its four-button row, so
     * the listener gets the global position. indexOf returns -1 if the model is absent. Nothing is
     * reported once the activity is finishing.
     */
    private void onCategoryClicked(final List<CategoryModel> categories, final CategoryModel model) {
        if (!activity.isFinishing()) {
            MobclickAgent.onEvent(activity, "ClickSideMenuCategory", model.categoryName);
            int index = categories.indexOf(model);
            listener.onItemSelected(index, model);
        }
    }

    /**
     * Each of the four slots shows subcategories[i] when i is below the sublist size, and is
     * hidden otherwise. For example, a final row holding two categories shows slots 0 and 1 and
     * hides slots 2 and 3. The full list is passed on so a click can compute the global index.
     */
    private void bindCategoryButtons(final List<CategoryModel> categories, List<CategoryModel> subcategories, ViewHolder viewHolder) {
        for (int i = 0; i < 4; i++) {
            if (i <= subcategories.size() - 1) {
                final CategoryModel model = subcategories.get(i);
                viewHolder.buttons[i].setText(model.categoryName);
                viewHolder.buttons[i].setVisibility(View.VISIBLE);
                viewHolder.buttons[i].setTag(model);
                viewHolder.buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCategoryClicked(categories, (CategoryModel) v.getTag());
                    }
                });
            } else {
                viewHolder.buttons[i].setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * The promotion row dispatches an image tap on downloadType. "link_open" goes to LinkHandler,
     * "direct_download" shows a confirmation dialog, and "appstore_download" opens a store. Any
     * other value only logs the event.
     */
    private View createAppPromView(int position, View convertView, HashMap<String, Object> hashData) {
        final AppRecommendModel model = (AppRecommendModel) hashData.get(SECTION_DATA);
        convertView = View.inflate(activity, R.layout.sidebar_app_prom_adapter, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img_app_prom);
        ImageLoader.loadImage(activity, model.coverUrl, imageView, R.drawable.detail_portrait_default, R.drawable.detail_portrait_default);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "ClickSideMenuAppProm", model.title + "");
                if (model.downloadType.equals("link_open")) {
                    new LinkHandler(activity).handleLink(model.linkUrl);
                } else if (model.downloadType.equals("direct_download")) {
                    showDownloadDialog(model);
                } else if (model.downloadType.equals("appstore_download")) {
                    openAppStore(model);
                }
            }
        });

        ((Button) convertView.findViewById(R.id.btn_why_prom)).setOnClickListener(new View.OnClickListener() {

            // The "why promote" button opens WebViewActivity, passing the page address from a
            // string resource under the "URL" extra.
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "ClickSideMenuWhyPromote");
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", activity.getString(R.string.why_promote_url));
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * On confirm, the download is queued through DownloadHelper. If that throws, an ACTION_VIEW
     * intent on the same URL lets another installed handler fetch it. If that also fails, the
     * exception is ignored and the user sees nothing.
     */
    private void showDownloadDialog(final AppRecommendModel model) {

        final Dialog dialog = new AlertDialog.Builder(activity).setMessage("马上尝鲜「" + model.title + "」？")
                .setTitle(R.string.dowload_tips).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            DownloadHelper.enqueueDownload(model.downloadUrl, 0, model.title, activity.getString(R.string.downloading), "nice_apps_garvinex", true);
                            // The toast appears only after enqueueDownload returned without
                            // throwing.
                            Toast.makeText(activity, R.string.start_download, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(model.downloadUrl));
                                activity.startActivity(intent);
                            } catch (Exception ex) {

                            }
                        }

                    }
                }).create();
        // Back, or a tap outside the dialog, dismisses it without starting a download.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * The positive button sends the user to a store listing to rate the app. The negative button
     * opens a feedback conversation instead.
     */
    private View createRateAppView(int position, View convertView, boolean isLastChild, HashMap<String, Object> hashData) {
        convertView = View.inflate(activity, R.layout.sidebar_rate_app_adapter, null);
        Button buttonGood = (Button) convertView.findViewById(R.id.btn_rate_good);
        Button buttonBad = (Button) convertView.findViewById(R.id.btn_rate_bad);

        buttonGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "ClickRateGoodFromSideMenu");
                openMarketForRating();
            }
        });
        buttonBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "ClickFeedbackFromSideMenu");
                FeedbackLauncher.startConversation(activity);
            }
        });
        return convertView;
    }

    /**
     * Tries targets in order and stops at the first one that resolves and is started. The order
     * is: the store mapped from the UMENG_CHANNEL metadata, then stores bundled with certain
     * device brands, then a fixed list of installed store packages, then any handler of the market
     * link. If none resolves, the method returns without any message.
     */
    private void openMarketForRating() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + AppInfoUtils.getPackageName(activity)));

        String channel = AppInfoUtils.getMetaDataString(activity, "UMENG_CHANNEL");
        String storePackage = MarketUtils.getStorePackage(channel);

        // 先找本渠道的Store
        if (!TextUtils.isEmpty(storePackage)
                && AppInfoUtils.isPackageInstalled(activity, storePackage)) {
            if ("com.meizu.mstore".equals(storePackage)) {
                // 魅族的市场用的url有点特殊
                intent.setData(Uri.parse("mstore:http://app.meizu.com/phone/apps/"
                        + AppInfoUtils.getPackageName(activity)));
                intent.setPackage("com.meizu.mstore");
                if (IntentUtils.isIntentResolvable(activity, intent)) {
                    activity.startActivity(intent);
                    return;
                }
            } else if ("com.amazon.venezia".equals(storePackage)) {
                intent.setData(Uri.parse("amzn://apps/android?p="
                        + AppInfoUtils.getPackageName(activity)));
                intent.setPackage("com.amazon.venezia");
                if (IntentUtils.isIntentResolvable(activity, intent)) {
                    activity.startActivity(intent);
                    return;
                }
            } else {
                intent.setPackage(storePackage);
                // isIntentResolvable is checked before startActivity, so a store that cannot
                // handle the link lets the method fall through to the next candidate.
                if (IntentUtils.isIntentResolvable(activity, intent)) {
                    activity.startActivity(intent);
                    return;
                }
            }
        }
        // 再检测各品牌自带的Store
        if (DeviceUtils.isMeizu()) {
            intent.setData(Uri.parse("mstore:http://app.meizu.com/phone/apps/"
                    + AppInfoUtils.getPackageName(activity)));
            intent.setPackage("com.meizu.mstore");
            if (IntentUtils.isIntentResolvable(activity, intent)) {
                activity.startActivity(intent);
                return;
            }
        }
        if (DeviceUtils.isXiaomi(activity)) {
            intent.setPackage("com.xiaomi.market");
            if (IntentUtils.isIntentResolvable(activity, intent)) {
                activity.startActivity(intent);
                return;
            }
        }

        // From here, any Throwable from package checks or startActivity is swallowed, which ends
        // the search silently.
        try {
            // 小米应用商店
            if (AppInfoUtils.isPackageInstalled(activity, "com.xiaomi.market")) {
                intent.setPackage("com.xiaomi.market");
                if (IntentUtils.isIntentResolvable(activity, intent)) {
                    activity.startActivity(intent);
                    return;
                }
            }
            // 豌豆荚
            if (AppInfoUtils.isPackageInstalled(activity, "com.wandoujia.phoenix2")) {
                intent.setPackage("com.wandoujia.phoenix2");
                if (IntentUtils.isIntentResolvable(activity, intent)) {
                    activity.startActivity(intent);
                    return;
                }
            }
            // 应用宝
            if (AppInfoUtils.isPackageInstalled(activity,"com.tencent.android.qqdownloader")) {
                intent.setPackage("com.tencent.android.qqdownloader");
                if (IntentUtils.isIntentResolvable(activity, intent)) {
                    activity.startActivity(intent);
                    return;
                }
            }

            // 最后检测手机上所有的应用商店
            intent.setPackage(null);
            if (IntentUtils.isIntentResolvable(activity, intent)) {
                activity.startActivity(intent);
                return;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Opens the promoted app's listing using an ordered store list taken from ConfigManager. Each
     * entry is tried only if its package is installed and the intent resolves. After the list, any
     * handler of the market link is tried.
     */
    private void openAppStore(AppRecommendModel app) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + app.packageName));

        AppStoreOpenOrderModel appStoreOpenOrderModel = ConfigManager.getAppStoreOpenOrder();
        // 如果没拿到打开AppStore的顺序，则直接交给手机上的应用商店
        if (appStoreOpenOrderModel == null || appStoreOpenOrderModel.appStoreModels == null || appStoreOpenOrderModel.appStoreModels.isEmpty()) {
            // 最后检测手机上所有的应用商店
            intent.setPackage(null);
            if (IntentUtils.isIntentResolvable(activity, intent)) {
                activity.startActivity(intent);
                return;
            }
        }

        try {
            // List order is priority order, and the first installed, resolvable store wins.
            for (int i = 0; i < appStoreOpenOrderModel.appStoreModels.size(); i++) {
                String packagename = appStoreOpenOrderModel.appStoreModels.get(i).packageName;
                if (AppInfoUtils.isPackageInstalled(activity, packagename)) {
                    intent.setPackage(packagename);
                    if (IntentUtils.isIntentResolvable(activity, intent)) {
                        activity.startActivity(intent);
                        return;
                    }
                }
            }
            //找不到指定顺序中的商店，则直接打开手机上有的。
            intent.setPackage(null);
            if (IntentUtils.isIntentResolvable(activity, intent)) {
                activity.startActivity(intent);
                return;
            }
        } catch (Throwable e) {
        }

    }

    /**
     * The first argument receives the child row index from getChildView, and each row covers
     * categories 4r to 4r+3. For example, with 10 categories there are ceil(10/4.0)=3 rows. For
     * row 2, (2+1)*4=12 exceeds 10, so only indices 8 and 9 are taken.
     */
    public View createCategoryRowView(int groupPosition, View convertView, HashMap<String, Object> hashData) {
        List<CategoryModel> categoryModels = (List<CategoryModel>) hashData.get(SECTION_DATA);
        convertView = createCategoryView();
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        List<CategoryModel> groupCategories = new ArrayList<>();

        // This branch handles a final, partly filled row. The else branch only runs when all four
        // indices exist.
        if ((groupPosition + 1) * 4 > categoryModels.size()) {
            for (int i = groupPosition * 4; i < categoryModels.size(); i++)
                groupCategories.add(categoryModels.get(i));
        } else {
            groupCategories.add(categoryModels.get(groupPosition * 4));
            groupCategories.add(categoryModels.get(groupPosition * 4 + 1));
            groupCategories.add(categoryModels.get(groupPosition * 4 + 2));
            groupCategories.add(categoryModels.get(groupPosition * 4 + 3));
        }

        bindCategoryButtons(categoryModels, groupCategories, viewHolder);
        // Setting a listener makes the row view clickable, so taps between the buttons are taken
        // by the row and not passed to the list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }


    /**
     * Only swaps the list reference. No change notification is sent from this method.
     */
    public void setSections(ArrayList<HashMap<String, Object>> sections) {
        this.sections = sections;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the section's whole payload whatever childPosition is, not a per-row item.
        return sections.get(groupPosition).get(SECTION_DATA);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions, unique only within a group, which matches hasStableIds
        // returning false.
        return childPosition;
    }

    /**
     * Builds the row for the group's section key. An unrecognized key inflates the header layout,
     * although getChildrenCount gives such a group zero rows.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HashMap<String, Object> hashData = sections.get(groupPosition);

        if (hashData.get(SECTION_TITLE).equals(SECTION_CATEGORY)) {
            convertView = createCategoryRowView(childPosition, convertView, hashData);
        } else if (hashData.get(SECTION_TITLE).equals(SECTION_ZUIMEI_APP)) {
            convertView = createZuimeiAppView(childPosition, convertView, isLastChild, hashData);
        } else if (hashData.get(SECTION_TITLE).equals(SECTION_APP_PROMOTE)) {
            convertView = createAppPromView(childPosition, convertView, hashData);
        } else if (hashData.get(SECTION_TITLE).equals(SECTION_RATE_APP)) {
            convertView = createRateAppView(childPosition, convertView, isLastChild, hashData);
        } else {
            convertView = View.inflate(activity, R.layout.sidebar_section_header, null);
        }
        return convertView;
    }

    /**
     * Category sections get ceil(n/4) rows and app sections get ceil(n/2). Promotion and rating
     * get one row each, and anything else gets none. Dividing by 4.0 or 2.0 keeps the fraction:
     * 10/4.0=2.5 rounds up to 3, whereas integer 10/4 would give 2 and lose the final row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        HashMap<String, Object> hashData = sections.get(groupPosition);
        if (hashData.get(SECTION_TITLE).equals(SECTION_CATEGORY)) {
            return (int) Math.ceil(((List<CategoryModel>) hashData.get(SECTION_DATA)).size() / 4.0);
        } else if (hashData.get(SECTION_TITLE).equals(SECTION_ZUIMEI_APP)) {
            return (int) Math.ceil((((CategoryModel) hashData.get(SECTION_DATA)).categoryAppModels.size()) / 2.0);
        } else if (hashData.get(SECTION_TITLE).equals(SECTION_APP_PROMOTE)) {
            return 1;
        } else if (hashData.get(SECTION_TITLE).equals(SECTION_RATE_APP)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sections.get(groupPosition).get(SECTION_TITLE);
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Maps each section key to its title string. An unrecognized key leaves the layout's own text.
     * The empty click listener makes the header clickable, so taps stay on the header view instead
     * of reaching the list's group-click handling that expands or collapses a group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = View.inflate(activity, R.layout.sidebar_section_header, null);
        TextView sectionTitle = (TextView) convertView.findViewById(R.id.txt_section_title);
        String title = (String) sections.get(groupPosition).get(SECTION_TITLE);
        if (title.equals(SECTION_CATEGORY)) {
            sectionTitle.setText(R.string.app_category);
        } else if (title.equals(SECTION_ZUIMEI_APP)) {
            sectionTitle.setText(R.string.zuimei_apps);
        } else if (title.equals(SECTION_APP_PROMOTE)) {
            sectionTitle.setText(R.string.app_prom);
        } else if (title.equals(SECTION_RATE_APP)) {
            sectionTitle.setText(R.string.rate_app);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Holds the four category buttons, matching the loop bound of 4 in bindCategoryButtons.
     */
    class ViewHolder {
        Button[] buttons = new Button[4];
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, so they change whenever sections are replaced or
        // reordered.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are never selectable list items. All interaction goes through the buttons and
        // images inside them.
        return false;
    }
}
