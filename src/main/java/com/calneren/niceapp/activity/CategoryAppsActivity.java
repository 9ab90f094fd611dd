/*
 * Shows the apps of one category in a pull-to-refresh expandable list with paged loading. onCreate
 * reads the CategoryModel passed in the intent, builds the list around a CategoryListAdapter and
 * starts a refresh. Pulling down fetches page 1 and replaces the category's apps; pulling up
 * fetches the next page and appends it. The pageIndex, hasNext and isLoading fields are shared by
 * the two pull handlers and appsCallback, and isLoading keeps a second request from starting while
 * one is outstanding.
 */
package com.calneren.niceapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.fragment.CardViewPagerFragment;
import com.calneren.niceapp.activity.fragment.sidebar.CategoryListAdapter;
import com.calneren.niceapp.model.CategoryAppModel;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableCellListView;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;
import com.garvinex.suite.utils.device.DeviceUtils;
import com.drarivo.suite.expandablecell.listview.ExpandableCellListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("InflateParams")
public class CategoryAppsActivity extends AbsActionBarSwipeBackActivity implements
        PullToRefreshBase.OnRefreshListener2<ExpandableCellListView> {

    /**
     * The category being shown; its categoryAppModels list is replaced by a new list, not edited
     * in place, each time data arrives.
     */
    private CategoryModel category;

    private PullToRefreshExpandableCellListView pullToRefreshListView;
    private ExpandableCellListView listView;

    private CategoryListAdapter adapter;

    private int headerColor;

    /**
     * Page last requested: set to 1 by a pull-down, raised by one on each pull-up, and lowered by
     * one when a request fails.
     */
    private int pageIndex = 0;

    private boolean isLoading = false;

    /**
     * Set from the server's has_next flag. It starts false, so a pull-up before any page has
     * arrived only shows the all-loaded toast.
     */
    private boolean hasNext = false;

    private void loadIntentData() {
        // Copies the incoming list and, when it holds more than one entry, drops the last one;
        // e.g. 5 apps arrive and 4 are shown, while a lone app is kept. Every kept app starts
        // collapsed at the list_app_h height.
        category = (CategoryModel) getIntent().getSerializableExtra("CategoryModel");
        List<CategoryAppModel> categoryAppModels = new ArrayList<CategoryAppModel>();
        categoryAppModels.addAll(category.categoryAppModels);
        if (categoryAppModels.size() > 1) {
            categoryAppModels.remove((categoryAppModels.size() - 1));
            category.categoryAppModels = categoryAppModels;
        }
        for (CategoryAppModel categoryAppModel : categoryAppModels) {
            categoryAppModel.setExpanded(false);
            categoryAppModel.setCollapsedHeight(getResources().getDimensionPixelSize(
                R.dimen.list_app_h));
        }
        // The action bar color comes from the CurrentBgColor preference, falling back to
        // community_blue_bg when it is unset.
        headerColor = SharedPrefsHelper.getInstance(getThisActivity()).getInt(
            "CurrentBgColor",
            getResources().getColor(R.color.community_blue_bg));
    }

    private void initViews() {

        setBackText(category.categoryName);
        setBackTextColor(getResources().getColor(R.color.white));
        setBackArrowBackground(R.drawable.common_icon_back_white_selector);
        setOnBackClickListener(backClickListener);
        setCommitBtnVisibility(View.GONE);
        setRightTitle(R.string.app_category);
        setActionBarBgColor(headerColor);

        pullToRefreshListView = (PullToRefreshExpandableCellListView) findViewById(R.id.list_view);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.color_divider_white_bg));
        listView.setDividerHeight(1);
        listView.setGroupIndicator(null);
        if (!DeviceUtils.supportsOverScroll()) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        adapter = new CategoryListAdapter(getThisActivity(), R.layout.niceapp_category_adapter,
            category, listView);
        listView.setAdapter(adapter);

        // Every group is expanded at once, and the group click handler in bindListeners keeps them
        // open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private void bindListeners() {
        // Returning true marks the click as handled, so the list never runs its default collapse
        // or expand when a group header is tapped.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true;
            }
        });

        pullToRefreshListView.setOnRefreshListener(this);
    }

    private void requestApps() {
        isLoading = true;
        NiceAppRestfulRequest request = RestClientFactory.createRestAdapter(getThisActivity())
                .create(NiceAppRestfulRequest.class);
        // The result arrives in appsCallback; isLoading stays true until it does.
        request.listAppsInCategory(category.cid, 2, pageIndex, 20, appsCallback);
    }

    private Callback<JSONObject> appsCallback = new Callback<JSONObject>() {

        @Override
        public void failure(RetrofitError e) {
            Logger.error("ListApps", e);
            // Undoing the increment makes the next pull-up ask for the same page again; e.g. at
            // page 2 a pull-up tries page 3, it fails, and pageIndex returns to 2.
            pageIndex--;
            stopRefreshing();
            isLoading = false;
        }

        @Override
        public void success(JSONObject jsonObject, Response arg1) {
            // Any nonzero has_next means more pages exist; a missing key reads as 0 and ends
            // paging.
            hasNext = jsonObject.optInt("has_next") != 0 ? true : false;
            JSONArray appsJsonArray = jsonObject.optJSONArray("apps");
            ArrayList<CategoryAppModel> categoryAppModels = CategoryAppModel
                    .parseCategoryAppModel(category, appsJsonArray, false);
            // Page 1 replaces the list outright. Later pages are appended to a fresh copy of the
            // current list, e.g. 20 shown plus 20 received gives 40.
            if (pageIndex == 1) {
                category.categoryAppModels = categoryAppModels;
            } else {
                List<CategoryAppModel> categoryAppModelsList = new ArrayList<CategoryAppModel>();
                categoryAppModelsList.addAll(category.categoryAppModels);
                categoryAppModelsList.addAll(categoryAppModels);
                category.categoryAppModels = categoryAppModelsList;
            }
            // The adapter update and the isLoading reset run under the CardViewPagerFragment class
            // lock, so they do not interleave with other code holding that lock.
            synchronized (CardViewPagerFragment.class) {
                adapter.setCategory(category);
                adapter.notifyDataSetChanged();
                isLoading = false;
            }
            stopRefreshing();
        }
    };

    private void stopRefreshing() {
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableCellListView> refreshView) {
        // Ignored while a request is still running.
        if (!isLoading) {
            pageIndex = 1;
            requestApps();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableCellListView> refreshView) {
        // A pull-up while nothing is loading either ends at once with the all-loaded toast or asks
        // for the next page.
        if (!isLoading) {
            if (!hasNext) {
                pullToRefreshListView.onRefreshComplete();
                ToastUtils.showToast(R.string.load_all);
            } else {
                pageIndex++;
                requestApps();
            }
        }
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_apps);

        loadIntentData();
        initViews();
        bindListeners();
        // Shows the refreshing indicator on start; the library reports it to the listener
        // registered in bindListeners, which loads page 1 the same way a manual pull-down does.
        pullToRefreshListView.setRefreshing(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one in onResume, so the analytics start and end calls pair up.
        MobclickAgent.onPageEnd("CategoryAppsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategoryAppsActivity");
        MobclickAgent.onResume(this);
    }
}
