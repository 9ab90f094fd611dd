/*
 * Shows a server-ranked list of apps and topics in a pull-to-refresh list, fetched 50 entries per
 * page, with a numbered row for each entry. initData creates the REST client and fills appList
 * from JSON cached by EstimateService, so the last saved ranking appears at once;
 * onActivityCreated then requests page 1. Pulling down reloads from page 1, and pulling up fetches
 * the next page while the server reports has_next. responseCallback replaces or extends appList,
 * redraws the list and writes the raw reply back to the cache, while the loading flag and page
 * counter shared by these paths keep requests from overlapping. On resume, the background takes
 * the user's color or a default blue and is broadcast with BgColorEvent.
 */
package com.calneren.niceapp.community;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.LoginSlidingActivity;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.community.model.RankingAppModel;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.BgColorEvent;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.StatusBarUtil;
import com.calneren.niceapp.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityAppRankingFragment extends AbsCommunityBaseFragment {

    private View mainBox;
    private View shadowHeader;
    private Button sideMenuButton;
    private RankingAdapter adapter;
    private PullToRefreshListView pullListView;
    private ListView listView;

    private NiceAppRestfulRequest restfulRequest;

    /**
     * True while a page request is in flight. requestPage makes no new request while it is set,
     * and both callback paths clear it.
     */
    private boolean loading = false;
    /**
     * Starts true, then is taken from each reply's has_next; loadMore makes no request once it is
     * false.
     */
    private boolean hasNext = true;
    /**
     * Number of the last page requested. reloadData sets it to 0 and requestPage increments it
     * before asking, so the first request is for page 1; a failure steps it back.
     */
    private int page;

    /**
     * A first-page reply replaces this field with a new list object. The adapter reads the field
     * on each call, so it always sees the current list.
     */
    private List<RankingAppModel> appList = new ArrayList<>();

    public static CommunityAppRankingFragment newInstance() {
        CommunityAppRankingFragment fragment = new CommunityAppRankingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View createContentView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_community_app_ranking, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        mainBox = rootView.findViewById(R.id.box_community_main_page);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // On KitKat and newer, the top padding equals the status bar height, keeping content
            // below the status bar.
            mainBox.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        }
        sideMenuButton = (Button)rootView.findViewById(R.id.btn_side_menu_or_back);

        shadowHeader = rootView.findViewById(R.id.image_shadow_header);

        pullListView = (PullToRefreshListView)rootView.findViewById(R.id.list);
        listView = pullListView.getRefreshableView();
        listView.setDivider(null);
        listView.setOnScrollListener(scrollListener);
        if(!DeviceUtils.supportsOverScroll()) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        View headerView = View.inflate(getActivity() , R.layout.header_app_ranking, null);
        // The header row is added before the adapter is set. It also counts as a list position, so
        // the scroll listener's item indexes include it.
        listView.addHeaderView(headerView);

        adapter = new RankingAdapter();
        pullListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // requestPage uses this client, so it must be built before the first request.
        restfulRequest = RestClientFactory.createRestAdapter(getActivity()).create(NiceAppRestfulRequest.class);

        String cache = EstimateService.getCommunityRankingApps();
        // With no cached string, appList stays empty until the first reply. Cached JSON that fails
        // to parse is logged and likewise ignored.
        if(cache != null){
            try{
                JSONObject json = new JSONObject(cache);
                ArrayList<RankingAppModel> apps = RankingAppModel.parseRankingAppModelsWithJsonObj(json);
                appList.addAll(apps);
            } catch (JSONException je){
                Log.e("error", "parse json error");
            }
        }
    }

    @Override
    protected void bindListeners(View rootView) {
        sideMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginSlidingActivity)getActivity()).showContent();
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount == 0) {
                return;
            }
            if (shadowHeader != null) {
                // firstVisibleItem counts the header row. At 0 the top of the list is in view, so
                // the shadow is hidden; from 1 to 3 it is shown. For example, with index 2 at the
                // top the shadow becomes visible. Beyond 3, the visibility is left as it was.
                if (firstVisibleItem == 0) {
                    if (shadowHeader.getVisibility() != View.GONE) {
                        shadowHeader.setVisibility(View.GONE);
                    }
                } else if (firstVisibleItem >= 1 && firstVisibleItem <= 3) {
                    if (shadowHeader.getVisibility() != View.VISIBLE) {
                        shadowHeader.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_app_ranking);
    }

    @Override
    public void scrollToTop() {
        // listView is null until the views are bound, so a call before then does nothing.
        if(listView != null){
            listView.setSelection(0);
            listView.smoothScrollBy(0,0);
        }
    }

    @Override
    public void reloadData() {
        // Resetting to 0 makes requestPage ask for page 1. If a request is already in flight,
        // requestPage does nothing and page stays 0, so the pending reply is handled as a first
        // page and replaces the list.
        page = 0;
        requestPage();
    }

    class RankingAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RankingAppModel app = appList.get(position);
            ViewHolder holder;
            // Row views are recycled: a new row is inflated and caches its child views in a
            // ViewHolder tag, while a reused row reads them back from the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getActivity() , R.layout.fragment_community_app_ranking_adapter, null);
                holder.iconView = (ImageView)convertView.findViewById(R.id.image_app_icon);
                holder.nameText = (TextView)convertView.findViewById(R.id.txt_app_name);
                holder.subtitleText = (TextView)convertView.findViewById(R.id.txt_app_subtitle);
                holder.rankingText = (TextView)convertView.findViewById(R.id.txt_ranking_position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Ranks are 1-based, so the adapter's position 0 shows "1". Positions here exclude the
            // list header.
            holder.rankingText.setText(""+(position+1));
            holder.nameText.setText(app.title);
            holder.subtitleText.setText(app.subTitle);
            // The loading icon is passed for both drawable arguments.
            ImageLoader.loadImage(getContext(), app.iconUrl, holder.iconView, R.drawable.loading_icon, R.drawable.loading_icon);

            // The listener is set again on every bind, so a recycled row opens the entry it now
            // shows rather than the one it held before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailDispatcher dispatcher = new DetailDispatcher(getActivity());
                    // Type 1 opens an app detail; any other type opens a topic detail. Both use
                    // appId.
                    if(app.type == 1){
                        dispatcher.openDetail(app.appId);
                    } else {
                        dispatcher.openTopicDetail(app.appId);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder{
            ImageView iconView;
            TextView nameText;
            TextView subtitleText;
            TextView rankingText;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests page 1 even when cached rows were loaded in initData; those rows stay on screen
        // until the reply replaces them.
        reloadData();
    }

    private void loadMore(){
        // With no more pages, nothing is requested: after 500 ms the pull-up is closed and a
        // load-all toast is shown.
        if(!hasNext){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListView.onRefreshComplete();
                    ToastUtils.showToast(R.string.load_all);
                }
            }, 500L);
        } else {
            requestPage();
        }
    }

    private void requestPage(){
        if(!loading){
            loading = true;
            // The page number goes up before the request, and a failure undoes it, so a retry asks
            // for the same page.
            page++;
            Log.e("tag", "page "+page);
            restfulRequest.listRankingApps(page, 50, responseCallback);
        }
    }

    private Callback<JSONObject> responseCallback = new Callback<JSONObject>() {
        @Override
        public void success(final JSONObject data, Response response) {
            loading = false;
            // optInt yields 0 when has_next is absent or cannot be read as a number, so only a
            // nonzero value keeps paging on.
            hasNext = data.optInt("has_next") == 0 ? false : true;

            final ArrayList<RankingAppModel> apps = RankingAppModel.parseRankingAppModelsWithJsonObj(data);
            // A reply to page 1, or page 0 as described in reloadData, replaces the list; later
            // pages append. For example, page 2 adds up to 50 rows ranked from 51.
            if(page <=1){
                appList = apps;
            } else {
                appList.addAll(apps);
            }
            adapter.notifyDataSetChanged();

            pullListView.onRefreshComplete();

            // The raw reply is written to the cache on a new thread. Every successful reply is
            // saved this way, later pages included.
            new Thread(){
                @Override
                public void run() {
                    EstimateService.saveCommunityRankingApps(data);
                }
            }.start();
        }

        @Override
        public void failure(RetrofitError error) {
            // Undoes the increment from requestPage and clears loading, so the next pull can retry
            // the same page. The list is left as it was.
            page--;
            loading = false;
            pullListView.onRefreshComplete();
        }
    };

    private void updateBackground(){
        // A logged-in user's color is applied only when it is nonzero; with 0, the background and
        // event are left untouched. Without a user, the default community blue is used.
        if(UserService.getUser() != null){
            int color = UserService.getUserBgColor();
            if(color != 0){
                mainBox.setBackgroundColor(color);
                // BgColorEvent carries the color to any bus subscribers.
                EventBus.getBus().post(new BgColorEvent(color));
            }
        } else {
            int bgColor = getResources().getColor(R.color.community_blue_bg);
            mainBox.setBackgroundColor(bgColor);
            EventBus.getBus().post(new BgColorEvent(bgColor));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityAppRankingFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so a color changed elsewhere takes effect on return.
        updateBackground();
        MobclickAgent.onPageStart("CommunityAppRankingFragment");
    }
}
