/*
 * Shows a paged, pull-to-refresh list of media articles under a swipeable banner of top articles,
 * and opens a detail or album screen for the item tapped in either. createView and setupListeners
 * use the adapters and request client that initData builds, so initData must run before them.
 * onActivityCreated shows the loading dialog and starts the first load. loadArticles sends two
 * separate requests, one for the current page and one for the banner. It shares the loading flag,
 * pageIndex and hasMore with the pull and scroll listeners. Successful replies refill the backing
 * lists in place, notify the adapters and are cached.
 */
package com.calneren.niceapp.community;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.AppAlbumActivity;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.community.adapter.ArticleListAdapter;
import com.calneren.niceapp.community.adapter.HeaderPagerAdapter;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.DetailDispatcher;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarivo.ui.view.indicator.CirclePageIndicator;
import com.garvinex.suite.utils.dialog.ProgressHud;
import com.garvinex.suite.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MediaArticleFragment extends AbsCommunityBaseFragment {


    /**
     * Backing list of the article adapter. A page-1 reply replaces its contents and later pages
     * are appended, so the adapter keeps seeing this same instance, which this code never
     * reassigns.
     */
    protected ArrayList<AppModel> articles = new ArrayList<AppModel>();
    /**
     * Backing list of the banner pager. Each banner reply clears and refills it in place.
     */
    protected ArrayList<AppModel> topArticles = new ArrayList<AppModel>();

    protected HeaderPagerAdapter bannerAdapter;

    private PullToRefreshListView refreshListView;
    private View shadowHeader;

    private ArticleListAdapter articleAdapter;

    /**
     * Set while a page request is in flight. loadArticles and the pull and scroll triggers check
     * it so that a second page load does not start.
     */
    private boolean loading = false;

    /**
     * 1-based page number for the next request. Pull-down resets it to 1, and pull-up or stopping
     * near the bottom increments it before loading. A failed page request steps it back.
     */
    private int pageIndex = 1;
    /**
     * Comes from the reply's has_next field. It decides whether pull-up and scroll paging may ask
     * for another page.
     */
    private boolean hasMore = true;
    private NiceAppRestfulRequest restfulRequest;
    private ProgressHud loadingDialog;
    /**
     * Both flags are reset when a load starts and set when the matching request finishes, whether
     * it succeeds or fails. maybeDismissLoading waits for both unless it is forced.
     */
    private boolean articlesLoaded = false;
    private boolean topArticlesLoaded = false;


    /**
     * Types 1 and 2 open the detail dispatcher by id. Type 6 is copied into an AlbumHolderModel
     * and passed to AppAlbumActivity as the album_holder_model extra. Any other type only logs.
     */
    private void openArticle(AppModel model) {
        Logger.log("MediaArticleFragment","onItemClick getArticleType = " + model.getArticleType());
        if ((model.getArticleType() == 1) || (model.getArticleType() == 2)) {
            new DetailDispatcher(getActivity()).openDetail(model.getId());
        } else if (model.getArticleType() == 6) {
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
    }

    /**
     * Hides the dialog once both requests have reported, or at once when forceDismiss is true.
     */
    private void maybeDismissLoading(boolean forceDismiss) {
        if ( (articlesLoaded && topArticlesLoaded) || forceDismiss) {
            hideLoading();
        }
    }

    /**
     * Written on every scroll event and read when scrolling stops, so the decision to fetch the
     * next page uses the last position seen.
     */
    private boolean nearBottom = false;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if(totalItemCount == 0){
                // empty list
            } else if (firstVisibleItem == 0) {
                if(shadowHeader != null) {
                    if (shadowHeader.getVisibility() != View.GONE) {
                        shadowHeader.setVisibility(View.GONE);
                    }
                }
                // hide shadow
            } else if (1 <= firstVisibleItem && firstVisibleItem <= 3) {
                if (shadowHeader.getVisibility() != View.VISIBLE) {
                    shadowHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public static MediaArticleFragment newInstance() {
        MediaArticleFragment fragment = new MediaArticleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing while a page load is running. Otherwise it clears both completion flags and
     * starts the page and banner requests together; their callbacks may arrive in either order.
     */
    private void loadArticles() {
        if (!loading) {
            loading = true;
            topArticlesLoaded = false;
            articlesLoaded = false;
            final int endArticleType = 2;
            // Asks for 20 items of page pageIndex.
            restfulRequest.queryMediaArticle(pageIndex, 20, endArticleType, new Callback<JSONObject>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    // Undoes the increment made by the pull-up or scroll trigger, so the next
                    // attempt asks for the same page again.
                    pageIndex--;
                    articlesLoaded = true;
                    onLoadFailed();
                }

                @Override
                public void success(JSONObject jsonObject2, Response r) {
                    ArrayList<AppModel> newDatas = AppModel.parseMediaArticles(jsonObject2);
// 判断是否有更多数据
                    hasMore = jsonObject2.optInt("has_next", 0) == 0 ? false : true;
                    // After a pull-down the page is 1 and the list is replaced; any later page is
                    // appended.
                    if (pageIndex == 1) {
                        articles.clear();
                    }
                    articles.addAll(newDatas);
                    articleAdapter.notifyDataSetChanged();

                    Logger.d("MediaArticleFragment", "onRefreshComplete(); mHasMoreData = " + hasMore);
                    refreshListView.onRefreshComplete();
                    // While more pages exist, both pull directions stay on; on the last page
                    // pull-up is turned off and only refresh from the top remains.
                    refreshListView.setMode(hasMore ? Mode.BOTH : Mode.PULL_FROM_START);
                    articlesLoaded = true;
                    cacheArticles();
                    hideLoading();
                    loading = false;
                }
            });

            // The banner request has no page number; each reply replaces the whole banner.
            restfulRequest.queryTopMediaArticle(endArticleType, new Callback<JSONObject>() {
                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    topArticlesLoaded = true;
                    onLoadFailed();
                }

                @Override
                public void success(JSONObject jsonObject2, Response r) {
                    ArrayList<AppModel> newTop = AppModel.parseMediaArticles(jsonObject2);
                    topArticles.clear();
                    topArticles.addAll(newTop);
                    bannerAdapter.notifyDataSetChanged();
                    topArticlesLoaded = true;
                    cacheTopArticles();
                    onTopArticlesLoaded();
                }
            });

        }
    }

    /**
     * Serializes at most the first 20 articles with Gson. For example, 45 loaded articles give a
     * 20-item cache, and 12 give all 12. Any error in serializing or saving is printed and then
     * ignored.
     */
    private void cacheArticles() {
        final int MAX_CACHE_LIMIT = 20;
        List<AppModel> cachedData = articles.size() > MAX_CACHE_LIMIT ? articles.subList(0, MAX_CACHE_LIMIT) : articles;
        try {
            String json = new Gson().toJson(cachedData);
            EstimateService.saveCommunityMediaArticle(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the whole banner list; errors are printed and ignored.
     */
    private void cacheTopArticles() {
        try {
            String json = new Gson().toJson(topArticles);
            EstimateService.saveMediaRecommendArticle(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the pull animation and clears loading so a new load can start. It also forces the
     * dialog closed even if the other request has not reported yet.
     */
    private void onLoadFailed() {
        refreshListView.onRefreshComplete();
        loading = false;
        maybeDismissLoading(true);
    }

    private void onTopArticlesLoaded() {
        maybeDismissLoading(false);
    }

    /**
     * Creates the dialog on first use and shows the same instance again later.
     */
    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = ProgressHud.show(getActivity(), "", R.anim.anim_loading, true, null);
            loadingDialog.setCanceledOnTouchOutside(false);
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only while an activity is attached and not finishing. A reply that arrives after
     * the screen is gone leaves the dialog untouched.
     */
    private void hideLoading() {
        if (null != loadingDialog && null != getActivity() && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_community_app_list, null);
        shadowHeader = view.findViewById(R.id.image_shadow_header);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        refreshListView.setMode(Mode.BOTH);
        // The pull-to-refresh widget wraps a plain ListView. Divider and fading edge are removed
        // from that inner list, and the banner header is added to it.
        ListView actualListView = refreshListView.getRefreshableView();
        actualListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        actualListView.setDividerHeight(0);
        actualListView.setFadingEdgeLength(0);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_community_app_list_view_pager_header, null);
        ViewPager viewPager = (ViewPager) headerView.findViewById(R.id.view_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) headerView.findViewById(R.id.circle_page_indicator);
        viewPager.setAdapter(bannerAdapter);
        indicator.setViewPager(viewPager);
        // A list header needs AbsListView.LayoutParams; its height comes from a fixed dimension
        // resource.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.view_pager_header_height)));
        // The header is added before the adapter is set, which ListView requires on platform
        // versions before 4.4.
        actualListView.addHeaderView(headerView);
        refreshListView.setAdapter(articleAdapter);
        return view;
    }

    @Override
    protected void initData() {

        // Builds the REST client and both adapters around the fields' lists, then registers with
        // the event bus; onDestroy unregisters.
        RestAdapter adapter = RestClientFactory.createRestAdapter(getActivity());
        restfulRequest = adapter.create(NiceAppRestfulRequest.class);
        articleAdapter = new ArticleListAdapter(getActivity(), articles);
        bannerAdapter = new HeaderPagerAdapter(getActivity(), topArticles);
        EventBus.getBus().register(this);

    }

    @Override
    protected void setupListeners(View view) {

        // Banner taps and list taps both go through openArticle, so each item type opens the same
        // screen from either place.
        bannerAdapter.setOnItemClickListener(new HeaderPagerAdapter.HeaderClickListener() {
            @Override
            public void onItemClick(View view, int position, AppModel model) {
                openArticle(model);
            }
        });

        articleAdapter.setOnItemClickListener(new ArticleListAdapter.ArticleClickListener() {
            @Override
            public void onItemClick(View view, int position, AppModel model) {
                openArticle(model);
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull during a page load leaves the page alone, so that load's reply is added
                // as the page it asked for.
                if (!loading) {
                    pageIndex = 1;
                    loadArticles();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads the next page only when the last reply said more exist and no load
                // is running.
                if (hasMore && !loading) {
                    pageIndex++;
                    loadArticles();
                }
            }
        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible position is within two of the end. With first 10, 8
                // visible and a total of 19, 18 > 17 gives true; with a total of 21, 18 > 19 gives
                // false.
                nearBottom = firstVisibleItem + visibleItemCount > totalItemCount - 2;

                // The shadow is hidden at the top and shown for first positions 1 to 3. Beyond 3
                // its state is left as it is.
                if (firstVisibleItem == 0) {
                    // hide shadow
                    if (shadowHeader.getVisibility() != View.GONE) {
                        shadowHeader.setVisibility(View.GONE);
                    }
                } else if (1 <= firstVisibleItem && firstVisibleItem <= 3) {
                    if (shadowHeader.getVisibility() != View.VISIBLE) {
                        shadowHeader.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // When scrolling stops near the bottom, the next page is loaded. loading is
                // checked again inside a lock on the class before the page is incremented.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && nearBottom) {
                    if (hasMore && !loading) {
                        synchronized (MediaArticleFragment.class) {
                            if (!loading) {
                                pageIndex++;
                                loadArticles();
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public String getTitle() {
        return NiceAppApplication.getInstance().getString(R.string.community_media_article);
    }

    @Override
    public void scrollToTop() {
        ListView actualListView = refreshListView.getRefreshableView();
        actualListView.setSelection(0);
        actualListView.smoothScrollBy(0, 0);
    }

    @Override
    public void reloadData() {
        // Starts the list's refreshing state after 500 ms instead of calling loadArticles
        // directly. The reload then goes through the pull-down listener and its loading check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is created before the first load so the callbacks have something to dismiss.
        showLoading();
        loadArticles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getBus().unregister(this);
    }
}
