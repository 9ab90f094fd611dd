/*
 * Feeds an ExpandableListView in the side navigation from a list of maps; each map names its
 * section kind under SECTION_TITLE and carries its payload under SECTION_DATA. Group views show a
 * header string chosen by section kind. getChildView sends each row to one of four builders:
 * category rows of up to four buttons, app rows of up to two buttons, a promotion image, or a rate
 * and feedback pair. Button and image taps log an analytics event, then hand off to a category
 * callback, a detail-page helper, a download, a browser link or an app store. Every view is
 * inflated fresh, so per-row state lives only in view tags and listener captures.
 */
package com.calneren.niceapp.activity.fragment.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.calneren.niceapp.activity.AbsBaseSlidingMenuActivity;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.activity.fragment.SideNavigationFragment;
import com.calneren.niceapp.model.AppRecommendModel;
import com.calneren.niceapp.model.AppStoreModel;
import com.calneren.niceapp.model.AppStoreOpenOrderModel;
import com.calneren.niceapp.model.CategoryAppModel;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.util.DetailRequestCacheUtil;
import com.calneren.niceapp.util.DownloadUtils;
import com.calneren.niceapp.util.LinkHandler;
import com.calneren.niceapp.util.SettingUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.common.feedback.FeedbackUtils;
import com.garvinex.suite.utils.app.AppStoreUtil;
import com.garvinex.suite.utils.app.AppUtil;
import com.garvinex.suite.utils.device.DeviceUtil;
import com.garvinex.suite.utils.intent.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SideNavCategoryAdapter extends BaseExpandableListAdapter {

    /**
     * SECTION_TITLE and SECTION_DATA are map keys; the other constants are the values stored under
     * SECTION_TITLE. They are compared with equals, so maps built elsewhere must use these same
     * strings.
     */
    public static String SECTION_TITLE = "SectionTitle";
    public static String SECTION_CATEGORY = "SectionCategory";
    public static String SECTION_ZUIMEI_APP = "SectionZuimeiApp";
    public static String SECTION_APP_PROMOTE = "SectionAppPromote";
    public static String SECTION_RATE = "SectionRateApp";
    public static String SECTION_DATA = "SectionData";

    /**
     * The type of SECTION_DATA depends on the section kind: a List of CategoryModel for
     * categories, a CategoryModel with categoryAppModels for the app section, and an
     * AppRecommendModel for promotion. The rate section reads no data.
     */
    private ArrayList<HashMap<String, Object>> mDataSet;
    private AbsBaseSlidingMenuActivity mActivity;

    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;

    /**
     * Receives the tapped category and its index in the full category list; it is invoked only
     * from gotoCategoryFragment.
     */
    private SideNavigationFragment.OnCategorySelected mOnCategorySelected;

    public SideNavCategoryAdapter(AbsBaseSlidingMenuActivity activity, ArrayList<HashMap<String, Object>> dataSet, SideNavigationFragment.OnCategorySelected onCategorySelected) {
        mActivity = activity;
        mDataSet = dataSet;

        // Options for the promotion cover: the ImageView is cleared before each load so an earlier
        // image does not show in the meantime. Results are cached in memory and on disk, and the
        // bitmap is scaled to the exact target size.
        mOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        mImageLoader = ImageLoader.getInstance();

        mOnCategorySelected = onCategorySelected;
    }

    /**
     * Only swaps the reference; the list redraws after the caller invokes notifyDataSetChanged.
     */
    public void setDataSet(ArrayList<HashMap<String, Object>> mDataSet) {
        this.mDataSet = mDataSet;
    }

    @Override
    public int getGroupCount() {
        return mDataSet.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Gives the row count per section; for example, ten categories give ceil(10 / 4.0) = 3
        // rows and five apps give ceil(5 / 2.0) = 3. Promotion and rate always take one row, and
        // any unknown kind takes none, so its header shows alone.
        int childCount = 1;
        HashMap<String, Object> map = mDataSet.get(groupPosition);
        if (map.get(SECTION_TITLE).equals(SECTION_CATEGORY)) {
            // four categories per row
            List<CategoryModel> categoryList = (List<CategoryModel>) map.get(SECTION_DATA);
            childCount = (int) Math.ceil(categoryList.size() / 4.0);
        } else if (map.get(SECTION_TITLE).equals(SECTION_ZUIMEI_APP)) {
            // two apps per row
            CategoryModel categoryModel = (CategoryModel) map.get(SECTION_DATA);
            childCount = (int) Math.ceil(categoryModel.categoryAppModels.size() / 2.0);
        } else if (map.get(SECTION_TITLE).equals(SECTION_APP_PROMOTE) ||
                map.get(SECTION_TITLE).equals(SECTION_RATE)) {
            childCount = 1;
        } else {
            childCount = 0;
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        HashMap<String, Object> map = mDataSet.get(groupPosition);
        return map.get(SECTION_TITLE);
    }

    /**
     * Returns the whole section payload whatever childPosition is; the row builders slice it
     * themselves.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        HashMap<String, Object> map = mDataSet.get(groupPosition);
        return map.get(SECTION_DATA);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header is inflated on each call and convertView is not read; an unknown kind keeps
        // the layout's default title text.
        View view = View.inflate(mActivity, R.layout.sidebar_section_header, null);
        TextView titleText = (TextView) view.findViewById(R.id.txt_section_title);
        HashMap<String, Object> map = mDataSet.get(groupPosition);
        String titleKey = (String) map.get(SECTION_TITLE);
        if (titleKey.equals(SECTION_CATEGORY)) {
            titleText.setText(R.string.app_category);
        } else if (titleKey.equals(SECTION_ZUIMEI_APP)) {
            titleText.setText(R.string.zuimei_apps);
        } else if (titleKey.equals(SECTION_APP_PROMOTE)) {
            titleText.setText(R.string.app_prom);
        } else if (titleKey.equals(SECTION_RATE)) {
            titleText.setText(R.string.rate_app);
        }
        // The empty listener makes the header clickable, so the view consumes the tap and it never
        // reaches the list's own group click handling.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HashMap<String, Object> map = mDataSet.get(groupPosition);
        // Chained by section kind; the fallback inflates a header layout so a view is still
        // returned for an unexpected kind.
        return map.get(SECTION_TITLE).equals(SECTION_CATEGORY) ? getCategoryView(childPosition, convertView, map) :
                map.get(SECTION_TITLE).equals(SECTION_ZUIMEI_APP) ? getZuimeiAppView(childPosition, convertView, isLastChild, map) :
                        map.get(SECTION_TITLE).equals(SECTION_APP_PROMOTE) ? getAppPromView(childPosition, convertView, map) :
                                map.get(SECTION_TITLE).equals(SECTION_RATE) ? getRateZuimeiAppView(childPosition, convertView, isLastChild, map) :
                                        View.inflate(mActivity, R.layout.sidebar_section_header, null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not list-selectable; each row handles taps through its own buttons instead.
        return false;
    }

    @SuppressWarnings("unchecked")
    public View getCategoryView(int position, View convertView, HashMap<String, Object> map) {
        final List<CategoryModel> mCategoryList = (List<CategoryModel>) map.get(SECTION_DATA);
        View view = generateCategoryView();
        CategoryViewHolder holder = (CategoryViewHolder) view.getTag();

        List<CategoryModel> cList = new ArrayList<CategoryModel>();
        // Takes the four categories for this row, or the remainder on the last row. With ten
        // categories and position 2, (2+1)*4 = 12 exceeds 10, so indices 8 and 9 are copied and
        // the row gets two buttons.
        if (((position + 1) * 4) > mCategoryList.size()) {
            for (int i = position * 4; i < mCategoryList.size(); i++) {
                cList.add(mCategoryList.get(i));
            }
        } else {
            cList.add(mCategoryList.get(position * 4));
            cList.add(mCategoryList.get(position * 4 + 1));
            cList.add(mCategoryList.get(position * 4 + 2));
            cList.add(mCategoryList.get(position * 4 + 3));
        }
        // The full list is passed as well so that a tap can report its index in the whole list
        // rather than in the row.
        initCategoryView(mCategoryList, cList, holder);

        // As in getGroupView, this empty listener keeps taps on the row background from reaching
        // the list.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        return view;
    }

    /**
     * Wires the four button ids into a holder stored as the view tag; getCategoryView reads it
     * straight back.
     */
    private View generateCategoryView() {
        View view = View.inflate(mActivity, R.layout.sidebar_category_adapter, null);
        CategoryViewHolder viewHolder = new CategoryViewHolder();
        viewHolder.categoryButtons[0] = (Button) view.findViewById(R.id.btn_category_1);
        viewHolder.categoryButtons[1] = (Button) view.findViewById(R.id.btn_category_2);
        viewHolder.categoryButtons[2] = (Button) view.findViewById(R.id.btn_category_3);
        viewHolder.categoryButtons[3] = (Button) view.findViewById(R.id.btn_category_4);
        view.setTag(viewHolder);
        return view;
    }

    private void initCategoryView(final List<CategoryModel> mCategoryList, List<CategoryModel> categoryList, CategoryViewHolder holder) {
        for (int i = 0; i < 4; i++) {
            // Slots past the row's size become INVISIBLE rather than GONE, so they keep their
            // space and the visible buttons stay in the same columns as full rows.
            if (i <= categoryList.size() - 1) {
                CategoryModel categoryModel = categoryList.get(i);
                holder.categoryButtons[i].setText(categoryModel.categoryName);
                holder.categoryButtons[i].setVisibility(View.VISIBLE);

                // The model rides on the button tag, so the click listener reads which category
                // was tapped from the clicked view.
                holder.categoryButtons[i].setTag(categoryModel);
                holder.categoryButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoCategoryFragment(mCategoryList, (CategoryModel) view.getTag());
                    }
                });
            } else {
                holder.categoryButtons[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void gotoCategoryFragment(List<CategoryModel> mCategoryList, CategoryModel model) {
        // Skipped when the activity is finishing, so no event or callback runs into a closing
        // screen.
        if (!mActivity.isFinishing()) {
            MobclickAgent.onEvent(mActivity, "ClickSideMenuCategory", model.categoryName);
            // indexOf uses equals and returns the first match in the full list; that index and the
            // model go to the fragment's callback.
            int pos = mCategoryList.indexOf(model);
            mOnCategorySelected.onSelected(pos, model);
        }
    }

    private View getZuimeiAppView(int position, View convertView, boolean isLastChild, HashMap<String, Object> map) {
        CategoryModel categoryModel = (CategoryModel) map.get(SECTION_DATA);
        // Row position maps to the app pair at indices position*2 and position*2+1.
        CategoryAppModel categoryAppModel1 = categoryModel.categoryAppModels.get(position * 2);
        CategoryAppModel categoryAppModel2 = null;

        View view = View.inflate(mActivity, R.layout.sidebar_zuimei_app_adapter, null);
        Button zuimeiApp1Btn = (Button) view.findViewById(R.id.btn_zuimei_app_1);
        Button zuimeiApp2Btn = (Button) view.findViewById(R.id.btn_zuimei_app_2);
        zuimeiApp1Btn.setTag(categoryAppModel1);
        // The second slot is hidden only on the last row of an odd-sized list. With five apps, the
        // third row (position 2) holds index 4 alone; every other row reads its second app.
        if (categoryModel.categoryAppModels.size() % 2 == 1 && isLastChild) {
            zuimeiApp2Btn.setVisibility(View.INVISIBLE);
        } else {
            zuimeiApp2Btn.setVisibility(View.VISIBLE);
            categoryAppModel2 = categoryModel.categoryAppModels.get(position * 2 + 1);
            zuimeiApp2Btn.setTag(categoryAppModel2);
        }
        zuimeiApp1Btn.setText(categoryAppModel1.appName);
        // A hidden second button gets empty text and no tag.
        zuimeiApp2Btn.setText(categoryAppModel2 == null ? "" : categoryAppModel2.appName);
        zuimeiApp1Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CategoryAppModel categoryAppModel = (CategoryAppModel) view.getTag();
                gotoDetailActivity(categoryAppModel);
            }
        });
        zuimeiApp2Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CategoryAppModel categoryAppModel = (CategoryAppModel) view.getTag();
                gotoDetailActivity(categoryAppModel);
            }
        });
        return view;
    }

    private void gotoDetailActivity(CategoryAppModel categoryAppModel) {
        // Guards against a button whose tag was never set.
        if (categoryAppModel != null) {
            // Appending "" turns a null app name into the text "null" for the event.
            MobclickAgent.onEvent(mActivity, "ClickSideMenuZuimeiApp", categoryAppModel.appName + "");
            DetailRequestCacheUtil util = new DetailRequestCacheUtil(mActivity);
            // The type string picks the detail page; any other type does nothing after the event
            // is logged.
            if (categoryAppModel.type.equals("zuimei.daily"))
                util.gotoNiceDailyDetail(categoryAppModel.appId);
            else if (categoryAppModel.type.equals("zuimei.community"))
                util.gotoCommunityDetail(categoryAppModel.appId);
        }
    }

    private View getAppPromView(int position, View convertView, HashMap<String, Object> map) {
        final AppRecommendModel appRecommendModel = (AppRecommendModel) map.get(SECTION_DATA);
        View view = View.inflate(mActivity, R.layout.sidebar_app_prom_adapter, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.img_app_prom);
        // Loads the cover asynchronously with the shared options.
        mImageLoader.displayImage(appRecommendModel.coverUrl, imageView, mOptions);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mActivity, "ClickSideMenuAppProm", appRecommendModel.title + "");
                // downloadType selects the action: link_open routes through LinkHandler,
                // direct_download asks for confirmation first, and appstore_download opens a store
                // page. Any other value only logs the event.
                if (appRecommendModel.downloadType.equals("link_open")) {
                    LinkHandler linkHandler = new LinkHandler(mActivity);
                    linkHandler.redirectUrl(appRecommendModel.linkUrl);
                } else if (appRecommendModel.downloadType.equals("direct_download")) {
                    directDownload(appRecommendModel);
                } else if (appRecommendModel.downloadType.equals("appstore_download")) {
                    appStoreDownload(appRecommendModel);
                }
            }
        });

        Button whyBtn = (Button) view.findViewById(R.id.btn_why_prom);
        whyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mActivity, "ClickSideMenuWhyPromote");
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // The page address comes from a string resource and is passed under the "URL"
                // extra.
                intent.putExtra("URL", mActivity.getString(R.string.why_promote_url));
                mActivity.startActivity(intent);
            }
        });

        return view;
    }

    private void directDownload(final AppRecommendModel appRecommendModel) {
        // Confirmation dialog; cancel, back or a touch outside only dismisses it.
        final Dialog alertDialog = new AlertDialog.Builder(mActivity)
                .setMessage("马上尝鲜「" + appRecommendModel.title + "」？")
                .setTitle(R.string.dowload_tips)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Starts the download with the title and a progress text. If that
                            // throws, the link is opened with ACTION_VIEW instead, and a failure
                            // there is swallowed, so the tap ends silently.
                            DownloadUtils.startDownload(appRecommendModel.downloadUrl, 0, appRecommendModel.title, mActivity.getString(R.string.downloading), "nice_apps_garvinex", true);
                            Toast.makeText(mActivity, R.string.start_download, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            // fall back to opening the download link in a browser
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(appRecommendModel.downloadUrl));
                                mActivity.startActivity(intent);
                            } catch (Exception exception) {
                            }
                        }
                    }
                })
                .create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private void appStoreDownload(AppRecommendModel appRecommendModel) {
        Intent appIntent = new Intent("android.intent.action.VIEW");
        // A market details URI for the promoted package, which any installed store app may handle.
        appIntent.setData(Uri.parse("market://details?id=" + appRecommendModel.packageName));
        AppStoreOpenOrderModel appStoreOpenOrderModel = SettingUtils.parseAppStoreOpenOrderModel();
        // Without a configured store order, the first try is any handler for the market URI; when
        // one exists the method returns here.
        if (appStoreOpenOrderModel == null || appStoreOpenOrderModel.appStoreModels == null || appStoreOpenOrderModel.appStoreModels.isEmpty()) {
            appIntent.setPackage(null);
            if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                mActivity.startActivity(appIntent);
                return;
            }
        }

        try {
            // try the configured stores in order, then any market handler
            for (int i = 0; i < appStoreOpenOrderModel.appStoreModels.size(); i++) {
                AppStoreModel appStoreModel = appStoreOpenOrderModel.appStoreModels.get(i);
                String storePkgName = appStoreModel.packageName;
                if (AppUtil.isAppInstalled(mActivity, storePkgName)) {
                    appIntent.setPackage(storePkgName);
                    if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                        mActivity.startActivity(appIntent);
                        return;
                    }
                }
            }
            appIntent.setPackage(null);
            if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                mActivity.startActivity(appIntent);
                return;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * A good rating leads to this app's store page; a bad rating leads to the feedback screen
     * instead of the store.
     */
    private View getRateZuimeiAppView(int position, View convertView, boolean isLastChild, HashMap<String, Object> map) {
        View view = View.inflate(mActivity, R.layout.sidebar_rate_app_adapter, null);
        Button rateGoodBtn = (Button) view.findViewById(R.id.btn_rate_good);
        Button rateBadBtn = (Button) view.findViewById(R.id.btn_rate_bad);
        rateGoodBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mActivity, "ClickRateGoodFromSideMenu");
                openAppStore();
            }
        });
        rateBadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mActivity, "ClickFeedbackFromSideMenu");
                FeedbackUtils.startFeedbackActivity(mActivity);
            }
        });
        return view;
    }

    private void openAppStore() {
        Intent appIntent = new Intent("android.intent.action.VIEW");
        // Targets this app's own store page, using its package name.
        appIntent.setData(Uri.parse("market://details?id=" + AppUtil.getPackageName(mActivity)));

        // Maps the channel value from the manifest metadata to a store package; if that store is
        // installed, it is tried first.
        String storePackageName = AppStoreUtil.getPackageNameByChannel(AppUtil.getAppMetaData(mActivity, "UMENG_CHANNEL"));
        if (!TextUtils.isEmpty(storePackageName) && AppUtil.isAppInstalled(mActivity, storePackageName)) {
            // Two store packages need their own URI scheme, so the data is replaced before
            // targeting them; any other channel store gets the market URI.
            if ("com.meizu.mstore".equals(storePackageName)) {
                appIntent.setData(Uri.parse("mstore:http://app.meizu.com/phone/apps/" + AppUtil.getPackageName(mActivity)));
                appIntent.setPackage("com.meizu.mstore");
                if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                    mActivity.startActivity(appIntent);
                    return;
                }
            } else if ("com.amazon.venezia".equals(storePackageName)) {
                appIntent.setData(Uri.parse("amzn://apps/android?p=" + AppUtil.getPackageName(mActivity)));
                appIntent.setPackage("com.amazon.venezia");
                if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                    mActivity.startActivity(appIntent);
                    return;
                }
            } else {
                appIntent.setPackage(storePackageName);
                if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                    mActivity.startActivity(appIntent);
                    return;
                }
            }
        }

        // Next come two device-vendor checks, each targeting that vendor's store when it can
        // resolve the intent.
        if (DeviceUtil.isMeizu()) {
            appIntent.setData(Uri.parse("mstore:http://app.meizu.com/phone/apps/" + AppUtil.getPackageName(mActivity)));
            appIntent.setPackage("com.meizu.mstore");
            if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                mActivity.startActivity(appIntent);
                return;
            }
        }

        if (DeviceUtil.isMiui(mActivity)) {
            appIntent.setPackage("com.xiaomi.market");
            if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                mActivity.startActivity(appIntent);
                return;
            }
        }

        // Then a fixed list of store packages is tried in order, each only if installed and
        // resolvable, followed by any handler at all. The first one that resolves is started and
        // the method returns.
        try {
            if (AppUtil.isAppInstalled(mActivity, "com.xiaomi.market")) {
                appIntent.setPackage("com.xiaomi.market");
                if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                    mActivity.startActivity(appIntent);
                    return;
                }
            }

            if (AppUtil.isAppInstalled(mActivity, "com.wandoujia.phoenix2")) {
                appIntent.setPackage("com.wandoujia.phoenix2");
                if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                    mActivity.startActivity(appIntent);
                    return;
                }
            }

            if (AppUtil.isAppInstalled(mActivity, "com.tencent.android.qqdownloader")) {
                appIntent.setPackage("com.tencent.android.qqdownloader");
                if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                    mActivity.startActivity(appIntent);
                    return;
                }
            }

            appIntent.setPackage(null);
            if (IntentUtil.isIntentAvailable(mActivity, appIntent)) {
                mActivity.startActivity(appIntent);
                return;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Holds the four category buttons of one row in layout order, so initCategoryView can address
     * them by index 0 to 3.
     */
    class CategoryViewHolder {
        Button[] categoryButtons = new Button[4];
    }
}
