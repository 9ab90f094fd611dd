/*
 * Shows apps grouped under date headers in an always-expanded list with pull-to-refresh, paged by
 * a date cursor the server returns. initData fills the groups and cursor from the last cached
 * reply. It must run before createView, because the adapter built there reads groups on every
 * call. onActivityCreated then reloads from the start. loadPortalApps either replaces the groups
 * (pull-down, cursor "0") or appends the next page (pull-up, stored next_date), sharing the
 * loading flag and nextDate. The fragment also listens on the event bus and updates the up count
 * of matching apps in place.
 */
package com.calneren.niceapp.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AppAlbumActivity;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.AppUpEvent;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.model.AppDateGroupModel;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PortalFragment extends AbsCommunityBaseFragment implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    /**
     * Pull-to-refresh wrapper; expandableList is the list inside it.
     */
    private PullToRefreshExpandableListView refreshList;
    private ExpandableListView expandableList;
    private View shadowHeader;
    private PortalAdapter adapter;
    /**
     * Set between sending a request and its callback; loadPortalApps ignores calls while it is
     * true.
     */
    private boolean loading = false;
    /**
     * Cursor for the next page. "0" asks for the newest data, and each successful reply stores its
     * next_date here. An empty value means no pages are left.
     */
    private String nextDate = "0";
    private NiceAppRestfulRequest restfulRequest;
    /**
     * Hides the shadow when the first item is at the top and shows it for first positions 1 to 3;
     * an empty list changes nothing.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (totalItemCount == 0) {
                // empty list
            } else if (firstVisibleItem == 0) {
                if (shadowHeader != null) {
                    if (shadowHeader.getVisibility() != View.GONE) {
                        shadowHeader.setVisibility(View.GONE);
                    }
                }
            } else if (1 <= firstVisibleItem && firstVisibleItem <= 3) {
                if (shadowHeader.getVisibility() != View.VISIBLE) {
                    shadowHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Shared with PortalAdapter. After initData assigns it, it is only cleared and refilled in
     * place, so the adapter keeps reading the same list.
     */
    private ArrayList<AppDateGroupModel> groups;
    /**
     * A pull-down starts from cursor "0" and replaces all groups. A pull-up continues from
     * nextDate and appends. Calls made while a request is running do nothing.
     */
    private void loadPortalApps(final boolean isPull) {
        if (!loading) {
            final String cursor = isPull ? "0" : nextDate;
            // Only a pull-up can reach this with an empty cursor. After 500 ms the pull animation
            // ends and a toast says everything is loaded; no request is sent and loading stays
            // false.
            if(TextUtils.isEmpty(cursor)){//没有更多
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList.onRefreshComplete();
                        Toast.makeText(getActivity(), R.string.load_all, Toast.LENGTH_SHORT).show();
                    }
                }, 500);
            }else {//还有更多
                loading = true;
                if (isPull) {
                    restfulRequest.listPortalApps(cursor, new Callback<JSONObject>() {
                        @Override
                        public void success(final JSONObject jsonObject, Response response) {
                            loading = false;
                            // optString returns an empty string when next_date is missing, so such
                            // a reply ends paging.
                            nextDate = jsonObject.optString("next_date");
                            final ArrayList<AppDateGroupModel> newGroups = AppDateGroupModel.parseAppGroups(jsonObject);
                            groups.clear();
                            groups.addAll(newGroups);
                            refreshViews();

                            // Only pull-down replies are cached, so the cache holds the first
                            // page. The write runs on a new thread, off the main thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    AppPrefs.setPortalAppData(jsonObject);
                                }
                            }.start();

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure loading is cleared so the user can retry. refreshViews
                            // ends the pull animation, and the toast is shown only while attached.
                            loading = false;
                            refreshViews();
                            if (null != getActivity()) {
                                Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    restfulRequest.listPortalApps(cursor, new Callback<JSONObject>() {
                        @Override
                        public void success(JSONObject jsonObject, Response response) {
                            loading = false;
                            nextDate = jsonObject.optString("next_date");
                            // Groups are appended for every page, including a last page with an
                            // empty next_date.
                            final ArrayList<AppDateGroupModel> newGroups = AppDateGroupModel.parseAppGroups(jsonObject);
                            // Appends after the existing groups, keeping earlier dates above the
                            // new ones.
                            groups.addAll(newGroups);
                            refreshViews();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            loading = false;
                            refreshViews();
                            if (null != getActivity()) {
                                Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    }

    public static PortalFragment newInstance() {
        PortalFragment fragment = new PortalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expands each group by index. Newly added groups start collapsed, so this runs after every
     * data change.
     */
    private void expandAllGroups() {
        if (null != adapter) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandableList.expandGroup(i);
            }
        }
    }

    /**
     * Ends the pull animation, redraws, and then re-expands all groups, including any just added.
     */
    private void refreshViews() {
        refreshList.onRefreshComplete();
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_community_card_portal, null);
        updateScreenWidth();
        // 16:9 cover height from the screen width minus padding on both sides. For example, width
        // 1080 and padding 24 give (1080 - 48) * 9 / 16 = 580.5, truncated to 580.
        // updateScreenWidth must run first.
        itemImageHeight = (int) (((float) (screenWidth - 2 * getActivity().getResources().getDimensionPixelSize(R.dimen.community_app_item_padding))) * 9 / 16f);
        shadowHeader = view.findViewById(R.id.image_shadow_header);
        refreshList = (PullToRefreshExpandableListView) view.findViewById(R.id.list);
        refreshList.setOnRefreshListener(this);
        refreshList.getRefreshableView().setDivider(null);
        refreshList.getRefreshableView().setDividerHeight(0);
        expandableList = refreshList.getRefreshableView();
        expandableList.setDivider(null);
        expandableList.setGroupIndicator(null);
        expandableList.setOnScrollListener(scrollListener);
        expandableList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter reads groups, which initData has already set, so the cached data appears
        // before any request returns.
        adapter = new PortalAdapter();
        expandableList.setAdapter(adapter);
        expandAllGroups();

        return view;
    }

    @Override
    protected void initData() {
        //initialize list data
        JSONObject data = AppPrefs.getPortalAppData();
        groups = AppDateGroupModel.parseAppGroups(data);
        if (null != data) {
            nextDate = data.optString("next_date");
        }
        RestAdapter adapter = RestClientFactory.createRestAdapter(getActivity());
        restfulRequest = adapter.create(NiceAppRestfulRequest.class);
        EventBus.getBus().register(this);
    }

    @Override
    protected void setupListeners(View view) {
        // Returning true takes the group click, so headers can never be collapsed.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Pull-down reloads from the first page and replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        loadPortalApps(true);
    }

    /**
     * Pull-up asks for the page after nextDate and appends it.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        loadPortalApps(false);
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.portal_title);
    }

    @Override
    public void scrollToTop() {
        if (null != expandableList) {
            expandableList.setSelection(0);
            expandableList.smoothScrollBy(0, 0);
        }
    }

    @Override
    public void reloadData() {
        // After 500 ms the list enters its refreshing state, so the reload goes through
        // onPullDownToRefresh.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.setRefreshing();
            }
        }, 500);
    }

    public void updateScreenWidth() {
        screenWidth = getDisplayMetrics().widthPixels;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request is a pull-down, which replaces any groups shown from the cache.
        loadPortalApps(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getBus().unregister(this);
    }

    /**
     * Called by the Otto bus for each posted AppUpEvent while registered. It copies the new up
     * count into matching apps and redraws.
     */
    @Subscribe
    public void updateBravoNumberEvent(AppUpEvent event) {
        if (null != adapter) {
            adapter.updateBravos(event);
            adapter.notifyDataSetChanged();
        }
    }

    private int screenWidth;
    private int itemImageHeight;
    /**
     * Each group is one date label and its children are that date's apps, both read straight from
     * groups.
     */
    class PortalAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Scans every app in every group. Each app whose id matches gets the new count, so an app
         * listed under several dates is updated everywhere.
         */
        public void updateBravos(AppUpEvent event) {
            for (int i = 0; i < groups.size(); i++) {
                AppDateGroupModel group = groups.get(i);
                List<AppModel> apps = group.apps;

                for (int j = 0; j < apps.size(); j++) {
                    AppModel app = apps.get(j);
                    if (app.getId() == event.appId) {
                        app.setUpNum(event.upNum);
                    }
                }
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).apps.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder stored in the view tag, so views are looked
            // up only when a row is first inflated.
            final AppModel model = groups.get(groupPosition).apps.get(childPosition);
            ViewHolder holder;
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.adapter_community_card_portal_item, null);
                holder = createHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bravosView.setText(model.getUpNum() + "");
            holder.titleView.setText(model.getTitle().trim());
            holder.subtitleView.setText(model.getSubTitle().trim());
            // TextUtils.isEmpty treats null as empty, so a missing recommend level hides the
            // label.
            if (TextUtils.isEmpty(model.getRecommendLevel())) {
                holder.recommendLevelView.setVisibility(View.GONE);
            } else {
                holder.recommendLevelView.setVisibility(View.VISIBLE);
                holder.recommendLevelView.setText(model.getRecommendLevel());
            }
            ImageLoader.loadImage(getContext(), model.getCoverImageUrl(), holder.coverView, R.drawable.loading_icon, R.drawable.loading_icon);
            ImageLoader.loadImage(getContext(), model.getIconUrl(), holder.iconView, R.drawable.loading_icon, R.drawable.loading_icon);

            // The article type sets which parts are shown and where a tap goes. Type 1 shows
            // everything and opens detail; type 2 hides the digest and opens topic detail; type 6
            // hides count, icon and tags and opens the album screen.
            if (model.getArticleType() == 1) {
                holder.bravosView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                // Type 1 tags get a fixed label in front of them.
                holder.tagsView.setText("#每日最美  " + model.getTagsStr());
                holder.tagsView.setVisibility(View.VISIBLE);
                holder.digestView.setText(model.getDigest());
                holder.digestView.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DetailDispatcher(getActivity()).openDetail(model.getId());
                    }
                });
            } else if (model.getArticleType() == 2) {
                holder.bravosView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.tagsView.setVisibility(View.VISIBLE);
                holder.tagsView.setText(model.getTagsStr());
                holder.digestView.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DetailDispatcher(getActivity()).openTopicDetail(model.getId());
                    }
                });
            } else if (model.getArticleType() == 6) {
                holder.bravosView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
                holder.tagsView.setVisibility(View.GONE);
                holder.digestView.setText(model.getDigest());
                holder.digestView.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumHolderModel albumHolderModel = new AlbumHolderModel();
                        albumHolderModel.albumId = model.getId();
                        albumHolderModel.albumDescription = model.getDigest();
                        albumHolderModel.albumImageUrl = model.getCoverImageUrl();
                        albumHolderModel.albumTitle = model.getTitle();
                        albumHolderModel.textBgColor = model.getRgb();
                        Intent intent = new Intent(getActivity(), AppAlbumActivity.class);
                        intent.putExtra("album_holder_model", albumHolderModel);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).apps.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new header view is inflated for every call. Its no-op click listener makes the
            // view itself clickable, so it takes taps on the header.
            View view = View.inflate(getActivity(), R.layout.header_date, null);
            final AppDateGroupModel group = groups.get(groupPosition);
            TextView textView = (TextView) view.findViewById(R.id.txt_date);
            textView.setText(group.dateLabel);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable through the list; taps are handled by the listener set
            // on each row in getChildView.
            return false;
        }

        /**
         * Looks up the row's views once. It then sets the cover height to itemImageHeight, which
         * needs the cover's parent to be a LinearLayout because of the cast.
         */
        private ViewHolder createHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.img_icon);
            holder.coverView = (ImageView) view.findViewById(R.id.img_cover);
            holder.titleView = (TextView) view.findViewById(R.id.txt_app_name);
            holder.subtitleView = (TextView) view.findViewById(R.id.txt_app_subtitle);
            holder.bravosView = (TextView) view.findViewById(R.id.txt_bravos);
            holder.tagsView = (TextView) view.findViewById(R.id.txt_tags);
            holder.digestView = (TextView) view.findViewById(R.id.txt_digest);

            holder.recommendLevelView = (TextView) view.findViewById(R.id.txt_recommend_level);

            // make cover image view match layout aspect ratio
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.coverView.getLayoutParams();
            params.height = itemImageHeight;
            holder.coverView.setLayoutParams(params);

            return holder;
        }

        /**
         * Holds the views found in one inflated row for reuse when the row is recycled.
         */
        class ViewHolder {
            ImageView iconView;
            ImageView coverView;
            TextView titleView;
            TextView subtitleView;
            TextView tagsView;
            TextView bravosView;
            TextView digestView;
            TextView recommendLevelView;
        }
    }
}
