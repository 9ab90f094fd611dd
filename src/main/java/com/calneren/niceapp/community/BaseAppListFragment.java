/*
 * Loads pages of community apps from a REST service into a pull-to-refresh list or grid and keeps
 * them in listApps, whose front is always refilled with headerApps when the list is reset. A load
 * can start from onActivityCreated, a pull gesture, or the list coming to rest near its end. Each
 * load goes through loadData, which picks a request by listType and sets loading until
 * requestCallback clears it. The callback parses the reply, swaps or appends items on the handler,
 * moves the paging cursor, sets the pull mode and caches the first items for the hot, new and
 * testing lists. Results from a detail screen under request code 10 edit, remove or recount items
 * here and post bus events so the other list types follow.
 */
package com.calneren.niceapp.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.AppEditedEvent;
import com.calneren.niceapp.bus.event.AppFavoriteEvent;
import com.calneren.niceapp.bus.event.AppRemovedEvent;
import com.calneren.niceapp.bus.event.AppUpdatedEvent;
import com.calneren.niceapp.community.adapter.FavAppAdapter;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.TagModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.ToastUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvinex.suite.utils.dialog.ProgressHud;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * pullRefreshView and adapter are never assigned in this class, so both must be set before
 * bindListeners runs or a load completes.
 */
public abstract class BaseAppListFragment extends AbsCommunityBaseFragment {

    // only used as a monitor while the list contents are replaced
    protected final int[] noItems = new int[0];
    /**
     * Owner of the list for the user and favorite types; loadData sends no request for those types
     * while it is null.
     */
    protected CommonUserModel user;
    protected BaseAdapter adapter;
    protected NiceAppRestfulRequest restfulRequest;

    /**
     * Cast to AbsListView in several places, and only PullToRefreshListView or
     * PullToRefreshGridView instances get refresh listeners.
     */
    protected com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?> pullRefreshView;
    /**
     * Ordinal of an AppListType value, used to choose the endpoint, the parser, the pull modes,
     * the caching and which bus events are posted.
     */
    protected int listType;
    /**
     * Fixed prefix of listApps; a reset clears listApps and re-adds these before any fetched
     * items.
     */
    protected ArrayList<CommunityAppModel> headerApps = new ArrayList<>();
    protected ArrayList<CommunityAppModel> listApps = new ArrayList<>();

    /**
     * One-based page number for the hot, user, favorite and tag requests; it is raised before a
     * load-more request.
     */
    private int page = 1;
    /**
     * Cursor for the new and testing requests; -1 asks for the start of the list, and otherwise it
     * holds the pos of the last item fetched.
     */
    private int lastPos = -1;
    private boolean hasNext = true;
    /**
     * Set in loadData and cleared only by requestCallback, so pull and scroll triggers cannot
     * start a second request while one is open.
     */
    private boolean loading = false;
    /**
     * True when one of the last two items is on screen, as computed in onScroll.
     */
    private boolean atBottom = false;
    /**
     * Adds a 260 ms delay before the first successful result is applied.
     */
    private boolean firstLoad = true;

    private TagModel tag;
    private String sortOrder;
    private AbsListView.OnScrollListener scrollListener;
    private View.OnTouchListener touchListener;

    protected View footerView;

    private ProgressHud loadingDialog;

    /**
     * A single worker thread, so cache writes run one at a time in the order they were submitted.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    @Override
    protected void initArgs() {
        // Bundle.getInt returns 0 when the "Type" key is absent.
        listType = getArguments().getInt("Type");
        restfulRequest = RestClientFactory.createRestAdapter(getActivity()).create(NiceAppRestfulRequest.class);
    }

    /**
     * Changes only the bottom padding of the empty view, and does nothing until both the
     * refreshable view and its empty view exist.
     */
    public void setEmptyViewPadding(int padding) {
        if (pullRefreshView != null && pullRefreshView.getRefreshableView() != null) {
            AbsListView mAbsListView = (AbsListView) pullRefreshView.getRefreshableView();
            if (mAbsListView.getEmptyView()  != null) {
                mAbsListView.getEmptyView().setPadding(0, 0, 0, padding);
            }
        }
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected void bindListeners(View view) {
        if (pullRefreshView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) pullRefreshView).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Paging state is reset even while a load is running; that load's result is
                    // then treated as a refresh, because the callback reads page and lastPos when
                    // the reply arrives.
                    page = 1;
                    lastPos = -1;
                    if (!loading) {
                        loadData();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Load-more runs only when the server reported more data and nothing is
                    // loading; failure later undoes the page increment.
                    if (hasNext && !loading) {
                        page++;
                        loadData();
                    }
                }
            });
        } else if (pullRefreshView instanceof PullToRefreshGridView) {
            ((PullToRefreshGridView) pullRefreshView).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                    // Same reset as the list branch, for a grid.
                    page = 1;
                    lastPos = -1;
                    if (!loading) {
                        loadData();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                    // Same load-more rule as the list branch.
                    if (hasNext && !loading) {
                        page++;
                        loadData();
                    }
                }
            });
        }

        ((AbsListView) pullRefreshView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false when no listener is set lets the list handle the touch as usual.
                return touchListener != null ? touchListener.onTouch(v, event) : false;
            }
        });

        pullRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first 8, visible 5, total 14 gives 13 > 12, so atBottom is true; with
                // total 15, 13 > 13 is false.
                atBottom = firstVisibleItem + visibleItemCount > totalItemCount - 2;
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (getHeaderView() != null) {
                    // The header is hidden on the first row and shown for first rows 1 to 3; past
                    // row 3 its visibility is left as it was.
                    if (firstVisibleItem == 0) {
                        if (getHeaderView().getVisibility() != View.GONE) {
                            getHeaderView().setVisibility(View.GONE);
                        }
                    } else if (firstVisibleItem >= 1 && firstVisibleItem <= 3) {
                        if (getHeaderView().getVisibility() != View.VISIBLE) {
                            getHeaderView().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (adapter instanceof FavAppAdapter) {
                    }
                } else {
                    if (adapter instanceof FavAppAdapter) {
                    }
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads the next page only once scrolling stops near the end; loading is
                    // checked again inside the lock before page is raised.
                    if (atBottom && hasNext && !loading) {
                        synchronized (CommunityAppListFragment.class) {
                            if (!loading) {
                                page++;
                                loadData();
                            }
                        }
                    }
                }
            }
        });
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Matches by id and removes the first match, scanning indices from 0 up to the list size minus
     * the header count.
     */
    public void removeApp(CommunityAppModel model) {
        for (int i = 0; i < listApps.size() - headerApps.size(); i++) {
            CommunityAppModel appModel = listApps.get(i);
            if (appModel.getId() != model.getId()) {
                continue;
            }
            listApps.remove(appModel);
            adapter.notifyDataSetChanged();
            // The cache keeps at most 20 items, so a change past index 20 does not rewrite it.
            if (i <= 20) {
                cacheApps();
            }
            break;
        }
    }

    public void setUser(CommonUserModel user) {
        this.user = user;
    }

    public void setTag(TagModel tag) {
        this.tag = tag;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * The new model takes the same index the old one had.
     */
    public void replaceApp(CommunityAppModel model) {
        for (int i = 0; i < listApps.size() - headerApps.size(); i++) {
            CommunityAppModel mModel = listApps.get(i);
            if (mModel.getId() != model.getId()) {
                continue;
            }
            listApps.remove(mModel);
            listApps.add(i, model);
            adapter.notifyDataSetChanged();
            if (i <= 20) {
                cacheApps();
            }
            break;
        }
    }

    public void refreshCounters(CommunityAppModel model) {
        // Only rows currently laid out are updated; counter views are found by tags made of a
        // prefix and the app id.
        View view = pullRefreshView.findViewWithTag("show_" + model.getId());
        View upView = pullRefreshView.findViewWithTag("up_" + model.getId());
        View comment = pullRefreshView.findViewWithTag("comment_" + model.getId());
        if (view != null) {
            ((TextView) view).setText(model.getShowTimes() + "");
        }
        if (upView != null) {
            ((TextView) upView).setText(model.getUpTimes() + "");
        }
        if (comment != null) {
            ((TextView) comment).setText(model.getCommentTimes() + "");
        }
    }

    /**
     * Acts only when the logged-in user's uid equals this list's user id. An unfavored app is
     * removed, and a favored one is inserted just after the headers.
     */
    public void onFavoriteChanged(CommunityAppModel appModel) {
        UserModel userModel = UserService.getUser();
        if (userModel == null || userModel.getUid() != user.getUserId()) {
            return;
        }
        if (!appModel.isFavored()) {
            for (int i = 0; i < listApps.size() - headerApps.size(); i++) {
                CommunityAppModel model = listApps.get(i);
                if (model.getId() == appModel.getId()) {
                    listApps.remove(model);
                    break;
                }
            }
        } else {
            listApps.add(headerApps.size(), appModel);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Every request asks for 20 items. Hot, user, favorite and tag requests page by number, while
     * new and testing requests page by the lastPos cursor.
     */
    private void loadData() {
        loading = true;
        if (listType == AppListType.Type_Hot.ordinal()) {
            restfulRequest.queryCommunityHotApps(page, 20, 2, requestCallback);
        } else if (listType == AppListType.Type_New.ordinal()) {
            restfulRequest.queryCommunityNewApps(lastPos, 20, 2, requestCallback);
        } else if (listType == AppListType.Type_Testing.ordinal()) {
            restfulRequest.queryCommunityTestApps(lastPos, 20, 2, requestCallback);
        } else if (listType == AppListType.Type_User.ordinal()) {
            if (user != null) {
                restfulRequest.queryCommunityUserApps(user.getUserId(), page, 20, 2, requestCallback);
            }
        } else if (listType == AppListType.Type_Fav.ordinal()) {
            if (user != null) {
                restfulRequest.queryPersonalFavApps(user.getUserId(), page, 20, 2, requestCallback);
            }
        } else if (listType == AppListType.Type_Tag.ordinal()) {
            // Without a tag only the loading dialog is hidden and no request is sent.
            if (tag == null) {
                hideLoading();
            } else if (tag.getId() > 0) {
                restfulRequest.queryAppsByTag(tag.getId(), "zuimei.community", sortOrder, 2, page, 20, requestCallback);
            } else {
                restfulRequest.queryAppsByTagTitle(tag.getTitle(), "zuimei.community", sortOrder, 2, page, 20, requestCallback);
            }
        }
    }

    /**
     * Shared by every request type. It reads page, lastPos and listType when the reply arrives,
     * not when the request was sent.
     */
    Callback<JSONObject> requestCallback = new Callback<JSONObject>() {
        @Override
        public void success(final JSONObject jsonObject, Response response) {
            final ArrayList<CommunityAppModel> newApps;
            if (listType == AppListType.Type_Fav.ordinal()) {
                newApps = CommunityAppModel.parseFavAppModels(jsonObject);
            } else {
                newApps = CommunityAppModel.parseAppModels(jsonObject);
            }
            // Example: a hot reply with page 1 resets the list; a new reply resets only when
            // lastPos is -1, whatever the page.
            final boolean resetList = page == 1 && listType != AppListType.Type_New.ordinal();
            final boolean resetNew = lastPos == -1 && listType == AppListType.Type_New.ordinal();
            // A missing has_next field counts as 0, so paging stops.
            hasNext = jsonObject.optInt("has_next", 0) == 0 ? false : true;
            // The list work is posted to the handler. On the first load the 260 ms delay matches
            // the delay used to show cached items in onActivityCreated.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (noItems) {
                        if (resetList || resetNew) {
                            listApps.clear();
                            listApps.addAll(headerApps);
                        }
                        listApps.addAll(newApps);
                        adapter.notifyDataSetChanged();
                    }
                    if (newApps.size() > 0) {
                        // An empty page leaves the cursor where it was.
                        lastPos = newApps.get(newApps.size() - 1).getPos();
                    }
                    firstLoad = false;
                    pullRefreshView.onRefreshComplete();
                    // User and favorite lists offer only pull-from-end while more pages exist and
                    // no pull at all after that; other types always keep pull-to-refresh.
                    if (listType == AppListType.Type_User.ordinal() || listType == AppListType.Type_Fav.ordinal()) {
                        pullRefreshView.setMode(hasNext ? com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END : com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
                    } else {
                        pullRefreshView.setMode(hasNext ? com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH : com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Cached after each success, including load-more pages, and cacheApps itself
                    // skips the user, favorite and tag types.
                    cacheApps();

                    hideLoading();
                    // Cleared last, so a scroll trigger cannot start a new load while this result
                    // is still being applied.
                    loading = false;
                }
            }, firstLoad ? 260 :0);
        }

        @Override
        public void failure(RetrofitError error) {
            // Undoes the page++ done before a load, so the next attempt asks for the same page
            // again. A failed refresh stays on page 1.
            page = Math.max(1, page - 1);

            pullRefreshView.onRefreshComplete();
            // Keeps both pull directions if any fetched item is shown past the headers, otherwise
            // only pull-to-refresh.
            pullRefreshView.setMode(listApps.size() - headerApps.size() > 0 ? com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH : com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

            hideLoading();
            firstLoad = false;
            loading = false;
            // Only the user, favorite and tag lists show a failure toast.
            if (listType == AppListType.Type_User.ordinal() || listType == AppListType.Type_Fav.ordinal() || listType == AppListType.Type_Tag.ordinal()) {
                ToastUtils.showToast(R.string.loading_failed);
            }
        }
    };

    /**
     * Writes the first items of listApps on the executor thread for the hot, new and testing
     * types; the worker reads listApps when it runs, not when it is queued.
     */
    private void cacheApps() {
        if (listType == AppListType.Type_User.ordinal()
                || listType == AppListType.Type_Fav.ordinal()
                || listType == AppListType.Type_Tag.ordinal()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The upper index is a fixed 20. Example with no headers and 35 items: indices 0
                // to 19 are saved; with 12 items, all 12 are saved.
                List<CommunityAppModel> saveList = listApps.size() - headerApps.size() > 20 ?
                        listApps.subList(headerApps.size(), 20) : listApps.subList(headerApps.size(), listApps.size());
                try {
                    // The list is stored as Gson JSON keyed by listType; any exception is printed
                    // and dropped.
                    EstimateService.saveCommunityAppList(new Gson().toJson(saveList), listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void reloadData() {
        // Puts the view into its refreshing state; it does nothing before the view exists.
        if (pullRefreshView != null) {
            pullRefreshView.setRefreshing();
        }
    }

    /**
     * Returning null turns off the header show and hide logic in onScroll; subclasses can override
     * it.
     */
    protected View getHeaderView() {
        return null;
    }

    protected void showLoading() {
        // The dialog is built once and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = ProgressHud.show(getActivity(), "", R.anim.anim_loading, true, null);
            loadingDialog.setCanceledOnTouchOutside(false);
        } else {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        // Dismissing is skipped when the activity is gone or finishing.
        if (loadingDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog stays up until cached items appear or requestCallback finishes.
        showLoading();
        final Runnable runnable = new Runnable() {
            public void run() {
                // For hot, new and testing lists, cached items are shown after 260 ms; if no cache
                // exists the dialog stays until the network reply arrives.
                if (listType != AppListType.Type_User.ordinal()
                        && listType != AppListType.Type_Fav.ordinal()
                        && listType != AppListType.Type_Tag.ordinal()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<CommunityAppModel> savedModels = EstimateService.getCommunityAppList(listType);
                            if (savedModels != null) {
                                // Cached items are appended. The first successful page-1 or
                                // lastPos -1 reply clears them, because a reset rebuilds the list
                                // from headerApps.
                                listApps.addAll(savedModels);
                                adapter.notifyDataSetChanged();
                                hideLoading();
                            }
                        }
                    },260);
                }
                // Runs on the new thread; the Retrofit calls take a callback, and the callback
                // posts its list work to the handler.
                loadData();
            }
        };
        
       new Thread(runnable).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pos indexes listApps directly, headers included, and is checked against the current size
        // before use.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            int pos = data.getIntExtra("ModelPosition", -1);
            if (pos < 0 || listApps.size() <= pos) {
                return;
            }
            // The favorite list keeps the deleted item in place; every other type removes it and
            // refreshes the adapter.
            if (data.getBooleanExtra("Del", false)) {
                CommunityAppModel model;
                if (listType == AppListType.Type_Fav.ordinal()) {
                    model = listApps.get(pos);
                } else {
                    model = listApps.remove(pos);
                    adapter.notifyDataSetChanged();
                }
                if (pos <= 20) {
                    cacheApps();
                }
                // Removal is broadcast to the other lists: hot and new notify each other, user
                // notifies both, and favorite notifies new, hot and user. Testing and tag post
                // nothing.
                if (listType == AppListType.Type_Hot.ordinal()) {
                    EventBus.getBus().post(new AppRemovedEvent(AppListType.Type_New, model));
                } else if (listType == AppListType.Type_New.ordinal()) {
                    EventBus.getBus().post(new AppRemovedEvent(AppListType.Type_Hot, model));
                } else if (listType == AppListType.Type_User.ordinal()) {
                    EventBus.getBus().post(new AppRemovedEvent(AppListType.Type_New, model));
                    EventBus.getBus().post(new AppRemovedEvent(AppListType.Type_Hot, model));
                } else if (listType == AppListType.Type_Fav.ordinal()) {
                    EventBus.getBus().post(new AppRemovedEvent(AppListType.Type_New, model));
                    EventBus.getBus().post(new AppRemovedEvent(AppListType.Type_Hot, model));
                    EventBus.getBus().post(new AppRemovedEvent(AppListType.Type_User, model));
                }
            } else {
                CommunityAppModel model = listApps.get(pos);
                CommunityAppModel appModel;
                // An edit replaces the item with the returned model; in the favorite list it keeps
                // the old item's source and source title.
                if (data.getBooleanExtra("Edit", false)) {
                    appModel = (CommunityAppModel) data
                            .getSerializableExtra("AppModel");
                    listApps.remove(pos);
                    listApps.add(pos, appModel);
                    if (listType == AppListType.Type_Fav.ordinal()) {
                        appModel.setSource(model.getSource());
                        appModel.setSourceTitle(model.getSourceTitle());
                    }
                    adapter.notifyDataSetChanged();
                    if (pos <= 20) {
                        cacheApps();
                    }
                    // Edit events go to the sibling lists only; a favorite edit notifies new and
                    // hot, not user.
                    if (listType == AppListType.Type_Hot.ordinal()) {
                        EventBus.getBus().post(new AppEditedEvent(AppListType.Type_New, appModel));
                    } else if (listType == AppListType.Type_New.ordinal()) {
                        EventBus.getBus().post(new AppEditedEvent(AppListType.Type_Hot, appModel));
                    } else if (listType == AppListType.Type_User.ordinal() || listType == AppListType.Type_Fav.ordinal()) {
                        EventBus.getBus().post(new AppEditedEvent(AppListType.Type_New, appModel));
                        EventBus.getBus().post(new AppEditedEvent(AppListType.Type_Hot, appModel));
                    }
                } else {
                    // A negative count keeps the old value, while a missing extra reads as 0 and
                    // overwrites it. Example: UpNum -1 keeps 12 ups, and an absent UpNum sets 0.
                    int UpNum = data.getIntExtra("UpNum", 0);
                    int ShowNum = data.getIntExtra("ShowNum", 0);
                    int CommentNum = data.getIntExtra("CommentNum", 0);
                    appModel = listApps.get(pos);
                    appModel.setUpTimes(UpNum < 0 ? appModel.getUpTimes()
                            : UpNum);
                    appModel.setShowTimes(ShowNum >= 0 ? ShowNum : appModel
                            .getShowTimes());
                    appModel.setCommentTimes(CommentNum >= 0 ? CommentNum
                            : appModel.getCommentTimes());
                }
                // Both the edit path and the counter path end here, so the visible counters and
                // the update events always use appModel.
                refreshCounters(appModel);

                if (listType == AppListType.Type_Hot.ordinal()) {
                    EventBus.getBus().post(new AppUpdatedEvent(AppListType.Type_New, appModel));
                } else if (listType == AppListType.Type_New.ordinal()) {
                    EventBus.getBus().post(new AppUpdatedEvent(AppListType.Type_Hot, appModel));
                } else if (listType == AppListType.Type_User.ordinal()) {
                    EventBus.getBus().post(new AppUpdatedEvent(AppListType.Type_New, appModel));
                    EventBus.getBus().post(new AppUpdatedEvent(AppListType.Type_Hot, appModel));
                    EventBus.getBus().post(new AppUpdatedEvent(AppListType.Type_Fav, appModel));
                } else if (listType == AppListType.Type_Fav.ordinal()) {
                    EventBus.getBus().post(new AppUpdatedEvent(AppListType.Type_New, appModel));
                    EventBus.getBus().post(new AppUpdatedEvent(AppListType.Type_Hot, appModel));
                    EventBus.getBus().post(new AppUpdatedEvent(AppListType.Type_User, appModel));
                }

                // A favorite-list item is only marked unfavored, not removed here; the
                // AppFavoriteEvent carries the change.
                if (listType == AppListType.Type_Fav.ordinal()) {
                    boolean isFavored = data.getBooleanExtra("IsFavored", true);
                    if (!isFavored) {
                        appModel.setFavored(isFavored);
                        EventBus.getBus().post(new AppFavoriteEvent(AppListType.Type_Fav, appModel));
                    }
                }

                if (listType == AppListType.Type_User.ordinal()) {
                    // Both extras default to true, so when they are absent the item is still
                    // marked favored, given the community source and posted to the favorite list.
                    if (data.getBooleanExtra("IsFavStatusChanged", true)) {
                        appModel.setFavored(data.getBooleanExtra("IsFavored", true));
                        appModel.setSource("community");
                        appModel.setSourceTitle(getResources().getString(R.string.community));
                        EventBus.getBus().post(new AppFavoriteEvent(AppListType.Type_Fav, appModel));
                    }
                }
            }
        }
    }
}
