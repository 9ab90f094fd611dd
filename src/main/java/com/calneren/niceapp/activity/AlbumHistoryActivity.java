/*
 * Shows a two-column grid of albums in a pull-to-refresh list, loaded page by page from the REST
 * service. At start it fills the list from EstimateService.getAlbumHistory, then triggers a
 * refresh after 500 ms; pulling down reloads page 1, and pulling up appends the next page while
 * the server reports more. The pull handlers check the loading flag so a second request is not
 * started while one runs, and the adapter reads the albums field each time it draws. Tapping an
 * album image logs an analytics event and opens AppAlbumActivity with that album.
 */
package com.calneren.niceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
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

public class AlbumHistoryActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private Button backButton;

    private PullToRefreshListView albumList;

    private View emptyView;

    private View shadowHeader;

    /**
     * Each adapter row holds two albums side by side: row n shows albums 2n and 2n+1.
     */
    class AlbumAdapter extends BaseAdapter {

        class ViewHolder {
            ImageView leftImage;
            TextView leftTitle;

            ImageView rightImage;
            TextView rightTitle;
            View rightBox;
        }

        /**
         * A new listener is made each time a row is bound, so a recycled row opens the album it
         * now shows.
         */
        class AlbumClickListener implements View.OnClickListener {
            AlbumHolderModel album;

            AlbumClickListener(AlbumHolderModel album) {
                this.album = album;
            }

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getThisContext(), "album_history_click", album.albumTitle);
                Intent intent = new Intent(getThisContext(), AppAlbumActivity.class);
                intent.putExtra("album_holder_model", album);
                startActivity(intent);
            }

        }

        @Override
        public int getCount() {
            // Rounds up so an odd last album still gets a row: 5 albums give ceil(2.5) = 3 rows,
            // and 0 albums give 0.
            return (int) Math.ceil(albums.size() / 2f);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Recycled row views keep their ViewHolder in the tag, so child lookups happen only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getThisContext(), R.layout.portal_albums_view, null);
                holder = new ViewHolder();

                holder.leftImage = (ImageView) convertView.findViewById(R.id.image_album_1);
                holder.rightImage = (ImageView) convertView.findViewById(R.id.image_album_2);
                holder.leftTitle = (TextView) convertView.findViewById(R.id.text_album_title_1);
                holder.rightTitle = (TextView) convertView.findViewById(R.id.text_album_title_2);
                holder.rightBox = convertView.findViewById(R.id.box_album_2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AlbumHolderModel leftAlbum = albums.get(position * 2);
            AlbumHolderModel rightAlbum = null;
            // The right album exists only when the list holds an index past the left one; with 5
            // albums, row 2 has left index 4 and no right album.
            if (albums.size() > position * 2 + 1) {
                rightAlbum = albums.get(position * 2 + 1);
            }

            // Two images share the screen width minus both side paddings and the gap between them;
            // for example, with a 1080 px screen, 16 px padding and a 10 px gap, (1080 - 32 - 10)
            // / 2 = 519 px wide and 519 / 1.58 ≈ 328 px high.
            int width = (screenWidth - 2 * getResources().getDimensionPixelSize(R.dimen.clover_left_right_padding) - getResources().getDimensionPixelSize(R.dimen.clover_space)) / 2;
            float height = width / 1.58f;
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.leftImage.getLayoutParams();
            leftParams.width = width;
            leftParams.height = (int) height;
            holder.leftImage.setLayoutParams(leftParams);
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) holder.rightImage.getLayoutParams();
            rightParams.width = width;
            rightParams.height = (int) height;
            holder.rightImage.setLayoutParams(rightParams);

            ImageLoader.loadImage(getThisContext(), leftAlbum.albumImageUrl, holder.leftImage, R.drawable.loading_icon,
                    R.drawable.loading_icon);
            holder.leftTitle.setText(leftAlbum.albumTitle);
            holder.leftImage.setOnClickListener(new AlbumClickListener(leftAlbum));

            if (rightAlbum != null) {
                ImageLoader.loadImage(getThisContext(), rightAlbum.albumImageUrl, holder.rightImage, R.drawable.loading_icon,
                        R.drawable.loading_icon);
                holder.rightTitle.setText(rightAlbum.albumTitle);
                holder.rightImage.setOnClickListener(new AlbumClickListener(rightAlbum));

                holder.rightTitle.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.rightBox.setVisibility(View.VISIBLE);
            } else {
                holder.rightTitle.setVisibility(View.INVISIBLE);
                holder.rightImage.setVisibility(View.INVISIBLE);
                holder.rightBox.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Replaced, not edited in place, by initData and by each successful load; the adapter reads
     * whichever list this field holds at the time.
     */
    private List<AlbumHolderModel> albums = new ArrayList<AlbumHolderModel>();

    private AlbumAdapter adapter;

    /**
     * Number of the last page requested; 0 means none yet. It is raised before a request and
     * lowered again if that request fails.
     */
    private int page = 0;

    private void initData() {
        restfulRequest = RestClientFactory.createRestAdapter(getThisActivity()).create(NiceAppRestfulRequest.class);

        List<AlbumHolderModel> tmpList = EstimateService.getAlbumHistory();
        if (tmpList != null) {
            albums = tmpList;
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_app_album_list);

        measureScreenWidth();

        backButton = (Button) findViewById(R.id.btn_back);
        emptyView = findViewById(R.id.empty_view);
        shadowHeader = findViewById(R.id.image_shadow_header);

        albumList = (PullToRefreshListView) findViewById(R.id.list_view);
        albumList.setOnRefreshListener(this);
        albumList.getRefreshableView().setDivider(null);
        albumList.getRefreshableView().setDividerHeight(0);

        // A 5 dp blank header view adds space above the first row; its height is converted from dp
        // to pixels with the display metrics.
        View headerView = new View(getThisActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getDisplayMetrics2())));
        albumList.getRefreshableView().addHeaderView(headerView);
        albumList.getRefreshableView().setOnScrollListener(scrollListener);

        adapter = new AlbumAdapter();
        albumList.setAdapter(adapter);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Ignored while the list is empty. At the top item the shadow is hidden, and at items
            // 1 to 3 it is shown, with visibility set only when it differs; past item 3 it keeps
            // whatever state it had.
            if (totalItemCount != 0 && shadowHeader != null) {
                if (firstVisibleItem == 0) {
                    if (shadowHeader.getVisibility() != View.GONE) {
                        shadowHeader.setVisibility(View.GONE);
                    }
                } else if (firstVisibleItem >= 1 && firstVisibleItem <= 3 && shadowHeader.getVisibility() != View.VISIBLE) {
                    shadowHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void scheduleRefreshComplete() {
        completeRefreshDelayed();
    }

    private void completeRefreshDelayed() {
        // After 500 ms this puts the pull-to-refresh list into its refreshing state, which the
        // library treats like a pull-down, so onPullDownToRefresh runs and starts the first load
        // or a retry from the empty view.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                albumList.setRefreshing();
            }
        }, 500);
    }

    private void loadAlbums() {
        // The page is raised before the request, 20 albums per page, so the callback sees the
        // number just asked for; a pull-down sets page to 0 first, so it asks for page 1.
        page++;
        restfulRequest.listAlbums(page, 20, new Callback<JSONObject>() {

            @Override
            public void failure(RetrofitError error) {
                loading = false;
                // Undoing the increment makes the next attempt ask for the same page again.
                page--;
                completeRefresh();

                // The empty view appears only when the first page failed and nothing came from
                // history; tapping it hides it and triggers a new refresh after 500 ms.
                if (page < 1 && albums.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            emptyView.setVisibility(View.GONE);
                            completeRefreshDelayed();
                        }
                    });
                }
            }

            @Override
            public void success(JSONObject result, Response response) {
                // A missing or zero has_next turns off further pull-up loads.
                hasMore = result.optInt("has_next") != 0;
                final JSONArray albumsArray = result.optJSONArray("albums");
                List<AlbumHolderModel> tmpAlbumList = AlbumHolderModel.parseAlbumHolderModels(albumsArray);

                // Page 1 replaces the whole list, and its raw JSON array is handed to
                // EstimateService.saveAlbumHistory on a separate thread, off the thread running
                // this callback.
                if (page == 1) {
                    albums = tmpAlbumList;

                    new Thread() {
                        @Override
                        public void run() {
                            EstimateService.saveAlbumHistory(albumsArray.toString());
                        }
                    }.start();
                } else {
                    // Later pages build a new list, old albums first and then the new ones, and
                    // swap the field, leaving the earlier list object unchanged.
                    List<AlbumHolderModel> newAlbums = new ArrayList<AlbumHolderModel>();
                    newAlbums.addAll(albums);
                    newAlbums.addAll(tmpAlbumList);
                    albums = newAlbums;
                }

                // loading is cleared only after the adapter has been told the data changed.
                synchronized (AlbumHistoryActivity.class) {
                    adapter.notifyDataSetChanged();
                    loading = false;
                }

                completeRefresh();
            }
        });
    }

    private void completeRefresh() {
        albumList.onRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first so the request client and any saved albums exist before the views
        // and the delayed refresh; initViews must run before bindListeners, which uses backButton.
        initData();
        initViews();
        bindListeners();
        scheduleRefreshComplete();
    }

    private NiceAppRestfulRequest restfulRequest;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a load is running; otherwise restarts from page 1, which replaces the
        // whole list on success.
        if (!loading) {
            loading = true;
            page = 0;
            loadAlbums();
        }
    }

    private int screenWidth;

    private boolean loading = false;

    private boolean hasMore = false;

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a load is running. With no more pages, the refresh indicator is closed
        // after 500 ms and the all-loaded message is shown; otherwise the next page is appended.
        if (!loading) {
            if (!hasMore) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        completeRefresh();
                        ToastUtils.showToast(R.string.load_all);
                    }
                }, 500);
            } else {
                loading = true;
                loadAlbums();
            }
        }
    }

    public void measureScreenWidth() {
        // Called from initViews before any row is bound, since getView sizes images from
        // screenWidth.
        DisplayMetrics displayMetrics = getDisplayMetrics2();
        screenWidth = displayMetrics.widthPixels;
    }
}
