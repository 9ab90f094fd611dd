/*
 * Feeds an ExpandableCellListView with category groups whose child rows are apps, each able to
 * open a strip of up to four download-source buttons. getChildView binds recycled rows and tags
 * them with their model. appClickListener reads those tags to open a topic or animate a row open.
 * Before opening a row it collapses any other open visible row and waits until animListener
 * reports that collapse ended. The animating, clickedView and pending fields carry that state
 * between clicks and animation callbacks. setCategories appends a hidden placeholder as each
 * group's last child, and source buttons start a direct download or a store intent, each logged as
 * an event.
 */
package com.calneren.niceapp.activity.fragment.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.calneren.niceapp.service.AdPreferences;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.DownloadHelper;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.RequestSigner;
import com.calneren.niceapp.util.StatEventBuilder;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.intent.IntentUtils;
import com.garvinex.suite.utils.log.Logger;
import com.drarivo.suite.expandablecell.listview.ExpandCollapseAnimListener;
import com.drarivo.suite.expandablecell.listview.ExpandableCellLayout;
import com.drarivo.suite.expandablecell.listview.ExpandableCellListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter
{
    protected Context context;
    protected LayoutInflater inflater;

    private int layoutResId;
    private UserModel currentUser;
    private List<CategoryModel> categories;
    private ExpandableCellListView expandableList;

    /**
     * Created in initialize; runs the deferred expansion posted from onCollapseEnd.
     */
    private Handler handler;
    /**
     * The download button last used to toggle a row; it stays disabled until the next expand or
     * collapse end callback re-enables it.
     */
    private View clickedView;
    /**
     * Row view and model waiting to expand once another row's collapse finishes; read only when
     * pendingExpand is true.
     */
    private View pendingView;
    private CategoryAppModel pendingModel;
    /**
     * Set when a click had to collapse another row first; it is cleared inside the delayed
     * runnable that performs the expansion, not when the collapse ends.
     */
    boolean pendingExpand = false;
    /**
     * True from any expand or collapse start until its end callback; while set, appClickListener
     * ignores clicks.
     */
    boolean animating = false;

    /**
     * Caches one row's view lookups so a recycled row is rebound without new findViewById calls;
     * sourceButtons keeps the four source buttons in order, so slot i shows downloadSources entry
     * i.
     */
    class CategoryItemHolder {
        RelativeLayout root;
        View boxBackground;
        View infoBox;
        ImageView icon;
        ImageView topDivider;
        ImageButton downloadButton;
        TextView nameText;
        TextView subtitleText;
        ExpandableCellLayout expandableLayout;
        ImageButton sourceButton1;
        ImageButton sourceButton2;
        ImageButton sourceButton3;
        ImageButton sourceButton4;
        List<ImageButton> sourceButtons;
    }

    /**
     * The context must be an Activity, because initialize casts it to get the inflater. Passing
     * the list through setCategories appends the placeholder row to each group's app list in
     * place, so the caller's lists are changed.
     */
    public CategoryExpandableAdapter(Context context, int layoutResId, List<CategoryModel> list, ExpandableCellListView expandableList) {
        this.context = context;
        this.layoutResId = layoutResId;

        setCategories(list);
        this.categories = list;
        this.expandableList = expandableList;

        initialize();
    }

    /**
     * Start callbacks block further row clicks; end callbacks re-enable the clicked button and
     * clear the flag.
     */
    private ExpandCollapseAnimListener animListener = new ExpandCollapseAnimListener()
    {
        @Override
        public void onExpandStart() {
            animating = true;
        }

        @Override
        public void onCollapseStart() {
            animating = true;
        }

        @Override
        public void onExpandEnd() {
            if (clickedView!=null)
                clickedView.setEnabled(true);
            animating = false;
        }

        @Override
        public void onCollapseEnd() {
            // Performs the expansion of the row clicked while another was open; the expand is
            // posted 20 ms later instead of being started inside this callback.
            if (pendingExpand){
                handler.postDelayed(new Runnable(){
                    public void run(){
                        expandableList.expand(pendingView, pendingModel);
                        pendingExpand = false;
                    }
                }, 20);
            }
            if (clickedView!=null)
                clickedView.setEnabled(true);
            animating = false;
        }
    };

    /**
     * Attached to each row's download button. Rows that are not apps, or that need a newer SDK
     * than the device has, open their topic; other rows toggle their download-source strip.
     */
    View.OnClickListener appClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (!animating){
                CategoryAppModel model = (CategoryAppModel)v.getTag(R.id.category_app_model);
                if (model.isApp == 0 || model.minSdkVer > Build.VERSION.SDK_INT) {
                    // Open Topic
                    openTopicFromModel(model);
                } else {
                    // Expand download sources
                    clickedView = v;
                    v.setEnabled(false);
                    pendingExpand = false;
                    // The row view stored by getChildView; expand and collapse act on the whole
                    // row, not on the button.
                    View parent = (View)v.getTag(R.id.convert_view);

                    // Only visible rows are scanned, since getChildCount counts the list's current
                    // child views. Example: if row B is open and row A is clicked, B is collapsed,
                    // pendingExpand becomes true, and A expands only after onCollapseEnd fires.
                    if (!model.isExpanded()){
                        int count = expandableList.getChildCount();
                        for (int i=0;i<count;i++){
                            View childView = expandableList.getChildAt(i);
                            if (childView != parent){
                                CategoryAppModel childModel = (CategoryAppModel)childView.getTag(R.id.data_holder);
                                if (childModel!=null && childModel.isExpanded()){
                                    expandableList.collapse(childView, childModel);
                                    pendingExpand = true;
                                }
                            }
                        }
                        if (pendingExpand){
                            pendingModel = model; pendingView = parent;
                        } else {
                            // No other visible row was open, so expand now and clear the expanded
                            // flag on every other model, including rows scrolled out of view.
                            expandableList.expand(parent, model);

                            collapseOthers(model);
                        }
                    } else {
                        // Clicking an open row just collapses it; onCollapseEnd then re-enables
                        // the button.
                        expandableList.collapse(parent, model);
                    }
                }
            }
        }
    };

    /**
     * Each source button carries its DownloadSource as its plain view tag, set in getChildView. A
     * direct source is downloaded in-app. Store sources open a market details intent pinned to
     * that store's package and fall back to a web view of the source URL when nothing resolves it,
     * except the last case, which only logs. A type without a case does nothing.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            DownloadSource downloadSource = (DownloadSource) v.getTag();

            switch (downloadSource.type)
            {
                case Direct:
                    trackDownloadSource(downloadSource, "direct");
                    startDownload(downloadSource.url, downloadSource.appName, downloadSource.appId);
                    break;
                case GooglePlay:
                    trackDownloadSource(downloadSource, "google");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + downloadSource.packageName));
                    intent.setPackage("com.android.vending");

                    // setPackage restricts the intent to the store app; if that app is absent the
                    // intent does not resolve and the web page is shown instead.
                    if (IntentUtils.isIntentResolvable(context, intent)) {
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("URL", downloadSource.url);
                        context.startActivity(intent);
                    }

                    break;
                case Wandoujia:
                    trackDownloadSource(downloadSource, "wandoujia");

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + downloadSource.packageName));
                    intent.setPackage("com.wandoujia.phoenix2");

                    if (IntentUtils.isIntentResolvable(context, intent)) {
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("URL", downloadSource.url);
                        context.startActivity(intent);
                    }

                    break;
                case Xiaomi:
                    trackDownloadSource(downloadSource, "xiaomi");

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + downloadSource.packageName));
                    intent.setPackage("com.xiaomi.market");

                    if (IntentUtils.isIntentResolvable(context, intent)) {
                        context.startActivity(intent);
                    } else {
                        Logger.d("Download from Xiaomi error.");
                    }

                    break;
            }
        }
    };

    /**
     * Queues the file with DownloadHelper and shows a toast. If queuing throws, the URL is handed
     * to an ACTION_VIEW intent so another app can fetch it; an exception from that fallback is
     * ignored, so the user then sees nothing.
     */
    private void startDownload(String url, String title, int appId) {
        try {
            DownloadHelper.enqueueDownload(url, appId, title, context.getString(R.string.downloading), "nice_apps", true);
            Toast.makeText(context, R.string.start_downloading, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e2) {

            }
        }
    }

    /**
     * Does nothing for a null model or type. Otherwise it logs the click through onTopAppClicked,
     * then opens the detail screen matching the type string; any other type is only logged.
     */
    private void openTopicFromModel(CategoryAppModel model){
        if (model!=null && model.type!=null){
            onTopAppClicked(model);

            DetailDispatcher detailDispatcher = new DetailDispatcher(context);
            if (model.type.equals("zuimei.daily")) {
                detailDispatcher.openDetail(model.appId);
            } else if (model.type.equals("zuimei.community")) {
                detailDispatcher.openTopicDetail(model.appId);
            }
        }
    }

    /**
     * Clears the expanded flag on every model in every group except the given one, so rebinding
     * leaves only this row open.
     */
    private void collapseOthers(CategoryAppModel model){
        for (int i = 0; i < categories.size(); i++) {
            CategoryModel category = categories.get(i);
            for (int j = 0; j < category.categoryAppModels.size(); j++) {
                CategoryAppModel otherModel = category.categoryAppModels.get(j);
                if (model != otherModel){
                    otherModel.setExpanded(false);
                }
            }
        }
    }

    /**
     * Single-category form used by CategoryListAdapter. It does not go through setCategories, so
     * no placeholder row is appended here.
     */
    public CategoryExpandableAdapter(Context context, int layoutResId, CategoryModel category, ExpandableCellListView expandableList) {
        this.context = context;
        this.layoutResId = layoutResId;

        categories = new ArrayList<CategoryModel>();
        categories.add(category);
        this.expandableList = expandableList;
        initialize();
    }

    /**
     * Captures the signed-in user once; getUserId and openUrl use this snapshot. The Handler binds
     * to the Looper of the constructing thread, which is where the deferred expand runs.
     */
    private void initialize(){
        currentUser = UserService.getUser();
        inflater = ((Activity)context).getLayoutInflater();
        handler = new Handler();
        expandableList.setExpandCollapseAnimListener(animListener);
    }

    /**
     * The row layout's root must be a RelativeLayout, or the cast throws.
     */
    CategoryItemHolder createHolder(View convertView, CategoryAppModel appModel){
        CategoryItemHolder holder = new CategoryItemHolder();
        holder.root = (RelativeLayout)convertView;
        holder.boxBackground = convertView.findViewById(R.id.box_app_bg);
        holder.infoBox = convertView.findViewById(R.id.box_app_info);
        holder.nameText = (TextView)convertView.findViewById(R.id.txt_app_name);
        holder.subtitleText = (TextView)convertView.findViewById(R.id.txt_sub_title);
        holder.icon = (ImageView)convertView.findViewById(R.id.img_icon);
        holder.topDivider = (ImageView)convertView.findViewById(R.id.img_top_divider);
        holder.downloadButton = (ImageButton)convertView.findViewById(R.id.btn_download);
        holder.expandableLayout = (ExpandableCellLayout)convertView.findViewById(R.id.expandable_layout);
        holder.sourceButton1 = (ImageButton)convertView.findViewById(R.id.imgbtn_download_src_1);
        holder.sourceButton2 = (ImageButton)convertView.findViewById(R.id.imgbtn_download_src_2);
        holder.sourceButton3 = (ImageButton)convertView.findViewById(R.id.imgbtn_download_src_3);
        holder.sourceButton4 = (ImageButton)convertView.findViewById(R.id.imgbtn_download_src_4);
        holder.sourceButtons = new ArrayList<ImageButton>();
        holder.sourceButtons.add(holder.sourceButton1);
        holder.sourceButtons.add(holder.sourceButton2);
        holder.sourceButtons.add(holder.sourceButton3);
        holder.sourceButtons.add(holder.sourceButton4);
        return holder;
    }

    /**
     * Hides the contents of the last child, the placeholder row, leaving only its background box.
     * Example: with 5 children, position 4 gives 4+1 == 5 and is hidden, while positions 0 to 3
     * are shown.
     */
    protected void setItemVisibility(int childPosition, int childCount, CategoryItemHolder holder){
        if (childPosition+1 == childCount){
            holder.nameText.setVisibility(View.GONE);
            holder.subtitleText.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.expandableLayout.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.GONE);
            holder.infoBox.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.expandableLayout.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.infoBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the topic click as an analytics event keyed by app name; subclasses change the event
     * name.
     */
    protected void onTopAppClicked(CategoryAppModel model){
        MobclickAgent.onEvent(context, "ClickCategoryTopApp", model.appName);
    }

    /**
     * Replaces the data with a one-category list, without appending a placeholder row.
     */
    public void setCategory(CategoryModel category){
        List<CategoryModel> list = new ArrayList<CategoryModel>();
        list.add(category);
        categories = list;
    }

    /**
     * Builds an app-download event from the store flag, the "category_top" placement, the source
     * type, the app and category ids and the user id. It serializes the event as a JSON array
     * string and uploads it through openUrl.
     */
    protected void trackDownloadSource(DownloadSource src, String systemFlag){
        openUrl(StatEventBuilder.toJsonArrayString(StatEventBuilder
                .buildAppDownloadEventWithCategory(systemFlag, "category_top", src.fromType,
                        src.appId, src.categoryId, getUserId())));
    }

    /**
     * Uploads the event JSON with signing parameters built from the user captured in initialize.
     */
    protected void openUrl(String json){
        AdPreferences.uploadLogJson(json, RequestSigner.createSignParams(currentUser));
    }

    /**
     * Appends to each non-empty group an extra model with appId -1 as its last child, sized like
     * the first row and sharing its download-source list. Checking the last appId keeps repeated
     * calls from adding a second placeholder. Null categories and null or empty lists are skipped.
     */
    public void setCategories(List<CategoryModel> categories)
    {
        this.categories = categories;

        for (CategoryModel category : categories)
        {
            if (category != null && category.categoryAppModels != null && category.categoryAppModels.size() > 0)
            {
                if (category.categoryAppModels.get(category.categoryAppModels.size() - 1).appId != -1)
                {
                    CategoryAppModel firstModel = category.categoryAppModels.get(0);

                    CategoryAppModel categoryApp = new CategoryAppModel(firstModel.getCollapsedHeight());
                    categoryApp.appId = -1;
                    categoryApp.downloadSources = firstModel.downloadSources;

                    category.categoryAppModels.add(categoryApp);
                }
            }
        }
    }

    /**
     * When false, getChildView attaches the row click listener to every row except the last, the
     * placeholder.
     */
    protected boolean isRowClickEnabled(){
        return false;
    }

    /**
     * Opens the topic of the model that getChildView stored under data_holder on the row.
     */
    protected View.OnClickListener createRowClickListener(){
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                CategoryAppModel model = (CategoryAppModel)v.getTag(R.id.data_holder);
                openTopicFromModel(model);
            }
        };
    }

    /**
     * Picks the top board for the first row, the bottom board for the last, and the body board
     * with a divider for the rest. Position 0 is tested first, so a single-row group gets the top
     * board. Example: with 4 rows, row 0 gets top, row 3 bottom, rows 1 and 2 body.
     */
    protected void bindBackground(int position, int itemCount, CategoryItemHolder holder){
        if (position == 0) {
            holder.topDivider.setVisibility(View.GONE);
            holder.boxBackground.setBackgroundResource(R.drawable.board_top);
        } else if (position+1 == itemCount){
            holder.topDivider.setVisibility(View.GONE);
            holder.boxBackground.setBackgroundResource(R.drawable.board_bottom);
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.boxBackground.setBackgroundResource(R.drawable.category_board_body);
        }
    }

    /**
     * 0 stands for no signed-in user in event payloads.
     */
    protected int getUserId(){
        return currentUser!=null? currentUser.getUid() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).categoryAppModels.get(childPosition);
    }

    /**
     * Ids are positions, matching hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Rebinds a recycled row. The holder is kept under ui_holder, and the model under data_holder
     * is rewritten on every bind, so clicks and the sibling scan in appClickListener see the row's
     * current model.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final CategoryAppModel model = categories.get(groupPosition).categoryAppModels.get(childPosition);

        CategoryItemHolder holder = null;
        View rootView = convertView;

        if (rootView == null){
            rootView = inflater.inflate(layoutResId, parent, false);
            holder = createHolder(rootView, model);
            rootView.setTag(R.id.ui_holder, holder);
        } else {
            holder = (CategoryItemHolder)rootView.getTag(R.id.ui_holder);
        }
        rootView.setTag(R.id.data_holder, model);
        // The button keeps the row view and model so appClickListener can expand the whole row.
        holder.downloadButton.setTag(R.id.convert_view, rootView);
        holder.downloadButton.setTag(R.id.category_app_model, model);

        holder.nameText.setText(model.appName);
        holder.subtitleText.setText(model.subTitle);
        ImageLoader.loadImage(context, model.iconUrl, holder.icon,
                R.drawable.loading_icon, R.drawable.loading_icon);

        setItemVisibility(childPosition, categories.get(groupPosition).categoryAppModels.size(), holder);
        bindBackground(childPosition, categories.get(groupPosition).categoryAppModels.size(), holder);

        // Sizes the open strip from the model and registers the model as the layout's size
        // listener.
        holder.expandableLayout.setExpandedHeight(model.getExpandedHeight());
        holder.expandableLayout.setSizeChangedListener(model);
        // Visibility follows the model's expanded flag and overrides what setItemVisibility set
        // above, so a recycled row shows its own model's state.
        if (!model.isExpanded()){
            holder.expandableLayout.setVisibility(View.GONE);
        } else {
            holder.expandableLayout.setVisibility(View.VISIBLE);
        }

        // Download Buttons
        if (model.isApp == 0 || model.minSdkVer > Build.VERSION.SDK_INT){
            holder.downloadButton.setImageResource(R.drawable.btn_category_enter_topic);
        } else {
            holder.downloadButton.setImageResource(R.drawable.btn_download);
        }

        holder.downloadButton.setOnClickListener(appClickListener);

        // Fills the four source slots in order. Slots beyond the model's sources are hidden, and
        // sources beyond four are not shown. Example: with two sources, buttons 1 and 2 are shown
        // and tagged, while 3 and 4 are gone.
        for (int i = 0; i < holder.sourceButtons.size(); i++) {
            ImageButton button = holder.sourceButtons.get(i);
            if (i < model.downloadSources.size()) {
                button.setImageResource(model.downloadSources.get(i).bgResId);
                button.setVisibility(View.VISIBLE);
                button.setTag(model.downloadSources.get(i));
                button.setOnClickListener(downloadClickListener);
            } else {
                button.setVisibility(View.GONE);
            }
        }

        // In this class the last row, the placeholder, gets no row click listener.
        if (isRowClickEnabled()){
            rootView.setOnClickListener(createRowClickListener());
        } else {
            if (childPosition + 1 != categories.get(groupPosition).categoryAppModels.size()) {
                rootView.setOnClickListener(createRowClickListener());
            }
        }

        return rootView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categories.get(groupPosition).categoryAppModels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates or reuses a category header; tapping anywhere on it logs the click and opens
     * CategoryAppsActivity with the category.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final CategoryModel category = categories.get(groupPosition);
        View rootView = convertView;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.niceapp_category_group_adapter, parent, false);
        }
        TextView categoryName = (TextView) rootView.findViewById(R.id.txt_category_name);
        ImageView categoryIcon = (ImageView) rootView.findViewById(R.id.img_category_icon);
        categoryName.setText(category.categoryName);
        // Clears the recycled icon so the previous category's image is not shown while the new one
        // loads.
        categoryIcon.setImageBitmap(null);
        ImageLoader.loadImage(this.context, category.iconUrl, categoryIcon, 0, 0);

        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "ClickCategoryMore", category.categoryName);
                Intent intent = new Intent(context, CategoryAppsActivity.class);
                intent.putExtra("CategoryModel", category);
                context.startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
