/*
 * Shows a user ranking as an expandable list grouped by category, with pull-to-refresh.
 * onActivityCreated first fills the adapter from cached JSON, or from an empty list with a loading
 * HUD when nothing is cached, and then always requests fresh data. On success the callback
 * replaces the adapter data, expands every group, ends the refresh and writes the JSON to the
 * cache on a background thread. On failure it only hides the HUD and ends the refresh, so earlier
 * content stays. Group clicks are consumed, so groups cannot be collapsed. A header shadow appears
 * once the list scrolls past its first rows.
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
import com.calneren.niceapp.community.adapter.CommunityUserRankingAdapter;
import com.calneren.niceapp.community.model.RankingUserCategoryModel;
import com.calneren.niceapp.service.AppService;
import com.calneren.niceapp.service.adapter.ReqRestAdapter;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.device.DeviceUtils;
import com.garvinex.suite.utils.dialog.ProgressHud;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityUserRankingFragment extends AbsCommunityBaseFragment {

    private View mBackBtn;

    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private ExpandableListView mExpandableListView;

    /**
     * Hidden while the list is at its top and shown once it has scrolled, as decided in
     * mListOnScrollListener.
     */
    private View mShadowHeaderView;

    /**
     * Created in initData. reloadData relies on it.
     */
    private NiceAppRestfulRequest mRequest;
    /**
     * Created only when no cache exists, so dismissHud must allow for null.
     */
    private ProgressHud mProgressHUD;

    /**
     * Built in onActivityCreated before the first reloadData, because the callback writes into it.
     */
    private CommunityUserRankingAdapter mAdapter;

    public static CommunityUserRankingFragment getInstance() {
        CommunityUserRankingFragment fragment = new CommunityUserRankingFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityUserRankingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityUserRankingFragment");
    }

    @Override
    protected void initData() {
        // The Retrofit service is built once per fragment and reused by every reload.
        mRequest = ReqRestAdapter.niceAppAdapter(getActivity()).create(NiceAppRestfulRequest.class);
    }

    @Override
    protected View initViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_community_user_ranking, null);
        mBackBtn = view.findViewById(R.id.btn_back);
        mShadowHeaderView = view.findViewById(R.id.image_shadow_header);
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) view
                .findViewById(R.id.list);
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
        mExpandableListView.setDivider(null);
        // Removing the default group arrows fits groups that are always expanded.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnScrollListener(mListOnScrollListener);
        if (!DeviceUtils.isMeizu()) {
            mExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // The 5 dp spacer is the list's item 0. At density 2.0 it is 10 px tall. Because it
        // occupies position 0, firstVisibleItem 0 in onScroll means the top is visible.
        View headerView = new View(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getDisplayMetrics()));
        headerView.setLayoutParams(layoutParams);
        mExpandableListView.addHeaderView(headerView);

        View footerView = inflater.inflate(R.layout.view_listview_empty_footer, null);
        mExpandableListView.addFooterView(footerView);

        return view;
    }

    @Override
    protected void initActions(View fragmentView) {
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups opened by expandAllGroup stay open.
                return true;
            }
        });

        mPullToRefreshExpandableListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                        // A pull runs the same request as the first load. The callback ends the
                        // refresh on both success and failure.
                        reloadData();
                    }
                });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Expands each group, and does nothing before the adapter exists. It runs again after every
     * data change, because groups in new data start collapsed.
     */
    private void expandAllGroup() {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mExpandableListView.expandGroup(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String jsonStr = AppService.getCachedCommunityRankingUsers();

        // With a cache, the list fills at once and no HUD is shown.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                ArrayList<RankingUserCategoryModel> list = RankingUserCategoryModel
                        .parseRankingUserCategoryModels(jsonObject);
                mAdapter = new CommunityUserRankingAdapter(getActivity(), list);
                mExpandableListView.setAdapter(mAdapter);
                expandAllGroup();
            } catch (JSONException e) {
                // Malformed cached JSON falls back to an empty list without a HUD. The reload
                // below still runs.
                mAdapter = new CommunityUserRankingAdapter(getActivity(), new ArrayList<RankingUserCategoryModel>());
                mExpandableListView.setAdapter(mAdapter);
            }
        } else {
            mAdapter = new CommunityUserRankingAdapter(getActivity(), new ArrayList<RankingUserCategoryModel>());
            mExpandableListView.setAdapter(mAdapter);
            // The loading HUD appears only when there is nothing cached to display, and touching
            // outside it does not dismiss it.
            mProgressHUD = ProgressHud.show(getActivity(), "", R.anim.anim_loading, true, null);
            mProgressHUD.setCanceledOnTouchOutside(false);

        }
        // Always fetches fresh data, even when cached content is already on screen.
        reloadData();
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_user_ranking);
    }

    @Override
    public void scrollToTop() {
        if (mExpandableListView != null) {
            mExpandableListView.setSelection(0);
            // Scrolling by zero stops any fling still running after the jump to position 0.
            mExpandableListView.smoothScrollBy(0, 0);
        }
    }

    public void setHeaderView(View view) {
        //nothing
    }

    @Override
    public void reloadData() {
        // The result arrives through callback, which updates the list and the cache.
        mRequest.listRankingCategoryUsers(callback);
    }

    private Callback<JSONObject> callback = new Callback<JSONObject>() {
        @Override
        public void success(final JSONObject jo, Response response) {
            dismissHud();
            ArrayList<RankingUserCategoryModel> list = RankingUserCategoryModel.parseRankingUserCategoryModels(jo);
            mAdapter.setRankingUserCategoryModels(list);
            mAdapter.notifyDataSetChanged();
            expandAllGroup();
            mPullToRefreshExpandableListView.onRefreshComplete();

            // The cache write runs on its own thread, so it stays off the UI thread where Retrofit
            // delivers callbacks.
            new Thread() {
                @Override
                public void run() {
                    AppService.cacheCommunityRankingUsersJsonData(jo);
                }
            }.start();
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the cached or empty content already shown is kept.
            dismissHud();
            mPullToRefreshExpandableListView.onRefreshComplete();
        }
    };

    private void dismissHud() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing happens before the list has items or if the shadow view is absent.
            if (totalItemCount == 0 || mShadowHeaderView == null) {
                return;
            }

            // Position 0 is the spacer header, so the shadow hides at the very top. It shows for
            // positions 1 to 3. Above 3, the visibility set last is kept.
            if (firstVisibleItem == 0) {
                if (mShadowHeaderView.getVisibility() != View.GONE) {
                    mShadowHeaderView.setVisibility(View.GONE);
                }
            } else if (firstVisibleItem >= 1 && firstVisibleItem <= 3) {
                if (mShadowHeaderView.getVisibility() != View.VISIBLE) {
                    mShadowHeaderView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
