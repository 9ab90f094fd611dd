/*
 * Shows a pull-to-refresh list of albums, two per row, loaded page by page from the REST service
 * through a Retrofit callback. initData seeds the list from the cached album history and builds
 * the image options and request service. initViews wires the list, its spacer header and scroll
 * listener. initActions then calls reloadData, which starts a pull-down refresh. The refresh
 * listener, fetchData and the callback share mPage, mIsRequesting and mHasNext. A successful page
 * 1 replaces the list and caches its raw JSON; later pages are appended, and a failure rolls the
 * page back and may show a tap-to-retry view.
 */
package com.calneren.niceapp.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AlbumHistoryActivity;
import com.calneren.niceapp.activity.AppAlbumActivity;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.service.AppService;
import com.calneren.niceapp.service.adapter.ReqRestAdapter;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityAlbumHistoryFragment extends AbsCommunityBaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mPullToRefreshListView;
    private View mShadowHeaderView;


    private AlbumAdapter mAlbumAdapter;

    /**
     * Shared by the adapter and the request callback; page 1 replaces this reference and later
     * pages swap in a new combined list, so the old list object is never appended to.
     */
    private List<AlbumHolderModel> mAlbumHolderModels = new ArrayList<AlbumHolderModel>();

    private View mLoadingFailView;
    private int mScreenWidth;

    private DisplayImageOptions mOptions;

    private ImageLoader mImageLoader;

    private NiceAppRestfulRequest mRequest;

    /**
     * Attaches an empty Bundle so the fragment carries an arguments object even though nothing is
     * read from it here.
     */
    public static CommunityAlbumHistoryFragment getInstance() {
        CommunityAlbumHistoryFragment fragment = new CommunityAlbumHistoryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_app_album);
    }

    @Override
    protected void initData() {
        // The same loading_icon is used for empty URIs, failures and loading, and
        // resetViewBeforeLoading clears a recycled row's old bitmap so it does not flash while the
        // new image loads.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_icon).showImageOnFail(R.drawable.loading_icon)
                .showImageOnLoading(R.drawable.loading_icon).resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
        mImageLoader = ImageLoader.getInstance();
        mRequest = ReqRestAdapter.niceAppAdapter(getActivity()).create(NiceAppRestfulRequest.class);
        // Cached albums, when present, give the list content before the network answers; the first
        // successful page later overwrites them.
        List<AlbumHolderModel> models = AppService.getCachedAlbumHistoryModel();
        if(models != null) {
            mAlbumHolderModels = models;
        }

    }
    @Override
    protected View initViews(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.activity_app_album_list, null);
        initScreenMatrix();

        // The shared layout's navigation box is not used in this screen.
        contentView.findViewById(R.id.box_nav).setVisibility(View.GONE);
        mLoadingFailView = contentView.findViewById(R.id.empty_view);
        mShadowHeaderView = contentView.findViewById(R.id.image_shadow_header);
        mPullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.list_view);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setDivider(null);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);

        // A 5dp empty header adds top spacing, and because it is a list item it also shifts the
        // firstVisibleItem values that onScroll sees.
        View headerView = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getDisplayMetrics()));
        headerView.setLayoutParams(params);
        mPullToRefreshListView.getRefreshableView().addHeaderView(headerView);
        
        mPullToRefreshListView.getRefreshableView().setOnScrollListener(mListOnScrollListener);
        mAlbumAdapter = new AlbumAdapter();
        mPullToRefreshListView.setAdapter(mAlbumAdapter);

        return contentView;
    }

    @Override
    protected void initActions(View fragmentView) {
        reloadData();
    }

    /**
     * Called from initViews before the adapter exists, so getView always has a screen width to
     * size cells with.
     */
    public void initScreenMatrix() {
        DisplayMetrics mDisplayMetrics = getDisplayMetrics();
        mScreenWidth = mDisplayMetrics.widthPixels;
    }

    @Override
    public void scrollToTop() {
        if (mPullToRefreshListView != null) {
            // Jumps to the first row; the zero-distance smooth scroll that follows is a common way
            // to halt a fling still in progress.
            mPullToRefreshListView.getRefreshableView().setSelection(0);
            mPullToRefreshListView.getRefreshableView().smoothScrollBy(0, 0);
        }
    }

    public void setHeaderView(View view) {

    }

    @Override
    public void reloadData() {
        // Delays 500 ms and then puts the list into the refreshing state, relying on the
        // pull-to-refresh view to call onPullDownToRefresh, which does the actual fetch.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshListView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Skips a pull-down while any fetch is running, so two requests never race to update mPage
        // and the list.
        if(!mIsRequesting) {
            mIsRequesting = true;
            // Set to 0 because fetchData increments before sending, so the request goes out for
            // page 1.
            mPage = 0;
            fetchData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Like pull-down, this path sets mIsRequesting, so a second pull-up cannot start
        // another fetch before the first one returns.
        if(!mIsRequesting) {
            // When the last response reported no next page, nothing is requested; after 500 ms the
            // spinner is stopped and a toast says everything is loaded.
            if(!mHasNext) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onRefreshComplete();
                        ToastUtils.showToast(R.string.load_all);
                    }
                }, 500);
            } else {
                mIsRequesting = true;
                fetchData();
            }
        }
    }



    /**
     * Number of the last page requested; 0 means nothing has been requested since the last reset.
     */
    private int mPage = 0;
    private boolean mIsRequesting = false;
    /**
     * Starts false, so pulling up before any successful response shows the load-all toast instead
     * of fetching.
     */
    private boolean mHasNext = false;



    private void fetchData() {
        // Incremented before the call so the callback compares against the page it asked for; for
        // example after page 2 loads, a pull-up raises mPage to 3 and requests page 3.
        mPage++;
        // Requests 20 albums per page.
        mRequest.listAlbums(mPage, 20, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject, Response response) {
                // optInt yields 0 when has_next is absent, so a missing flag is treated as the
                // last page.
                mHasNext = jsonObject.optInt("has_next") != 0;
                final JSONArray albumJsonArray = jsonObject.optJSONArray("albums");
                List<AlbumHolderModel> albumHolderModels = AlbumHolderModel.parseAlbumHolderModels(albumJsonArray);

                // Page 1 comes from a pull-down and replaces everything shown, cached data
                // included.
                if(mPage == 1) {
                    mAlbumHolderModels = albumHolderModels;
                    // 缓存管方专辑数据
                    new Thread() {
                        public void run() {
                            AppService.cacheAlbumHistory(albumJsonArray.toString());
                        }
                    }.start();
                } else {
                    // Later pages build a fresh list of old plus new items and then swap the
                    // reference.
                    List<AlbumHolderModel> holderModels = new ArrayList<AlbumHolderModel>();
                    holderModels.addAll(mAlbumHolderModels);
                    holderModels.addAll(albumHolderModels);
                    mAlbumHolderModels = holderModels;
                }
                // The adapter refresh and clearing of the request flag happen together, so a new
                // pull is accepted only after the new data is in place.
                synchronized (AlbumHistoryActivity.class) {
                    mAlbumAdapter.notifyDataSetChanged();
                    mIsRequesting = false;
                }
                onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                mIsRequesting = false;
                // Rolls back the increment so the next attempt asks for the same page; a failed
                // page 3 leaves mPage at 2.
                mPage--;
                onRefreshComplete();
                // The retry view appears only when a first-page request failed and nothing, not
                // even cached data, is on screen; tapping it hides the view and restarts the
                // delayed refresh.
                if(mPage < 1 && mAlbumHolderModels.isEmpty()) {
                    mLoadingFailView.setVisibility(View.VISIBLE);
                    mLoadingFailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoadingFailView.setVisibility(View.GONE);
                            reloadData();
                        }
                    });
                }
            }
        });
    }


    private void onRefreshComplete() {
        mPullToRefreshListView.onRefreshComplete();
    }


    private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Ignores scroll events before the list has any items or before the shadow view is
            // found.
            if (totalItemCount == 0 || mShadowHeaderView == null) {
                return;
            }

            // Because of the spacer header, index 0 is the top of the list; indexes 1 to 3 show
            // the shadow, and beyond 3 the visibility is left as it was.
            if (firstVisibleItem == 0) {// 第一个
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

    class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row holds two albums, so the row count rounds up; 5 albums give ceil(2.5) = 3
            // rows, the last having only a left album.
            return (int) Math.ceil(mAlbumHolderModels.size() / 2.0f);
        }

        @Override
        public Object getItem(int position) {
            return mAlbumHolderModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mAlbumHolderModels.get(position).albumId;
        }

        class ViewHolder {
            ImageView albumImageLeft;
            ImageView albumImageRight;
            TextView albumTextLeft;
            TextView albumTextRight;
            View albumBoxRight;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.portal_albums_view, null);
                viewHolder = new ViewHolder();
                viewHolder.albumImageLeft = (ImageView) convertView.findViewById(R.id.image_album_1);
                viewHolder.albumImageRight = (ImageView) convertView.findViewById(R.id.image_album_2);
                viewHolder.albumTextLeft = (TextView) convertView.findViewById(R.id.text_album_title_1);
                viewHolder.albumTextRight = (TextView) convertView.findViewById(R.id.text_album_title_2);
                viewHolder.albumBoxRight = convertView.findViewById(R.id.box_album_2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Row position p shows albums 2p on the left and 2p+1 on the right.
            AlbumHolderModel model1 = mAlbumHolderModels.get(position * 2);
            AlbumHolderModel model2 = null;
            // The right album exists only when the list has an item past the left index; with 5
            // albums, row 2 uses index 4 and has no right album.
            if (mAlbumHolderModels.size() > (position * 2 + 1)) {
                model2 = mAlbumHolderModels.get(position * 2 + 1);
            }
            // Each cell takes half of the screen width left after two side paddings and the middle
            // gap; for example 1080 px minus 2 x 30 px minus 20 px gives 1000 px, so each cell is
            // 500 px wide.
            int width = (mScreenWidth - getResources().getDimensionPixelSize(
                    R.dimen.clover_left_right_padding) * 2 - getResources().getDimensionPixelSize(
                    R.dimen.clover_space)) / 2;
            // The height keeps a 1.58 width-to-height ratio; a 500 px cell gets 316 px after the
            // cast truncates 316.45.
            float height = (width / 1.58f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.albumImageLeft.getLayoutParams();
            params.width = width;
            params.height = (int) height;
            viewHolder.albumImageLeft.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) viewHolder.albumImageRight.getLayoutParams();
            params.width = width;
            params.height = (int) height;
            viewHolder.albumImageRight.setLayoutParams(params);
            // The left album is always filled because every row has at least one album.
            mImageLoader.displayImage(model1.albumImageUrl, viewHolder.albumImageLeft, mOptions);
            viewHolder.albumTextLeft.setText(model1.albumTitle);
            viewHolder.albumImageLeft.setOnClickListener(new AlbumOnClickListener(model1));
            if (model2 != null) {
                mImageLoader.displayImage(model2.albumImageUrl, viewHolder.albumImageRight, mOptions);
                viewHolder.albumTextRight.setText(model2.albumTitle);
                viewHolder.albumImageRight.setOnClickListener(new AlbumOnClickListener(model2));
                viewHolder.albumTextRight.setVisibility(View.VISIBLE);
                viewHolder.albumImageRight.setVisibility(View.VISIBLE);
                viewHolder.albumBoxRight.setVisibility(View.VISIBLE);
            } else {
                viewHolder.albumTextRight.setVisibility(View.INVISIBLE);
                viewHolder.albumImageRight.setVisibility(View.INVISIBLE);
                viewHolder.albumBoxRight.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Holds the album of one cell so each click opens that album's page with the model passed
         * as the album_holder_model extra.
         */
        class AlbumOnClickListener implements View.OnClickListener {
            AlbumHolderModel albumHolderModel;

            AlbumOnClickListener(AlbumHolderModel model) {
                this.albumHolderModel = model;
            }

            @Override
            public void onClick(View v) {
                // Records a click event with the album title before the album screen opens.
                MobclickAgent.onEvent(getActivity(), "album_history_click", albumHolderModel.albumTitle);
                Intent intent = new Intent(getActivity(), AppAlbumActivity.class);
                intent.putExtra("album_holder_model", albumHolderModel);
                startActivity(intent);
            }
        }

        /**
         * Reassigned on every getView call, from a new holder or the recycled view's tag, so it
         * always refers to the row being bound.
         */
        ViewHolder viewHolder;
    }
}
