/*
 * Shows a pull-to-refresh list of portal cards grouped under title headers, with every group kept
 * expanded. Cards come first from a locally cached JSON response and then from the portal REST
 * endpoint. A pull-down sends cursor "0" and replaces all groups, while a pull-up sends the saved
 * next_date cursor and appends groups. Both paths end in doneLoading, which stops the refresh
 * animation, notifies the adapter and re-expands the groups. The inner adapter reads the shared
 * mCardGroupModels list directly, bravo-count bus events patch matching cards in place, and a
 * scroll listener toggles a shadow header near the top.
 */
package com.calneren.niceapp.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.calneren.niceapp.bus.event.UpdateBravoTimesEvent;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.CardGroupModel;
import com.calneren.niceapp.service.adapter.ReqRestAdapter;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.DetailRequestCacheUtil;
import com.calneren.niceapp.util.LocalCacheUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnRefreshListener2 so the two pull directions reach fetchData separately, one
 * restarting from the first page and one continuing from the stored cursor.
 */
public class PortalCardStyleFragment extends AbsCommunityBaseFragment implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private ExpandableListView mExpandableListView;
    /**
     * Paging cursor taken from the last response's next_date. An empty value stops pull-up
     * loading, and pull-down never reads it.
     */
    private String mNextDate;
    /**
     * Set before a network call and cleared in every success and failure callback. While it is
     * true, fetchData returns at once, so only one listPortalApps call runs at a time.
     */
    private boolean mIsRequesting = false;
    /**
     * Backing list shared with the adapter. Refreshes change it in place with clear and addAll, so
     * the adapter keeps reading the same instance.
     */
    private ArrayList<CardGroupModel> mCardGroupModels;
    private CardStylePortalAdapter mCardStylePortalAdapter;
    private NiceAppRestfulRequest mRequest;
    private int mScreenWidth;
    /**
     * Pixel height applied to every cover image; computed once in initViews from the screen width.
     */
    private int mImageHeight;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Shadow view that the scroll listener shows once the list has moved slightly away from the
     * top.
     */
    private View mShadowHeaderView;

    /**
     * Creates the fragment with an empty arguments bundle; nothing here reads any argument back.
     */
    public static PortalCardStyleFragment getInstance() {
        PortalCardStyleFragment communityPortalFragment = new PortalCardStyleFragment();
        Bundle args = new Bundle();
        communityPortalFragment.setArguments(args);
        return communityPortalFragment;
    }

    @Override
    public String getTitle() {
        // Resolves the string through the application instance, so the title can be read before
        // the fragment is attached.
        return NiceAppApplication.getInstance().getString(R.string.portal_title);
    }

    public void initScreenMatrix() {
        DisplayMetrics mDisplayMetrics = getDisplayMetrics();
        mScreenWidth = mDisplayMetrics.widthPixels;
    }

    @Override
    protected void initData() {
        // Restores the last cached portal response so cards can show before the network answers.
        JSONObject portalAppJsonObject = LocalCacheUtils.getPortalAppData();
        mCardGroupModels = CardGroupModel.parseCardGroupModels(portalAppJsonObject);
        // Without a cache the cursor falls back to "0", the same cursor a pull-down sends. With a
        // cache, a missing next_date reads as an empty string, which later stops paging.
        mNextDate = portalAppJsonObject != null ? portalAppJsonObject.optString("next_date") : "0";
        // Retrofit service used by both fetch paths.
        mRequest = ReqRestAdapter.niceAppAdapter(getActivity()).create(NiceAppRestfulRequest.class);
        // Shared options for cover and icon loads: loading_icon stands in while loading, for an
        // empty URL and on failure, and images are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading_icon)
                .showImageOnFail(R.drawable.loading_icon)
                .showImageOnLoading(R.drawable.loading_icon)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        mImageLoader = ImageLoader.getInstance();
        // Registration happens here and the matching unregister in onDestroy, so
        // updateBravoNumberEvent can be called for the fragment's whole lifetime.
        EventBus.getBus().register(PortalCardStyleFragment.this);
    }

    @Override
    protected View initViews(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_community_card_portal, null);
        initScreenMatrix();
        // Keeps covers at 16:9 over the screen width minus the item padding on both sides. For
        // example, width 1080 and padding 24 give (1080 - 48) / 16 * 9 = 580.5, truncated to 580.
        mImageHeight = (int) ((mScreenWidth - getActivity().getResources().getDimensionPixelSize(R.dimen.community_app_item_padding) * 2) / 16f * 9);
        mShadowHeaderView = rootView.findViewById(R.id.image_shadow_header);
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.list);
        mPullToRefreshExpandableListView.setOnRefreshListener(this);
        mPullToRefreshExpandableListView.getRefreshableView().setDivider(null);
        mPullToRefreshExpandableListView.getRefreshableView().setDividerHeight(0);
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();

        mExpandableListView.setDivider(null);
        mExpandableListView.setGroupIndicator(null);
        // This listener drives the visibility of the shadow header.
        mExpandableListView.setOnScrollListener(mListOnScrollListener);
        mExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCardStylePortalAdapter = new CardStylePortalAdapter();
        mExpandableListView.setAdapter(mCardStylePortalAdapter);

        // Expands the groups already restored from cache; groups loaded later are expanded again
        // through doneLoading.
        expandAllGroup();
        return rootView;
    }

    @Override
    protected void initActions(View fragmentView) {
        // Group headers are titles only, so tapping them must not fold a group away.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so ExpandableListView skips its
                // default expand or collapse toggle.
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the first page once the activity exists; on success it replaces any groups
        // restored from cache.
        fetchData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getBus().unregister(this);
    }

    @Subscribe
    public void updateBravoNumberEvent(UpdateBravoTimesEvent updateBravoTimesEvent) {
        // The guard covers events that arrive before initViews has built the adapter.
        if (mCardStylePortalAdapter != null) {
            mCardStylePortalAdapter.updateBravoNumber(updateBravoTimesEvent);
            // The counts change only in the models, so a redraw is needed for visible cards to
            // show the new number.
            mCardStylePortalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reloadData() {
        // Puts the list into its pull-down refreshing state after a 500 ms delay on the shared
        // handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshExpandableListView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void scrollToTop() {
        if (mExpandableListView != null) {
            // Jumps straight to the first row, then issues a zero-distance smooth scroll.
            mExpandableListView.setSelection(0);
            mExpandableListView.smoothScrollBy(0, 0);
        }
    }

    /**
     * Header views passed in are ignored; the layout's own shadow header is used instead.
     */
    public void setHeaderView(View headerView) {
        // Do nothing.
    }

    /**
     * Loops up to the current group count, so groups appended by a load-more are expanded as well.
     */
    private void expandAllGroup() {
        if (mCardStylePortalAdapter != null)
            for (int num = 0; num < mCardStylePortalAdapter.getGroupCount(); num++) {
                mExpandableListView.expandGroup(num);
            }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Pull-down restarts from the first page and replaces the list.
        fetchData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Pull-up continues from mNextDate and appends to the list.
        fetchData(false);
    }

    private void fetchData(final boolean isPullDownFresh) {
        // Drops a call made while another request is still in flight.
        if (mIsRequesting) {
            return;
        }
        // Pull-down always restarts from "0"; pull-up continues from the cursor saved by the last
        // successful response or by the cache.
        final String cursor = isPullDownFresh ? "0" : mNextDate;
        // An empty cursor means the previous response gave no next_date, so nothing is requested.
        // After 500 ms the refresh indicator is closed and a load_all toast is shown.
        if (TextUtils.isEmpty(cursor)) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    Toast.makeText(getActivity(), R.string.load_all, Toast.LENGTH_SHORT).show();
                }
            }, 500);
            return;
        }
        // Set only after the early returns, so the empty-cursor path never leaves the flag set.
        mIsRequesting = true;
        if (isPullDownFresh) {
            mRequest.listPortalApps(cursor, new Callback<JSONObject>() {
                @Override
                public void success(final JSONObject jsonObject, Response response) {
                    mIsRequesting = false;
                    mNextDate = jsonObject.optString("next_date");
                    ArrayList<CardGroupModel> cardGroupModels = CardGroupModel.parseCardGroupModels(jsonObject);
                    // Replaces the contents in place so the adapter keeps the same list; on
                    // failure the old groups stay untouched.
                    mCardGroupModels.clear();
                    mCardGroupModels.addAll(cardGroupModels);
                    doneLoading();
                    // Writes the raw response to the local cache on a background thread, so the
                    // next initData starts from the freshest first page.
                    new Thread() {
                        @Override
                        public void run() {
                            LocalCacheUtils.setPortalAppData(jsonObject);
                        }
                    }.start();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    mIsRequesting = false;
                    // doneLoading runs on failure too, so the refresh indicator still closes. The
                    // toast is guarded because getActivity returns null once the fragment is
                    // detached.
                    doneLoading();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // mNextDate equals cursor here, since isPullDownFresh is false.
            mRequest.listPortalApps(mNextDate, new Callback<JSONObject>() {
                @Override
                public void success(JSONObject jsonObject, Response response) {
                    mIsRequesting = false;
                    mNextDate = jsonObject.optString("next_date");
                    // Groups are appended for every page, including a last page with an empty
                    // next_date.
                    ArrayList<CardGroupModel> cardGroupModels = CardGroupModel.parseCardGroupModels(jsonObject);
                    // Appends with no de-duplication, so the list grows by every group the page
                    // returns.
                    mCardGroupModels.addAll(cardGroupModels);
                    doneLoading();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    mIsRequesting = false;
                    doneLoading();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Order matters: the adapter is notified before expansion so that expandAllGroup sees the new
     * group count.
     */
    private void doneLoading() {
        mPullToRefreshExpandableListView.onRefreshComplete();
        mCardStylePortalAdapter.notifyDataSetChanged();
        expandAllGroup();
    }

    /**
     * Every call reads mCardGroupModels live. Groups are CardGroupModel entries, and each group's
     * children are its appModels.
     */
    class CardStylePortalAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mCardGroupModels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mCardGroupModels.get(groupPosition).appModels.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mCardGroupModels.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mCardGroupModels.get(groupPosition).appModels.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a new header on every call, without reusing convertView, and shows the
            // group's title.
            View databaseListItemView = View.inflate(getActivity(), R.layout.header_date, null);
            CardGroupModel cardGroupModel = mCardGroupModels.get(groupPosition);
            TextView textDate = (TextView) databaseListItemView.findViewById(R.id.txt_date);
            textDate.setText(cardGroupModel.title);

            // A no-op listener makes the header view take its own taps.
            databaseListItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return databaseListItemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final AppModel appModel = mCardGroupModels.get(groupPosition).appModels.get(childPosition);
            CardViewHolder cardViewHolder;
            // View-holder pattern: views are looked up once per inflated row and kept in the tag
            // for recycled rows.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.adapter_community_card_portal_item, null);
                cardViewHolder = generateHolder(convertView);
                convertView.setTag(cardViewHolder);
            } else {
                cardViewHolder = (CardViewHolder) convertView.getTag();
            }
            // Concatenating with an empty string passes a String, so the count is never read as a
            // resource id.
            cardViewHolder.textBravos.setText(appModel.getUpNum() + "");
            // trim needs title and subtitle to be non-null.
            cardViewHolder.textAppTitle.setText(appModel.getTitle().trim());
            cardViewHolder.textAppSubTitle.setText(appModel.getSubTitle().trim());
            // An empty recommend level hides the badge; otherwise it is shown again, since a
            // recycled row may have hidden it.
            if (TextUtils.isEmpty(appModel.getRecommendLevel())) {
                cardViewHolder.textRecommendLevel.setVisibility(View.GONE);
            } else {
                cardViewHolder.textRecommendLevel.setVisibility(View.VISIBLE);
                cardViewHolder.textRecommendLevel.setText(appModel.getRecommendLevel());
            }
            mImageLoader.displayImage(appModel.getCoverImageUrl(), cardViewHolder.imageCover, mOptions);
            mImageLoader.displayImage(appModel.getIconUrl(), cardViewHolder.imageIcon, mOptions);
            // Branches on article type. Types 1 and 2 show the bravo count, icon and tags and open
            // different detail screens; type 6 hides those views and opens an album. Each branch
            // sets the visibility of every view it uses, because rows are recycled across types.
            if (appModel.getArticleType() == 1) {
                cardViewHolder.textBravos.setVisibility(View.VISIBLE);
                cardViewHolder.imageIcon.setVisibility(View.VISIBLE);
                // Type 1 prefixes the tags with a fixed label and also shows the digest.
                cardViewHolder.textTags.setText("#每日最美  " + appModel.getTagsStr());
                cardViewHolder.textTags.setVisibility(View.VISIBLE);
                cardViewHolder.textDigest.setText(appModel.getDigest());
                cardViewHolder.textDigest.setVisibility(View.VISIBLE);
                // The listener captures this row's final appModel, so each rebind replaces it with
                // the current card's listener.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailRequestCacheUtil detailRequestCacheUtil = new DetailRequestCacheUtil(getActivity());
                        detailRequestCacheUtil.gotoNiceDailyDetail(appModel.getId());
                    }
                });
            } else if (appModel.getArticleType() == 2) {
                cardViewHolder.textBravos.setVisibility(View.VISIBLE);
                cardViewHolder.imageIcon.setVisibility(View.VISIBLE);
                cardViewHolder.textTags.setVisibility(View.VISIBLE);
                cardViewHolder.textTags.setText(appModel.getTagsStr());
                cardViewHolder.textDigest.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailRequestCacheUtil detailRequestCacheUtil = new DetailRequestCacheUtil(getActivity());
                        detailRequestCacheUtil.gotoCommunityDetail(appModel.getId());
                    }
                });
            } else if (appModel.getArticleType() == 6) {
                cardViewHolder.textBravos.setVisibility(View.GONE);
                cardViewHolder.imageIcon.setVisibility(View.GONE);
                cardViewHolder.textTags.setVisibility(View.GONE);
                cardViewHolder.textDigest.setText(appModel.getDigest());
                cardViewHolder.textDigest.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the card's id, digest, cover, title and colour into an
                        // AlbumHolderModel passed as the "album_holder_model" extra.
                        AlbumHolderModel albumHolderModel = new AlbumHolderModel();
                        albumHolderModel.albumId = appModel.getId();
                        albumHolderModel.albumDescription = appModel.getDigest();
                        albumHolderModel.albumImageUrl = appModel.getCoverImageUrl();
                        albumHolderModel.albumTitle = appModel.getTitle();
                        albumHolderModel.textBgColor = appModel.getRgb();
                        Intent intent = new Intent(getActivity(), AppAlbumActivity.class);
                        intent.putExtra("album_holder_model", albumHolderModel);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable; taps are handled by the listeners set in
            // getChildView.
            return false;
        }

        /**
         * Cached references to one child row's views, stored as that row's tag.
         */
        class CardViewHolder {
            ImageView imageCover;
            ImageView imageIcon;
            TextView textAppTitle;
            TextView textAppSubTitle;
            TextView textBravos;
            TextView textTags;
            TextView textDigest;
            TextView textRecommendLevel;
        }

        private CardViewHolder generateHolder(View convertView) {
            CardViewHolder cardViewHolder = new CardViewHolder();
            cardViewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            cardViewHolder.imageCover = (ImageView) convertView.findViewById(R.id.img_cover);
            cardViewHolder.textAppTitle = (TextView) convertView.findViewById(R.id.txt_app_name);
            cardViewHolder.textAppSubTitle = (TextView) convertView.findViewById(R.id.txt_app_subtitle);
            cardViewHolder.textBravos = (TextView) convertView.findViewById(R.id.txt_bravos);
            cardViewHolder.textTags = (TextView) convertView.findViewById(R.id.txt_tags);
            cardViewHolder.textDigest = (TextView) convertView.findViewById(R.id.txt_digest);
            cardViewHolder.textRecommendLevel = (TextView) convertView.findViewById(R.id.txt_recommend_level);
            // The cast requires the cover's parent to be a LinearLayout. The height is set once
            // per inflated row, and recycled rows keep it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardViewHolder.imageCover.getLayoutParams();
            layoutParams.height = mImageHeight;
            cardViewHolder.imageCover.setLayoutParams(layoutParams);
            return cardViewHolder;
        }

        /**
         * Scans every card in every group, so the work grows with the total number of loaded
         * cards. Every card whose id matches gets the new count, which keeps duplicates across
         * pages in step.
         */
        public void updateBravoNumber(UpdateBravoTimesEvent updateBravoTimesEvent) {
            for (int i = 0; i < mCardGroupModels.size(); i++) {
                CardGroupModel cardGroupModel = mCardGroupModels.get(i);
                List<AppModel> appModels = cardGroupModel.appModels;
                for (int j = 0; j < appModels.size(); j++) {
                    AppModel appModel = appModels.get(j);
                    if (appModel.getId() == updateBravoTimesEvent.articleId) {
                        appModel.setUpNum(updateBravoTimesEvent.upNumber);
                    }
                }
            }
        }
    }

    private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing to do while the list has no rows.
            if (totalItemCount == 0) {
                return;
            }
            // At the first row the shadow is hidden, and rows 1 to 3 show it. Past that range the
            // visibility is left as it was, so it only changes while the list moves near the top.
            if (firstVisibleItem == 0) {
                if (mShadowHeaderView != null && mShadowHeaderView.getVisibility() != View.GONE) {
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
