/*
 * Shows app categories in an expandable list that groups cannot collapse, with pull-to-refresh.
 * The first data comes from the arguments set by newInstance and is shown in onActivityCreated
 * after a 260 ms delay behind a progress dialog. A pull calls loadCategories, which fetches from
 * the REST service, replaces the adapter's data, expands every group again and saves non-empty
 * results in the background. The fragment is on the event bus from onCreate to onDestroy, so a
 * ScrollToPositionEvent can jump the list to a group.
 */
package com.calneren.niceapp.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.LoginSlidingActivity;
import com.calneren.niceapp.activity.fragment.sidebar.CategoryExpandableAdapter;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.ScrollToPositionEvent;
import com.calneren.niceapp.model.CategoryModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.util.StatusBarUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableCellListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.dialog.ProgressHud;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;
import com.garvinex.suite.utils.device.DeviceUtils;
import com.drarivo.suite.expandablecell.listview.ExpandableCellListView;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("InflateParams")
public class CategoryFragment extends BaseFragment {

    /**
     * Pull-to-refresh wrapper; createView takes expandableListView from it with
     * getRefreshableView, so both always refer to the same list.
     */
    private PullToRefreshExpandableCellListView pullRefreshView;
    private ExpandableCellListView expandableListView;

    private Button sideMenuButton;

    /**
     * Only used to build the adapter; refreshed data goes into the adapter, not into this field.
     */
    private ArrayList<CategoryModel> categories;
    private CategoryExpandableAdapter adapter;

    private int backgroundColor;
    /**
     * Group to select on first display; a value below 0 means none.
     */
    private int currentPosition;

    /**
     * Chooses the first successful load's delay, 260 ms instead of 0; only a success clears it, so
     * after a failure the next load still waits.
     */
    private boolean firstLoad = true;

    private PullToRefreshBase.OnRefreshListener<ExpandableCellListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableCellListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ExpandableCellListView> refreshView) {
            loadCategories();
        }
    };

    /**
     * Arguments are stored under "category_models" and "current_category_pos", the keys
     * readArguments reads back.
     */
    public static CategoryFragment newInstance(ArrayList<CategoryModel> categories, int currentPos) {
        CategoryFragment f = new CategoryFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("category_models", categories);
        bundle.putInt("current_category_pos", currentPos);

        f.setArguments(bundle);
        return f;
    }

    /**
     * Writes on a new thread so the save doesn't run in the network callback; each call starts its
     * own thread.
     */
    private void cacheCategories(final JSONObject json) {
        new Thread() {
            @Override
            public void run() {
                EstimateService.saveFirstLoadCategoryJson(json);
            }
        }.start();
    }

    /**
     * Does nothing while adapter is null, which holds until onActivityCreated creates it.
     */
    private void expandAllGroups() {
        if (null != adapter) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * Asks for category data version 2; both callbacks end the pull-to-refresh spinner, success
     * through the posted runnable and failure directly.
     */
    private void loadCategories() {
        final int version = 2;

        RestClientFactory.createRestAdapter(getActivity())
                .create(NiceAppRestfulRequest.class)
                .listCategoryApps(version, new Callback<JSONObject>() {

                    @Override
                    public void success(final JSONObject json, final Response response) {

                        // Adapter and list changes go through handler inside the runnable; the
                        // delay is 260 ms on the first load and 0 afterwards.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                pullRefreshView.onRefreshComplete();

                                ArrayList<CategoryModel> categories = CategoryModel.parseCategoryModels(json);
                                // An empty result is not cached but is still given to the adapter,
                                // so the list shows no categories.
                                if (! categories.isEmpty()) {
                                    cacheCategories(json);
                                }

                                adapter.setCategories(categories);
                                adapter.notifyDataSetChanged();

                                // Needed after every data change, since groups are meant to stay
                                // open and new groups start collapsed.
                                expandAllGroups();

                                firstLoad = false;
                            }
                        }, firstLoad ? 260L : 0L);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.error("listCategoryApps", error);
                        pullRefreshView.onRefreshComplete();

                        // getActivity() is null once the fragment is detached, and a Toast needs a
                        // Context.
                        if (null != getActivity())
                            Toast.makeText(getActivity(), R.string.loading_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent, which the class-level InflateParams suppression covers.
        View view = inflater.inflate(R.layout.fragment_niceapp_category, null);

        View mainView = view.findViewById(R.id.main_view);
        // From KitKat on, top padding equal to the status bar height keeps the content below the
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mainView.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        }

        // Uses the color readArguments loads, so readArguments must have run first.
        view.setBackgroundColor(backgroundColor);

        sideMenuButton = (Button) view.findViewById(R.id.btn_side_menu_or_back);
        pullRefreshView = (PullToRefreshExpandableCellListView) view.findViewById(R.id.list_view);
        expandableListView = pullRefreshView.getRefreshableView();

        expandableListView.setDivider(null);
        expandableListView.setGroupIndicator(null);

        // Turns off the overscroll effect on devices DeviceUtils reports as not supporting it.
        if (! DeviceUtils.supportsOverScroll()) {
            expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // An empty footer view is added after the last row.
        View emptyFooter = inflater.inflate(R.layout.view_listview_empty_footer, null);
        expandableListView.addFooterView(emptyFooter);

        ((LoginSlidingActivity)getActivity()).getSlidingMenu().setTouchModeAbove(1);

        return view;
    }

    @Override
    protected void readArguments() {
        // Unchecked cast of the Serializable stored by newInstance.
        this.categories = (ArrayList<CategoryModel>) getArguments().getSerializable("category_models");
        this.currentPosition = getArguments().getInt("current_category_pos");
        
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(getActivity());
        // Color saved under "CurrentBgColor"; community_blue_bg is used when none is saved.
        backgroundColor = prefs.getInt("CurrentBgColor", getResources().getColor(R.color.community_blue_bg));
    }

    @Override
    protected void bindListeners(View view) {
        // Groups stay expanded, so group clicks are consumed
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // The side menu button toggles the host's sliding menu, so the host must be a
        // LoginSlidingActivity.
        sideMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginSlidingActivity)getActivity()).getSlidingMenu().toggle(true);
            }
        });

        pullRefreshView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog can't be dismissed by an outside touch and stays until the delayed runnable
        // below dismisses it.
        final ProgressHud progressHud = ProgressHud.show(getActivity(), "", R.anim.anim_loading, true, null);
        progressHud.setCanceledOnTouchOutside(false);

        // Built here with the argument categories; expandAllGroups does nothing before this line.
        this.adapter = new CategoryExpandableAdapter(getActivity(), R.layout.niceapp_category_adapter, categories, expandableListView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                expandableListView.setAdapter(adapter);
                expandAllGroups();

                // For example, currentPosition 2 scrolls to the third group; -1 leaves the list at
                // the top.
                if (currentPosition > -1) {
                    expandableListView.setSelectedGroup(currentPosition);
                }

                progressHud.dismiss();
            }
        }, 260L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events can reach scrollToPos while the fragment
        // exists.
        EventBus.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getBus().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume to time this page for analytics.
        MobclickAgent.onPageEnd("CategoryFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategoryFragment");
    }

    /**
     * event.offset is used directly as a group position.
     */
    @Subscribe
    public void scrollToPos(ScrollToPositionEvent event) {
        expandableListView.setSelectedGroup(event.offset);
    }
}
