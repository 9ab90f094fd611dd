/*
 * Feeds an expandable list in which each group is a category and each child row is one app of that
 * category, followed by a footer row drawn as the bottom edge of the category's board. Child rows
 * reuse views through a holder stored as a view tag, and the current app model is re-tagged on
 * every bind so the shared click listeners can read it back from the clicked view. Tapping a row's
 * download button either opens a detail screen or expands the row to show up to four
 * download-source buttons. Expand and collapse run through the list view, whose animation
 * callbacks clear the animating flag and finish an expand that had to wait for other rows to
 * collapse. Source buttons open a store app, a web page or a direct download, each after logging a
 * statistics event.
 */
package com.calneren.niceapp.activity.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.CategoryAppsActivity;
import com.calneren.niceapp.activity.WebViewActivity;
import com.calneren.niceapp.model.CategoryAppModel;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.model.DownloadSource;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.StatisticsService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.DetailRequestCacheUtil;
import com.calneren.niceapp.util.DownloadUtils;
import com.calneren.niceapp.util.SecrUtils;
import com.calneren.niceapp.util.ZMStatisticsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.intent.IntentUtils;
import com.garvinex.suite.utils.log.Logger;
import com.drarivo.suite.expandablecell.listview.ExpandCollapseAnimListener;
import com.drarivo.suite.expandablecell.listview.ExpandableCellLayout;
import com.drarivo.suite.expandablecell.listview.ExpandableCellListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses can change footer clickability, the detail-tap analytics event and the statistics
 * payload by overriding the protected hooks.
 */
public class CategoryAdapter extends BaseExpandableListAdapter {

    private Handler mHandler;
    protected Context mContext;
    private UserModel mUserModel;
    private List<CategoryModel> categoryList;
    protected LayoutInflater inflater;
    protected ImageLoader mImageLoader;
    protected DisplayImageOptions mOptions;
    private int mLayoutViewResourceId;
    private ExpandableCellListView mListView;
    /**
     * Set by the download click when other expanded rows had to be collapsed first; onCollapseEnd
     * reads it to run the deferred expand of the clicked row and then clears it.
     */
    boolean needCollapseOtherView = false;
    /**
     * True from the start callback to the end callback of an expand or collapse animation;
     * download clicks are ignored while it is set.
     */
    boolean isAnimating = false;

    /**
     * The download button that started the latest expand or collapse; it is disabled on click and
     * re-enabled in the end callbacks so it cannot be tapped twice mid-animation.
     */
    private View currentDownloadBtn;
    /**
     * Together with currentExpandView, holds the row that must expand once the collapse of other
     * rows has finished.
     */
    private CategoryAppModel currentExpandCategoryAppModel;
    private View currentExpandView;

    /**
     * Wraps the single model in a new one-element list; no footer entry is appended here, unlike
     * the list overload of setCategoryList.
     */
    public CategoryAdapter(Context context, int textViewResourceId, CategoryModel categoryModel, ExpandableCellListView listView) {
        mContext = context;
        mLayoutViewResourceId = textViewResourceId;

        categoryList = new ArrayList<CategoryModel>();
        categoryList.add(categoryModel);

        mListView = listView;

        init();
    }

    public CategoryAdapter(Context context, int textViewResourceId, List<CategoryModel> objects, ExpandableCellListView listView) {
        mContext = context;
        mLayoutViewResourceId = textViewResourceId;

        // Appends the footer entry to each category's app list, which changes the lists inside the
        // caller's models.
        setCategoryList(objects);

        categoryList = objects;

        mListView = listView;

        init();
    }

    /**
     * The context must be an Activity because the inflater is taken from it by a cast, and the
     * list view must be non-null because the animation listener is registered on it here.
     */
    private void init() {
        mUserModel = UserService.getUser();

        inflater = ((Activity) mContext).getLayoutInflater();

        // These options apply only to child app icons, showing the loading icon while loading, on
        // failure and for an empty URI, and resetting the view first so a recycled row never shows
        // the previous app's icon.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_icon)
                .showImageOnFail(R.drawable.loading_icon)
                .showImageOnLoading(R.drawable.loading_icon)
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();

        mImageLoader = ImageLoader.getInstance();

        // Bound to the looper of the constructing thread; the deferred expand in onCollapseEnd is
        // posted to it.
        mHandler = new Handler();

        mListView.setExpandCollapseAnimListener(mExpandCollapseAnimListener);
    }

    /**
     * Stores the list and gives each non-empty category one extra footer entry with appId -1, for
     * example three apps become four children with the footer at position 3.
     */
    public void setCategoryList(List<CategoryModel> categoryList) {
        this.categoryList = categoryList;

        for (CategoryModel categoryModel : categoryList) {

            if(categoryModel == null || categoryModel.categoryAppModels == null || categoryModel.categoryAppModels.size() <= 0) {
                continue;
            }

            // Checking the last entry keeps repeated calls from appending a second footer, since
            // an appId of -1 marks the footer.
            CategoryAppModel lastModel = categoryModel.categoryAppModels.get(categoryModel.categoryAppModels.size() - 1);

            //验证是否是分类页的最后一个View
            if(lastModel.appId != -1) {
                CategoryAppModel firstModel = categoryModel.categoryAppModels.get(0);
                // The footer borrows the first app's collapsed height and download sources so it
                // has the same row height and a non-null source list when bound.
                CategoryAppModel categoryAppModel = new CategoryAppModel(firstModel.getCollapsedHeight());
                categoryAppModel.appId = -1;
                categoryAppModel.downloadSources = firstModel.downloadSources;
                categoryModel.categoryAppModels.add(categoryAppModel);
            }
        }
    }

    /**
     * Replaces the data with a one-element list and appends no footer entry.
     */
    public void setCategoryList(CategoryModel categoryModel) {
        List<CategoryModel> list = new ArrayList<CategoryModel>();
        list.add(categoryModel);
        this.categoryList = list;
    }

    @Override
    public int getGroupCount() {
        return categoryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count includes the footer entry when setCategoryList added one.
        return categoryList.get(groupPosition).categoryAppModels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categoryList.get(groupPosition).categoryAppModels.get(
                childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Group rows need no holder because they have only two child views to look up on each
        // bind.
        final CategoryModel categoryModel = categoryList.get(groupPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.niceapp_category_group_adapter,
                    parent, false);
        }

        TextView categoryNameTxt = (TextView) convertView.findViewById(R.id.txt_category_name);
        ImageView categoryIconImg = (ImageView) convertView.findViewById(R.id.img_category_icon);

        categoryNameTxt.setText(categoryModel.categoryName);

        //重置图片，避免错位现象。
        categoryIconImg.setImageBitmap(null);
        // Uses the loader's default display options, not mOptions, so the group icon gets no
        // placeholder.
        mImageLoader.displayImage(categoryModel.iconUrl, categoryIconImg);

        // Tapping the whole group header logs an analytics event named after the category and
        // opens the category's full app list, passing the model as an extra.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "ClickCategoryMore", categoryModel.categoryName);

                Intent intent = new Intent(mContext, CategoryAppsActivity.class);
                intent.putExtra("CategoryModel", categoryModel);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The holder is built once per inflated view; a recycled view brings its holder back
        // through the ui_holder tag.
        CategoryAppModel categoryAppModel = categoryList.get(groupPosition).categoryAppModels.get(childPosition);
        ViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate(mLayoutViewResourceId,
                    parent, false);

            holder = parseViews(convertView, categoryAppModel);

            // ui holder
            convertView.setTag(R.id.ui_holder, holder);

        } else {
            holder = (ViewHolder) convertView.getTag(R.id.ui_holder);
        }

        // data holder
        convertView.setTag(R.id.data_holder, categoryAppModel);

        // The shared download listener has no other way to find its row, so the button carries
        // both the row view and the model as tags.
        holder.downloadBtn.setTag(R.id.convert_view, convertView);
        holder.downloadBtn.setTag(R.id.category_app_model, categoryAppModel);

        holder.txtAppName.setText(categoryAppModel.appName);
        holder.txtAppSubTitle.setText(categoryAppModel.subTitle);
        mImageLoader.displayImage(categoryAppModel.iconUrl, holder.imgAppIcon,
                mOptions);

        // 循环判断是否需要隐藏list View 的 item
        setItemVisibility(childPosition, categoryList.get(groupPosition).categoryAppModels.size(), holder);

        // 根据位置，显示item 背景
        setItemBg(childPosition, categoryList.get(groupPosition).categoryAppModels.size(), holder);

        // 设置展开View 的高度
        holder.expandableCellLayout.setExpandedHeight(categoryAppModel
                .getExpandedHeight());
        // 设置View的大小改变时的监听接口对象
        holder.expandableCellLayout
                .setSizeChangedListener(categoryAppModel);

        // Must come after setItemVisibility, which makes the expandable area visible for every
        // non-footer row; this check hides it again unless the model is marked expanded.
        if (!categoryAppModel.isExpanded()) {// 如果appInfo Model里的标志为折叠，让背景不可见
            holder.expandableCellLayout.setVisibility(View.GONE);
        } else {// 如果appInfo Model里的标志为展开，让背景可见
            holder.expandableCellLayout.setVisibility(View.VISIBLE);
        }

        // 下载图标显示区分
        if (categoryAppModel.isApp == 0) {
            // Non-app entries and apps needing a newer SDK than the device show the enter icon;
            // the download listener checks the same two conditions and opens the detail instead of
            // expanding.
            holder.downloadBtn.setImageResource(R.drawable.btn_category_enter_topic);
        } else if (categoryAppModel.minSdkVer > Build.VERSION.SDK_INT) {
            holder.downloadBtn.setImageResource(R.drawable.btn_category_enter_topic);
        } else {
            holder.downloadBtn.setImageResource(R.drawable.btn_download);
        }

        holder.downloadBtn.setOnClickListener(downloadOnClickListener);

        // Source buttons fill in order, so two sources show buttons 1 and 2 and hide 3 and 4;
        // sources past the fourth have no button.
        for(int i=0; i<holder.downloadBtnList.size(); i++){
            ImageButton downloadSourceBtn = holder.downloadBtnList.get(i);
            if(i < categoryAppModel.downloadSources.size()){
                downloadSourceBtn.setImageResource(categoryAppModel.downloadSources.get(i).bgResId);
                downloadSourceBtn.setVisibility(View.VISIBLE);
                // The source itself is the button's tag, read back by
                // downloadSourceOnClickListener.
                downloadSourceBtn.setTag(categoryAppModel.downloadSources.get(i));

                downloadSourceBtn.setOnClickListener(downloadSourceOnClickListener);
            } else {
                downloadSourceBtn.setVisibility(View.GONE);
            }
        }

        // Every row but the last gets the detail click listener; the last row gets it only when
        // canLastOneClick is overridden to return true.
        if(canLastOneClick()){
            convertView.setOnClickListener(getChildOnClickListener());
        } else if(childPosition+1 != categoryList.get(groupPosition).categoryAppModels.size()) {
            convertView.setOnClickListener(getChildOnClickListener());
        }

        return convertView;
    }

    /**
     * Hook for subclasses; returning true lets the final row open a detail page like the others.
     */
    protected boolean canLastOneClick() {
        return false;
    }

    protected View.OnClickListener getChildOnClickListener(){
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Reads the model from the data_holder tag set on each bind, so a recycled row
                // always opens its current app.
                CategoryAppModel categoryAppModel = (CategoryAppModel) view.getTag(R.id.data_holder);

                gotoDetailActivity(categoryAppModel);
            }
        };
    }

    private void gotoDetailActivity(CategoryAppModel categoryAppModel) {
        // Only the two known type strings lead anywhere; any other type logs the analytics event
        // but opens nothing.
        if (categoryAppModel !=null && categoryAppModel.type != null) {

            trackGoToDetail(categoryAppModel);

            DetailRequestCacheUtil util = new DetailRequestCacheUtil(mContext);

            if (categoryAppModel.type.equals("zuimei.daily")) {
                util.gotoNiceDailyDetail(categoryAppModel.appId);
            }
            // 打开社区详情的入口
            else if (categoryAppModel.type.equals("zuimei.community")) {
                util.gotoCommunityDetail(categoryAppModel.appId);
            }
        }
    }

    protected void trackGoToDetail(CategoryAppModel categoryAppModel){
        // Reports the tapped app's name as the event label.
        MobclickAgent.onEvent(mContext, "ClickCategoryTopApp", categoryAppModel.appName);
    }

    View.OnClickListener downloadOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // 禁止展开收起时，点击有效。
            if (isAnimating)
                return;

            // Expansion only applies to installable apps whose minimum SDK the device meets; every
            // other entry goes straight to its detail page.
            CategoryAppModel categoryAppModel = (CategoryAppModel) view.getTag(R.id.category_app_model);

            if (categoryAppModel.isApp != 0 && categoryAppModel.minSdkVer <= Build.VERSION.SDK_INT) {

                currentDownloadBtn = view;
                view.setEnabled(false);

                final View convertView = (View) view.getTag(R.id.convert_view);
                needCollapseOtherView = false;
                // 展开折叠的

                if (!categoryAppModel.isExpanded()) {
                    // 如果不是展开状态，点击后，就展开。
                    //判断是否需要折叠已经展开的View

                    int lastPosition = mListView.getChildCount();

                    // Only rows currently attached to the list are scanned, and the clicked row is
                    // skipped so it is not collapsed here.
                    for (int i = 0; i < lastPosition; i++) {
                        View childView = mListView.getChildAt(i);

                        if(childView == convertView)
                            continue;

                        // Group header views carry no data_holder tag, so the null check skips
                        // them.
                        CategoryAppModel model = (CategoryAppModel) childView.getTag(R.id.data_holder);

                        if(model != null && model.isExpanded()){
                            mListView.collapse(childView, model);
                            needCollapseOtherView = true;
                        }
                    }

                    // When any row had to collapse, expanding now would overlap two animations, so
                    // the clicked row is stored and onCollapseEnd expands it.
                    if(needCollapseOtherView) {
                        currentExpandCategoryAppModel = categoryAppModel;
                        currentExpandView = convertView;
                    } else {
                        mListView.expand(convertView, categoryAppModel);
                        // Clears the expanded flag on every other model, including rows scrolled
                        // out of view that the scan above could not reach.
                        resetExpandedStatus(categoryAppModel);
                    }

                } else {
                    // 如果是展开状态，就折叠。
                    mListView.collapse(convertView, categoryAppModel);
                }

            } else {
                gotoDetailActivity(categoryAppModel);
            }
        }
    };

    private ExpandCollapseAnimListener mExpandCollapseAnimListener = new ExpandCollapseAnimListener() {

        public void onExpandStart() {
            // Blocks further download clicks until onExpandEnd.
            isAnimating = true;
        }

        public void onCollapseStart() {
            isAnimating = true;
        }

        public void onExpandEnd() {

            if(currentDownloadBtn != null) {
                currentDownloadBtn.setEnabled(true);
            }

            isAnimating = false;
        }

        public void onCollapseEnd() {
            // 如果需要折叠其他View，需要延迟20毫秒，再展开当前点击View。
            if (needCollapseOtherView) {
                // Runs after each collapse; when a deferred expand is pending, the stored row is
                // expanded 20 ms later on the handler's thread and the flag is cleared.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.expand(currentExpandView, currentExpandCategoryAppModel);
                        needCollapseOtherView = false;
                    }
                }, 20);
            }

            if(currentDownloadBtn != null) {
                currentDownloadBtn.setEnabled(true);
            }
            isAnimating = false;
        }
    };

    /**
     * Builds the statistics record from the source label passed by the click handler, a fixed
     * position label of "category_top", the source's origin, app and category ids and the user id,
     * then wraps it with makeZMLog.
     */
    protected void trackDownload(DownloadSource downloadSource, String downloadSourceType){
        JSONObject jo = ZMStatisticsUtils.makeCategoryDownloadJson(
                downloadSourceType,
                "category_top",
                downloadSource.fromType,
                downloadSource.appId,
                downloadSource.categoryId,
                getUserId());

        String logContent = ZMStatisticsUtils.makeZMLog(jo);

        traceZMEvent(logContent);
    }

    protected void traceZMEvent(String jsonContent) {
        // The record is sent with a token derived from the user model taken at construction.
        StatisticsService.logInfo(jsonContent, SecrUtils.makeToken(mUserModel));
    }

    View.OnClickListener downloadSourceOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The tag holds the DownloadSource set in getChildView.
            DownloadSource downloadSource = (DownloadSource) view.getTag();

            switch (downloadSource.type) {
                case GooglePlay:
                    trackDownload(downloadSource, "google");

                    // The market URI is pinned to the store's own package, so the check below
                    // fails when that store app is missing, and the source's web URL is opened in
                    // the in-app web view instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + downloadSource.packageName));
                    intent.setPackage("com.android.vending");

                    if (IntentUtils.isIntentResolvable(mContext, intent)) {
                        mContext.startActivity(intent);
                    } else {
                        Intent webIntent = new Intent(mContext, WebViewActivity.class);
                        webIntent.putExtra("URL", downloadSource.url);
                        mContext.startActivity(webIntent);
                    }
                    break;
                case Wandoujia:
                    trackDownload(downloadSource, "wandoujia");

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + downloadSource.packageName));
                    intent.setPackage("com.wandoujia.phoenix2");

                    if (IntentUtils.isIntentResolvable(mContext, intent)) {
                        mContext.startActivity(intent);
                    } else {
                        Intent webIntent = new Intent(mContext, WebViewActivity.class);
                        webIntent.putExtra("URL", downloadSource.url);
                        mContext.startActivity(webIntent);
                    }
                    break;
                case Xiaomi:
                    trackDownload(downloadSource, "xiaomi");

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + downloadSource.packageName));
                    // This store has no web fallback; when its app cannot handle the intent, the
                    // tap only writes an error log.
                    intent.setPackage("com.xiaomi.market");

                    if (IntentUtils.isIntentResolvable(mContext, intent)) {
                        mContext.startActivity(intent);
                    } else {
                        Logger.e("Download from Xiaomi error.");
                    }
                    break;
                case Direct:
                    //直接下载
                    trackDownload(downloadSource, "direct");
                    // Passes the source's URL, app name and app id to directDownload.
                    directDownload(downloadSource.url, downloadSource.appName, downloadSource.appId);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Caches the child row's views so a recycled row skips findViewById on every bind.
     */
    class ViewHolder {

        RelativeLayout convertView;

        View viewBg;

        View viewAppInfo;

        TextView txtAppName;

        TextView txtAppSubTitle;

        ImageView imgAppIcon;

        ImageView imgTopDivider;

        ImageButton downloadBtn;

        ExpandableCellLayout expandableCellLayout;

        ImageButton btnDownloadSrc1;

        ImageButton btnDownloadSrc2;

        ImageButton btnDownloadSrc3;

        ImageButton btnDownloadSrc4;

        /**
         * The four source buttons in display order, matched by index to the model's download
         * sources.
         */
        List<ImageButton> downloadBtnList;

    }

    /**
     * Expects the child layout's root to be a RelativeLayout; the cast fails for any other root
     * type.
     */
    ViewHolder parseViews(View convertView, CategoryAppModel categoryAppModel) {
        ViewHolder holder = new ViewHolder();
        holder.convertView = (RelativeLayout) convertView;
        holder.viewBg = convertView.findViewById(R.id.box_app_bg);
        holder.viewAppInfo = convertView.findViewById(R.id.box_app_info);
        holder.txtAppName = (TextView) convertView
                .findViewById(R.id.txt_app_name);
        holder.txtAppSubTitle = (TextView) convertView.findViewById(R.id.txt_sub_title);
        holder.imgAppIcon = (ImageView) convertView.findViewById(R.id.img_icon);
        holder.imgTopDivider = (ImageView) convertView.findViewById(R.id.img_top_divider);
        holder.downloadBtn = (ImageButton) convertView.findViewById(R.id.btn_download);
        holder.expandableCellLayout = (ExpandableCellLayout) convertView
                .findViewById(R.id.expandable_layout);

        holder.btnDownloadSrc1 = (ImageButton) convertView.findViewById(R.id.imgbtn_download_src_1);
        holder.btnDownloadSrc2 = (ImageButton) convertView.findViewById(R.id.imgbtn_download_src_2);
        holder.btnDownloadSrc3 = (ImageButton) convertView.findViewById(R.id.imgbtn_download_src_3);
        holder.btnDownloadSrc4 = (ImageButton) convertView.findViewById(R.id.imgbtn_download_src_4);

        // List order fixes which source appears in which button slot.
        holder.downloadBtnList = new ArrayList<>();
        holder.downloadBtnList.add(holder.btnDownloadSrc1);
        holder.downloadBtnList.add(holder.btnDownloadSrc2);
        holder.downloadBtnList.add(holder.btnDownloadSrc3);
        holder.downloadBtnList.add(holder.btnDownloadSrc4);

        return holder;
    }

    protected void setItemVisibility(int position, int total, ViewHolder holder) {
        // The last position is the footer entry, for example position 3 when total is 4, and shows
        // only its background board.
        if (position + 1 == total) {
            holder.txtAppName.setVisibility(View.GONE);
            holder.txtAppSubTitle.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.GONE);
            holder.expandableCellLayout.setVisibility(View.GONE);
            holder.imgAppIcon.setVisibility(View.GONE);
            holder.imgTopDivider.setVisibility(View.GONE);
            holder.viewAppInfo.setVisibility(View.GONE);
        } else {
            holder.txtAppName.setVisibility(View.VISIBLE);
            holder.txtAppSubTitle.setVisibility(View.VISIBLE);
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.expandableCellLayout.setVisibility(View.VISIBLE);
            holder.imgAppIcon.setVisibility(View.VISIBLE);
            holder.imgTopDivider.setVisibility(View.VISIBLE);
            holder.viewAppInfo.setVisibility(View.VISIBLE);
        }
    }

    protected void setItemBg(int position, int total, ViewHolder holder) {
        // Position 0 is checked first, so a category holding a single row gets the top board even
        // though it is also the last row.
        if (position == 0) {
            holder.imgTopDivider.setVisibility(View.GONE);
            holder.viewBg.setBackgroundResource(R.drawable.board_top);
        } else if (position + 1 == total) {
            holder.imgTopDivider.setVisibility(View.GONE);
            holder.viewBg.setBackgroundResource(R.drawable.board_bottom);
        } else {
            holder.imgTopDivider.setVisibility(View.VISIBLE);
            holder.viewBg.setBackgroundResource(R.drawable.category_board_body);
        }
    }

    /**
     * Compares by reference, so only the exact model passed in keeps its expanded flag.
     */
    private void resetExpandedStatus(CategoryAppModel excludeCategoryAppModel) {

        for (int i = 0; i < categoryList.size(); i++) {

            CategoryModel categoryModel = categoryList.get(i);

            for (int j = 0; j < categoryModel.categoryAppModels.size(); j++) {
                CategoryAppModel categoryAppModel = categoryModel.categoryAppModels.get(j);
                if (excludeCategoryAppModel != categoryAppModel) {
                    categoryAppModel.setExpanded(false);
                }
            }
        }
    }

    private void directDownload(String downloadUrl, String downloadTitle, int appId) {

        try {
            // Hands the URL, app id, title and a downloading notice text to DownloadUtils and
            // shows a toast once the call returns without throwing.
            DownloadUtils.startDownload(downloadUrl, appId, downloadTitle,
                    mContext.getString(R.string.downloading), "nice_apps", true);
            Toast.makeText(mContext, R.string.start_downloading, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            try {
                // If starting the download throws, the URL is handed to any app that can view it,
                // and a failure there is dropped without notice.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(downloadUrl);
                intent.setData(content_url);
                mContext.startActivity(intent);
            } catch (Exception e2) {

            }
        }
    }

    protected int getUserId(){
        // Returns 0 when no user was loaded at construction, otherwise the user's uid.
        int userId = 0;

        if (mUserModel != null) {
            userId = mUserModel.getUid();
        }

        return userId;
    }
}
