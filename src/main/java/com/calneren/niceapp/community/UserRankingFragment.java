/*
 * Shows ranked users grouped by category in a pull-to-refresh expandable list. onActivityCreated
 * first fills the adapter from the cached JSON in EstimateService, or shows a loading hud when
 * there is no cache, and then always requests fresh data. The shared callback replaces the
 * adapter's categories, expands every group, ends the refresh and writes the JSON back to the
 * cache on a background thread. Group clicks are consumed so categories cannot be collapsed, and a
 * header shadow appears once the list has scrolled past its first row.
 */
package com.calneren.niceapp.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.community.adapter.RankingUserAdapter;
import com.calneren.niceapp.community.model.RankingUserCategoryModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.dialog.ProgressHud;
import com.garvinex.suite.utils.device.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserRankingFragment extends AbsCommunityBaseFragment {

    private PullToRefreshExpandableListView refreshView;
    private ExpandableListView listView;
    private View headerShadow;
    private View backButton;

    private NiceAppRestfulRequest restfulRequest;
    private RankingUserAdapter rankingAdapter;

    private ProgressHud loadingDialog;

    public static UserRankingFragment newInstance() {
        UserRankingFragment fragment = new UserRankingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Called after each fill of the adapter so that every category shows its users. It does
     * nothing before the adapter is created.
     */
    private void expandAllGroups() {
        if (rankingAdapter != null) {
            for (int i = 0; i < rankingAdapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    private void dismissLoading() {
        // The hud exists only when no cache was found, so on a cached start this check prevents
        // calling dismiss on null.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_community_user_ranking, null);

        backButton = rootView.findViewById(R.id.btn_back);
        headerShadow = rootView.findViewById(R.id.image_shadow_header);
        refreshView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.list);
        listView = refreshView.getRefreshableView();

        listView.setDivider(null);
        listView.setGroupIndicator(null);
        listView.setOnScrollListener(scrollListener);

        if (!DeviceUtils.supportsOverScroll()) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 不使用安卓的越滑越灵泛光
        }

        // header padding 5dp
        View pidding = new View(getActivity());
        // Converts 5 dp to pixels through the display metrics; on a screen with density 2.0 this
        // gives 10 px. The padding view becomes list position 0.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getDisplayMetrics()));
        pidding.setLayoutParams(params);
        listView.addHeaderView(pidding);

        // footer
        View footer = inflater.inflate(R.layout.view_listview_empty_footer, null);
        listView.addFooterView(footer);

        return rootView;
    }

    @Override
    protected void initData() {
        // Creates the Retrofit service that reloadData uses; it must be set before
        // onActivityCreated triggers the first request.
        restfulRequest = RestClientFactory.createRestAdapter(getActivity()).create(NiceAppRestfulRequest.class);
    }

    @Override
    protected void bindEvents(View rootView) {
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups that expandAllGroups opened stay
                // open.
                return true;
            }
        });

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull runs the same request as the first load, and both callback paths call
                // onRefreshComplete to end the pull indicator.
                reloadData();
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_user_ranking);
    }

    @Override
    public void scrollToTop() {

        if (listView != null) {
            // Jumps to the first row, then a zero-distance smooth scroll stops any fling that is
            // still moving the list.
            listView.setSelection(0);
            listView.smoothScrollBy(0, 0);
        }
    }

    @Override
    public void reloadData() {
        // One callback serves both the first load and every pull refresh.
        restfulRequest.listRankingCategoryUsers(rankingCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String rankingUsers = EstimateService.getCommunityRankingUsers();

        // A null or empty cache takes the else branch, which is the only path that shows the
        // loading hud.
        if (!TextUtils.isEmpty(rankingUsers)) {
            try {
                JSONObject object = new JSONObject(rankingUsers);
                ArrayList<RankingUserCategoryModel> categodes = RankingUserCategoryModel.parseRankingUserCategoryModels(object);
                rankingAdapter = new RankingUserAdapter(getActivity(), categodes);
                listView.setAdapter(rankingAdapter);
                expandAllGroups();
            } catch (JSONException e) {
                // Unreadable cached JSON leaves an empty list with no hud; the reload below can
                // still fill it.
                rankingAdapter = new RankingUserAdapter(getActivity(), new ArrayList<RankingUserCategoryModel>());
                listView.setAdapter(rankingAdapter);
            }
        } else { // 没有缓存才显示加载效果
            rankingAdapter = new RankingUserAdapter(getActivity(), new ArrayList<RankingUserCategoryModel>());
            listView.setAdapter(rankingAdapter);
            loadingDialog = ProgressHud.show(getActivity(), "", R.anim.anim_loading, true, null);
            // The hud cannot be dismissed by a touch outside it; it closes in either callback
            // path.
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        // Runs even when the cache was used, so cached rankings are replaced by fresh ones once
        // the server answers.
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("CommunityUserRankingFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("CommunityUserRankingFragment");
    }

    //--------------------------------------------------------------//
    //----------------------- handlers && callbacks-----------------//
    //--------------------------------------------------------------//
    private Callback<JSONObject> rankingCallback = new Callback<JSONObject>() {

        @Override
        public void failure(RetrofitError arg0) {
            // On failure the list keeps whatever the cache provided, and only the hud and the pull
            // indicator are cleared.
            dismissLoading();
            refreshView.onRefreshComplete();
        }

        @Override
        public void success(final JSONObject json, Response arg1) {
            dismissLoading();
            ArrayList<RankingUserCategoryModel> categodes = RankingUserCategoryModel.parseRankingUserCategoryModels(json);
            // The adapter always exists here, because onActivityCreated creates it before the
            // request is sent.
            rankingAdapter.setCategories(categodes);
            rankingAdapter.notifyDataSetChanged();
            expandAllGroups();
            refreshView.onRefreshComplete();

            // The cache write runs on its own thread, off the callback thread. The JSON is stored
            // as received, ready for the next onActivityCreated.
            new Thread() {

                @Override
                public void run() {
                    EstimateService.saveCommunityRankingUsers(json);
                }
            }.start();
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the padding header and the footer, so an empty ranking still
            // counts them.
            if (totalItemCount == 0 || headerShadow == null) {
                return;
            }

            // Index 0 is the 5 dp padding view, so the shadow is hidden only at the very top.
            // Indexes 1 to 3 show it, and beyond 3 the visibility is left unchanged.
            if (firstVisibleItem == 0) {
                if (headerShadow.getVisibility() != View.GONE) {
                    headerShadow.setVisibility(View.GONE);
                }
            } else if (firstVisibleItem >= 1 && firstVisibleItem <= 3) {
                if (headerShadow.getVisibility() != View.VISIBLE) {
                    headerShadow.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // nothing to do
        }
    };
}
