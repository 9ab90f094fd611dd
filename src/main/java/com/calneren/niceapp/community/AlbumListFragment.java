/*
 * Shows community albums two per row in a pull-to-refresh list, loaded from the REST service page
 * by page, 20 at a time. initData creates the REST client and seeds the list from saved album
 * history, and bindListeners then starts a refresh. Pulling down resets to page 1 and replaces the
 * list; pulling up fetches the next page while hasMore is set. The loading flag keeps one request
 * running at a time. A scroll listener shows a header shadow once the list moves past its first
 * item.
 */
package com.calneren.niceapp.community;

import android.content.Intent;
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
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.util.ImageLoader;
import com.calneren.niceapp.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlbumListFragment extends AbsCommunityBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Built in initData and used by loadAlbums for every page request.
     */
    private NiceAppRestfulRequest restRequest;
    private PullToRefreshListView listView;
    private View emptyView;
    private AlbumAdapter adapter;
    private View shadowView;
    /**
     * Each successful load replaces this list with a new one rather than changing it in place.
     */
    private List<AlbumHolderModel> albums = new ArrayList<>();

    /**
     * Number of the last page requested; 0 means none. loadAlbums raises it before the request and
     * failure rolls it back.
     */
    private int page = 0;
    /**
     * Set by the pull handlers before loadAlbums and cleared on success or failure, so gestures
     * during a request are ignored.
     */
    private boolean loading = false;
    /**
     * Taken from the server's "has_next". It starts false, so a pull-up before any load only shows
     * the "all loaded" toast.
     */
    private boolean hasMore = false;
    private int screenWidth;

    public static AlbumListFragment newInstance(){
        AlbumListFragment albumListFragment = new AlbumListFragment();
        Bundle arguments = new Bundle();
        albumListFragment.setArguments(arguments);
        return albumListFragment;
    }

    /**
     * The page number is raised before the request. For example, after page 2 has loaded, a
     * pull-up asks for page 3 with 20 items.
     */
    private void loadAlbums() {
        page++;
        restRequest.listAlbums(page, 20, new Callback<JSONObject>() {

            @Override
            public void failure(RetrofitError error) {
                // Rolls the page back. On a failed first load, page goes 1 → 0, and if no history
                // was cached, the empty view appears and offers a tap to retry.
                loading = false;
                page--;
                finishLoading();

                if (page < 1 && albums.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            emptyView.setVisibility(View.GONE);
                            // Hides the empty view and goes through reloadData, so the retry uses
                            // the normal pull-down path.
                            reloadData();
                        }
                    });
                }
            }

            @Override
            public void success(JSONObject jsonObject, Response response) {
                // Any nonzero "has_next" means more pages remain; a missing key reads as 0, which
                // gives false.
                hasMore = jsonObject.optInt("has_next") == 0 ? false : true;

                final JSONArray array = jsonObject.optJSONArray("albums");
                // This local list shadows the field, so the field is reached as
                // AlbumListFragment.this.albums.
                List<AlbumHolderModel> albums = AlbumHolderModel.parseAlbumHolderModels(array);

                // Page 1 replaces the whole list, including any cached history, and the raw JSON
                // array is saved through EstimateService off the UI thread; initData reads history
                // back through getAlbumHistory.
                if (page == 1) {
                    AlbumListFragment.this.albums = albums;
                    new Thread() {
                        public void run() {
                            EstimateService.saveAlbumHistory(array.toString());
                        }
                    }.start();
                } else {
                    // Later pages build a fresh list of the old items followed by the new ones,
                    // then swap it in.
                    List<AlbumHolderModel> tmp = new ArrayList<AlbumHolderModel>();
                    tmp.addAll(AlbumListFragment.this.albums);
                    tmp.addAll(albums);
                    AlbumListFragment.this.albums = tmp;
                }

                synchronized (AlbumHistoryActivity.class) {
                    // The adapter reads the albums field on every call, so notifying after the
                    // swap shows the new list.
                    adapter.notifyDataSetChanged();
                    loading = false;
                }

                finishLoading();
            }
        });
    }

    /**
     * Closes the refresh indicator; it is called on success, on failure and on the no-more-pages
     * path.
     */
    private void finishLoading() {
        listView.onRefreshComplete();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.activity_app_album_list, null);
        // Measured before the adapter exists, because getView sizes every banner from screenWidth.
        this.measureScreenWidth();
        view.findViewById(R.id.box_nav).setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.empty_view);
        shadowView = view.findViewById(R.id.image_shadow_header);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(0);
        // A 5dp blank header adds top spacing and occupies ListView position 0, which the scroll
        // listener's checks count.
        View header = new View(getActivity());
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getDisplayMetrics())));
        listView.getRefreshableView().addHeaderView(header);
        listView.getRefreshableView().setOnScrollListener(scrollListener);

        adapter = new AlbumAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initData() {
        this.restRequest = RestClientFactory.createRestAdapter(this.getActivity()).create(NiceAppRestfulRequest.class);

        // Cached history is shown until the network load returns; null leaves the list empty.
        List<AlbumHolderModel> albums = EstimateService.getAlbumHistory();
        if (albums != null) {
            this.albums = albums;
        }
    }

    @Override
    protected void bindListeners(View view) {
        // The first network load happens through reloadData's programmatic refresh.
        this.reloadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!loading) {
            this.loading = true;
            // Resetting to 0 makes loadAlbums request page 1, which replaces the list.
            page = 0;
            this.loadAlbums();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!loading) {
            if (!hasMore) {
                // With no more pages, the indicator still has to be closed; after 500 ms it is
                // closed and a toast says everything is loaded.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishLoading();
                        ToastUtils.showToast(R.string.load_all);
                    }
                }, 500);
            } else {
                loading = true;
                loadAlbums();
            }
        }
    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_app_album);
    }

    @Override
    public void scrollToTop() {
        // listView is null until createContentView has run.
        if (listView != null) {
            listView.getRefreshableView().setSelection(0);
            listView.getRefreshableView().smoothScrollBy(0,0);
        }
    }

    @Override
    public void reloadData() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In this pull-to-refresh library, setRefreshing shows the indicator and calls the
                // refresh listener, which reaches onPullDownToRefresh and the actual load.
                listView.setRefreshing();
            }
        }, 500);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skips the check while the list is empty or before the shadow view exists.
            if (totalItemCount == 0 || shadowView == null) {
                return;
            }

            // With the header at position 0 visible, the shadow is hidden; with first positions 1
            // to 3, it is shown. Beyond 3 the visibility is left as it was.
            if (firstVisibleItem == 0) {
                if (shadowView.getVisibility() != View.GONE) {
                    shadowView.setVisibility(View.GONE);
                }
            } else if (firstVisibleItem >= 1 && firstVisibleItem <= 3) {
                if (shadowView.getVisibility() != View.VISIBLE) {
                    shadowView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    //用于存储专辑banner的宽度
    public void measureScreenWidth(){
        DisplayMetrics dm = getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Each row holds two albums, so rows = ceil(size / 2). For example, 5 albums give 3
            // rows, and the last row holds one album.
            return (int) Math.ceil(albums.size() /2.0f);
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return albums.get(position).albumId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;
            AlbumHolderModel model1 = null;
            AlbumHolderModel model2 = null;

            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.portal_albums_view, null);
                holder = new AlbumViewHolder();
                holder.image1 = (ImageView) convertView.findViewById(R.id.image_album_1);
                holder.image2 = (ImageView) convertView.findViewById(R.id.image_album_2);
                holder.title1 = (TextView) convertView.findViewById(R.id.text_album_title_1);
                holder.title2 = (TextView) convertView.findViewById(R.id.text_album_title_2);
                holder.box2 = convertView.findViewById(R.id.box_album_2);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }

            // Row r shows albums 2r and 2r+1, and the second only if it exists. With 5 albums, row
            // 2 shows index 4 alone.
            model1 = albums.get(position * 2);
            if (albums.size() > position * 2 +1) {
                model2 = albums.get(position * 2 + 1);
            }
            // Each image gets half of the screen width left after both side paddings and the gap
            // between the images. For example, (1080 − 2×30 − 20) / 2 = 500 px wide and 500 / 1.58
            // ≈ 316 px high.
            int width = (screenWidth - getResources().getDimensionPixelSize(R.dimen.clover_left_right_padding) * 2 - getResources().getDimensionPixelSize(R.dimen.clover_space))/2;
            float height = width/1.58f;

            // The cast requires both images to sit inside a LinearLayout in portal_albums_view.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.image1.getLayoutParams();
            params1.width = width;
            params1.height = (int)height;
            holder.image1.setLayoutParams(params1);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.image2.getLayoutParams();
            params2.width = width;
            params2.height = (int)height;
            holder.image2.setLayoutParams(params2);

            ImageLoader.loadImage(getContext(), model1.albumImageUrl, holder.image1, R.drawable.loading_icon, R.drawable.loading_icon);
            holder.title1.setText(model1.albumTitle);
            holder.image1.setOnClickListener(new AlbumClickListener(model1));

            // Rows are recycled, so both branches must reset the second slot's visibility.
            // INVISIBLE rather than GONE keeps that slot's space in the layout.
            if (model2 != null) {
                ImageLoader.loadImage(getContext(), model2.albumImageUrl, holder.image2, R.drawable.loading_icon, R.drawable.loading_icon);
                holder.title2.setText(model2.albumTitle);
                holder.image2.setOnClickListener(new AlbumClickListener(model2));
                holder.title2.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.box2.setVisibility(View.VISIBLE);
            } else {
                holder.title2.setVisibility(View.INVISIBLE);
                holder.image2.setVisibility(View.INVISIBLE);
                holder.box2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Caches a row's views on its tag so recycled rows skip findViewById.
         */
        class AlbumViewHolder {
            ImageView image1;
            ImageView image2;
            TextView title1;
            TextView title2;
            View box2;
        }

        /**
         * A new listener is made in each getView, so a recycled row always opens the album it
         * currently shows.
         */
        class AlbumClickListener implements View.OnClickListener {
            AlbumHolderModel model;

            AlbumClickListener(AlbumHolderModel model) {
                this.model = model;
            }

            @Override
            public void onClick(View v) {
                // Records an analytics event with the album title, then opens AppAlbumActivity
                // with the model under "album_holder_model".
                MobclickAgent.onEvent(getActivity(), "album_history_click", this.model.albumTitle);
                Intent intent = new Intent(getActivity(), AppAlbumActivity.class);
                intent.putExtra("album_holder_model", this.model);
                AlbumListFragment.this.startActivity(intent);
            }
        }
    }
}
