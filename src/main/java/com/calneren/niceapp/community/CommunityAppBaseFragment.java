/*
 * Loads community app models page by page from a REST service into a pull-to-refresh list or grid,
 * and keeps that list in step with changes made on a detail screen. onActivityCreated shows a
 * progress HUD. For some list types it also shows cached models, and it always starts fetchData.
 * fetchData picks the request from mType, paging either by page number or by the position of the
 * last item loaded. mCallback then replaces or extends mAppModels on mHandler and writes the first
 * 20 fetched items to a cache off the main thread. mAppModels always begins with mExtraModels,
 * which refreshes keep and all scans and caching skip. Detail-screen results are turned into bus
 * events for the other list types.
 */
package com.calneren.niceapp.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.bus.BusProvider;
import com.calneren.niceapp.bus.event.DelCommunityAppModelEvent;
import com.calneren.niceapp.bus.event.EditCommunityAppModelEvent;
import com.calneren.niceapp.bus.event.FavStatusChangedEvent;
import com.calneren.niceapp.bus.event.UpdateBottomNumsEvent;
import com.calneren.niceapp.community.adapter.CommunityFavAppAdapter;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.TagModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.AppService;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.adapter.ReqRestAdapter;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.util.ToastUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvinex.suite.utils.hud.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Subclasses assign mPullToRefreshView and mAdapter before initActions runs, because that method
 * dereferences the view at once. They may also override getShadowHeaderView.
 */
public abstract class CommunityAppBaseFragment extends AbsCommunityBaseFragment {

    /**
     * Cursor value meaning no item has been loaded yet. For the New type, a success seen while the
     * cursor holds this value is treated as a refresh.
     */
    protected static final int POS_INITIAL_VALUE = -1;
    /**
     * A success seen on this page is treated as a refresh for every type except New.
     */
    protected static final int PAGE_INITIAL_VALUE = 1;

    protected static final int REQUEST_CODE_DETAIL = 10;

    /**
     * Written into a model's source when a User list reports a change in favourite status.
     */
    public static final String SOURCE_COMMUNITY = "community";
    public static final String SOURCE_DAILY = "daily";

    /**
     * A zero-length array used only as a lock object while success rebuilds mAppModels.
     */
    protected final int[] mMutex = new int[0];

    /**
     * Owner of the User and Fav lists. fetchData sends no request for those types while this is
     * null.
     */
    protected CommonUserModel mCommonUser;
    protected NiceAppRestfulRequest mRequest;

    /**
     * Fixed head of mAppModels. A refresh re-adds these items, and delete, edit, favourite and
     * cache logic start their scans after them.
     */
    protected ArrayList<CommunityAppModel> mExtraModels = new ArrayList<CommunityAppModel>();
    /**
     * The list whose changes are followed by mAdapter.notifyDataSetChanged(). Its layout is the
     * extras followed by the fetched items, in server order.
     */
    protected ArrayList<CommunityAppModel> mAppModels = new ArrayList<CommunityAppModel>();
    protected View mHeaderView;
    protected BaseAdapter mAdapter;
    protected PullToRefreshAdapterViewBase<?> mPullToRefreshView;
    private ProgressHUD mProgressHUD;
    /**
     * Ordinal of AppListType, read from the "Type" argument. It chooses the request, the parser,
     * whether caching happens and which events are posted.
     */
    protected int mType;
    private TagModel mTag;
    private String mOrder;
    /**
     * Page number used by Hot, User, Fav and Tag requests. Pull-up and scroll-to-end raise it
     * before fetching, and pull-down resets it to 1.
     */
    private int mCurPage = PAGE_INITIAL_VALUE;
    /**
     * Cursor used by New and Testing requests. It is set to getPos() of the last item in each
     * non-empty response.
     */
    private int mLastAppPos = POS_INITIAL_VALUE;
    /**
     * Taken from "has_next" on each success. It gates every load-more path.
     */
    private boolean mHasMoreData = true;
    /**
     * Set when a request starts and cleared in both callback paths. Gestures and scroll-to-end
     * check it so that requests do not overlap.
     */
    private boolean mIsRequesting = false;
    /**
     * Updated on every scroll. It is true while the visible range reaches the last two items.
     */
    private boolean mIsScrollToEnd = false;
    /**
     * Only the first result is applied with a 260 ms delay. Any callback clears this flag, so
     * later results are applied at once.
     */
    private boolean mDelayLoad = true;
    private OnScrollListener mOnScrollListener;
    private OnTouchListener mOnTouchListener;
    /**
     * A single thread, so cache writes run one at a time in the order they were submitted.
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    public void setCommonUser(CommonUserModel user) {
        this.mCommonUser = user;
    }

    @Override
    public void setHeaderView(View view) {
        this.mHeaderView = view;
    }

    public void setTag(TagModel tag) {
        this.mTag = tag;
    }

    public void setOrder(String order) {
        this.mOrder = order;
    }
    @Override
    protected void initData() {

        // The fragment expects its arguments to carry "Type". Without arguments, getArguments()
        // returns null and this line throws.
        mType = getArguments().getInt("Type");

        mRequest = ReqRestAdapter.niceAppAdapter(getActivity()).create(NiceAppRestfulRequest.class);
    }

    @Override
    protected void initActions(View fragmentView) {

        // Both branches install the same logic and differ only in the view's generic type.
        // Pull-down resets both cursors, and pull-up advances the page.
        if (mPullToRefreshView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) mPullToRefreshView).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    mCurPage = PAGE_INITIAL_VALUE;
                    mLastAppPos = -1;
                    if(!mIsRequesting){
                        fetchData();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    // A pull-up while no more data exists or a request is running starts no fetch.
                    if (mHasMoreData && !mIsRequesting) {
                        mCurPage += 1;
                        fetchData();
                    }
                }
            });
        }else if(mPullToRefreshView instanceof PullToRefreshGridView){
            ((PullToRefreshGridView) mPullToRefreshView).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                    mCurPage = PAGE_INITIAL_VALUE;
                    mLastAppPos = -1;
                    if(!mIsRequesting){
                        fetchData();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                    if (mHasMoreData && !mIsRequesting) {
                        mCurPage += 1;
                        fetchData();
                    }
                }
            });
        }

        ((AbsListView) mPullToRefreshView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {

            // Forwards touches to the external listener when one is set. Returning false otherwise
            // lets the list handle the event itself.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mOnTouchListener != null ? mOnTouchListener.onTouch(v, event) : false;
            }
        });

        mPullToRefreshView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The external scroll listener is notified first, then this class applies its own
                // behaviour.
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Any non-idle state, touch scroll or fling, calls pause() on the favourite
                // adapter, and returning to idle calls resume().
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mAdapter instanceof CommunityFavAppAdapter) {
                        ((CommunityFavAppAdapter) mAdapter).resume();
                    }
                } else {
                    if (mAdapter instanceof CommunityFavAppAdapter) {
                        ((CommunityFavAppAdapter) mAdapter).pause();
                    }
                }

                // Auto-loads the next page once scrolling stops near the end. mIsRequesting is
                // checked again inside the lock so that two callers cannot both increment the
                // page.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mIsScrollToEnd) {
                    if (mHasMoreData && !mIsRequesting) {
                        synchronized (CommunityAppListFragment.class) {
                            if (!mIsRequesting) {
                                mCurPage += 1;
                                fetchData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With firstVisibleItem 10 and 8 items visible, lastItem is 18. For 19 items, 18 >
                // 17 sets the flag. For 20 items, 18 > 18 is false and the flag stays clear.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if(lastItem>totalItemCount-2){
                    mIsScrollToEnd = true;
                }else{
                    mIsScrollToEnd = false;
                }


                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                /**
                 * 第一行可见时隐藏阴影头部,滚动过第一行后显示
                 */
                if(getShadowHeaderView()!= null){
                    // When firstVisibleItem is above 3, the visibility is left as it was.
                    if(firstVisibleItem == 0){
                        if(getShadowHeaderView().getVisibility() != View.GONE){
                            getShadowHeaderView().setVisibility(View.GONE);
                        }
                    }else if(firstVisibleItem >= 1 && firstVisibleItem <=3){
                        if(getShadowHeaderView().getVisibility() != View.VISIBLE){
                            getShadowHeaderView().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        });
    }

    /**
     * The default has no shadow header, so the visibility toggling in onScroll is skipped.
     */
    protected View getShadowHeaderView(){
        return null;
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shown before any data arrives. hideDialog is called from the cache path or the
        // callbacks.
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Types other than User, Fav and Tag append cached models after 260 ms on
                // mHandler. The HUD is hidden there only if a cache exists. The first success,
                // which is delayed 260 ms too, clears the list back to the extras.
                if (mType != AppListType.Type_User.ordinal() && mType != AppListType.Type_Fav.ordinal() && mType != AppListType.Type_Tag.ordinal()) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ArrayList<CommunityAppModel> appModels = AppService.getCachedCommunityAppModelsJsonData(mType);
                            if (appModels != null) {
                                mAppModels.addAll(appModels);
                                mAdapter.notifyDataSetChanged();
                                hideDialog();
                            }
                        }
                    }, 260);
                }
                // The request is started whether or not a cache exists.
                fetchData();
            }
        }).start();
    }

    /**
     * Hot, User, Fav and Tag send mCurPage, while New and Testing send the mLastAppPos cursor.
     * Every request asks for 20 items. For a Tag, a positive id selects the id query, otherwise
     * the title query is used; a null tag only hides the HUD.
     */
    private void fetchData() {
        mIsRequesting = true;
        if (mType == AppListType.Type_Hot.ordinal()) {
            mRequest.queryCommunityHotApps(mCurPage, 20, 2, mCallback);
        } else if (mType == AppListType.Type_New.ordinal()) {
            mRequest.queryCommunityNewApps(mLastAppPos, 20, 2, mCallback);
        } else if (mType == AppListType.Type_Testing.ordinal()) {
            mRequest.queryCommunityTestApps(mLastAppPos, 20,2, mCallback);
        } else if (mType == AppListType.Type_User.ordinal()) {
            if (mCommonUser != null) {
                mRequest.queryCommunityUserApps(mCommonUser.getUserId(), mCurPage, 20, 2, mCallback);
            }
        } else if (mType == AppListType.Type_Fav.ordinal()) {
            if (mCommonUser != null) {
                mRequest.queryPersonalFavApps(mCommonUser.getUserId(), mCurPage, 20, 2, mCallback);
            }
        } else if (mType == AppListType.Type_Tag.ordinal()) {
            if (mTag == null) {
                hideDialog();
            } else {

                if (mTag.getId() > 0) {
                    mRequest.queryAppsByTag(mTag.getId(), "zuimei.community", mOrder, 2, mCurPage, 20, mCallback);
                } else {
                    mRequest.queryAppsByTagTitle(mTag.getTitle(), "zuimei.community", mOrder, 2, mCurPage, 20, mCallback);
                }
            }
        }
    }

    /**
     * Creates the HUD on first use, and after that re-shows the same instance.
     */
    protected void showDialog() {

        if (mProgressHUD == null) {
            mProgressHUD = ProgressHUD.show(getActivity(), "", R.anim.anim_loading, true, null);
            mProgressHUD.setCanceledOnTouchOutside(false);
        } else {
            mProgressHUD.show();
        }
    }

    /**
     * The HUD is dismissed only while the activity is attached and not finishing.
     */
    protected void hideDialog() {
        if (mProgressHUD != null && getActivity() != null && !getActivity().isFinishing()) {
            mProgressHUD.dismiss();
        }
    }

    /**
     * One callback shared by every request type. It reads the fields at the time it fires, not the
     * values from when the request was made.
     */
    Callback<JSONObject> mCallback = new Callback<JSONObject>() {

        @Override
        public void failure(RetrofitError error) {
            // Undoes the page increment done before the request. A failed pull-down refresh stays
            // on PAGE_INITIAL_VALUE.
            mCurPage = Math.max(PAGE_INITIAL_VALUE, mCurPage - 1);
            mPullToRefreshView.onRefreshComplete();
            // Counts only fetched items. With one extra and three models in total, two are
            // fetched, so the mode becomes BOTH. With extras alone, only pull-down is allowed.
            mPullToRefreshView.setMode(mAppModels.size() - mExtraModels.size() > 0 ? Mode.BOTH : Mode.PULL_FROM_START);

            hideDialog();
            mDelayLoad = false;
            mIsRequesting = false;

            // Only the User, Fav and Tag lists tell the user about a failure.
            if (mType == AppListType.Type_User.ordinal() || mType == AppListType.Type_Fav.ordinal() || mType == AppListType.Type_Tag.ordinal()) {
                ToastUtils.show(R.string.loading_failed);
            }
        }

        @Override
        public void success(JSONObject json, Response response) {
            ArrayList<CommunityAppModel> models = null;
            // Favourite responses use a separate parser from the other types.
            if (mType == AppListType.Type_Fav.ordinal()) {
                models = CommunityAppModel.parseFavAppModels(json);
            } else {
                models = CommunityAppModel.parseAppModels(json);
            }
            final ArrayList<CommunityAppModel> list = models;

            // Both flags are captured before posting, because the runnable later updates
            // mLastAppPos. A refresh means page 1 for non-New types, and cursor -1 for New.
            final boolean refreshHot = mCurPage == PAGE_INITIAL_VALUE && mType != AppListType.Type_New.ordinal();
            final boolean refreshNew = mLastAppPos == POS_INITIAL_VALUE && mType == AppListType.Type_New.ordinal();
            // A missing "has_next" reads as 0, which is treated as no more data.
            mHasMoreData = json.optInt("has_next", 0) == 0 ? false : true;

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // On a refresh the list is rebuilt as extras plus the new items. Otherwise the
                    // items are appended after the current ones.
                    synchronized (mMutex) {
                        if (refreshHot || refreshNew) {
                            mAppModels.clear();
                            mAppModels.addAll(mExtraModels);
                        }
                        mAppModels.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty response leaves the cursor unchanged.
                    if (list.size() > 0) {
                        mLastAppPos = list.get(list.size() - 1).getPos();
                    }
                    mDelayLoad = false;
                    mPullToRefreshView.onRefreshComplete();
                    // User and Fav lists offer only pull-up, or nothing once the data is
                    // exhausted. Other lists always keep pull-down.
                    if (mType == AppListType.Type_User.ordinal() || mType == AppListType.Type_Fav.ordinal()) {
                        mPullToRefreshView.setMode(mHasMoreData ? Mode.PULL_FROM_END : Mode.DISABLED);
                    } else {
                        mPullToRefreshView.setMode(mHasMoreData ? Mode.BOTH : Mode.PULL_FROM_START);
                    }
                    // Run after the list is updated so that the snapshot includes the new items.
                    cacheAppModels();
                    hideDialog();
                    mIsRequesting = false;
                }
            }, mDelayLoad ? 260 : 0);
        }
    };

    /**
     * Only types other than User, Fav and Tag are cached. The snapshot is at most 20 items after
     * the extras: with 1 extra and 31 models, subList(1, 21) is serialised with Gson. The subList
     * is a view of mAppModels that is read on the executor thread.
     */
    private void cacheAppModels() {
        if (mType != AppListType.Type_User.ordinal() && mType != AppListType.Type_Fav.ordinal()&& mType != AppListType.Type_Tag.ordinal()) {
            mExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    List<CommunityAppModel> cachedModels;
                    if (mAppModels.size() - mExtraModels.size() > 20) {
                        cachedModels = mAppModels.subList(mExtraModels.size(), mExtraModels.size() + 20);
                    } else {
                        cachedModels = mAppModels.subList(mExtraModels.size(), mAppModels.size());
                    }
                    try {
                        AppService.cacheCommunityAppModelsData(new Gson().toJson(cachedModels), mType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sets the empty view's bottom padding, not a layout margin. This does nothing until the view
     * and its empty view exist.
     */
    public void setEmptyViewBottomMargin(int margin) {

        if ((mPullToRefreshView != null) && mPullToRefreshView.getRefreshableView() != null) {
            View emptyView = ((AbsListView) mPullToRefreshView.getRefreshableView()).getEmptyView();
            if (emptyView != null) {
                emptyView.setPadding(0, 0, 0, margin);
            }
        }
    }
    @Override
    public void refreshList() {
        // Shows the refreshing state on the view. It is ignored before the view is assigned.
        if(mPullToRefreshView != null){
            mPullToRefreshView.setRefreshing();
        }
    }
    public void setOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        this.mOnTouchListener = listener;
    }
    public void delApp(CommunityAppModel delModel) {
        // Only the fetched items are scanned. They start after the extras at the head and run to
        // the end of the list.
        for (int i = mExtraModels.size(); i < mAppModels.size(); i++) {
            CommunityAppModel model = mAppModels.get(i);

            // Items are matched by id, and only the first match is removed.
            if (model.getId() == delModel.getId()) {
                mAppModels.remove(model);
                mAdapter.notifyDataSetChanged();
                // Rewrites the cache only when the index is within the range that was cached. The
                // index i counts from the head of the list, extras included.
                if (i <= 20) {
                    cacheAppModels();
                }
                break;
            }
        }
    }

    public void editApp(CommunityAppModel editModel) {
        for (int i = mExtraModels.size(); i < mAppModels.size(); i++) {
            CommunityAppModel model = mAppModels.get(i);

            // The replacement goes into the same index, so the order of items is kept.
            if (model.getId() == editModel.getId()) {
                mAppModels.remove(model);
                mAppModels.add(i, editModel);
                mAdapter.notifyDataSetChanged();
                if (i <= 20) {
                    cacheAppModels();
                }
                break;
            }
        }
    }

    /**
     * Looks up row views by tags such as "show_<id>", so only rows that currently exist are
     * updated. Missing views are skipped.
     */
    public void updateBottomNums(CommunityAppModel model) {
        final TextView showNumTxt = (TextView) mPullToRefreshView.findViewWithTag("show_" + model.getId());
        final TextView upNumTxt = (TextView) mPullToRefreshView.findViewWithTag("up_" + model.getId());
        final TextView commentNumTxt = (TextView) mPullToRefreshView.findViewWithTag("comment_" + model.getId());

        if (showNumTxt != null) {
            showNumTxt.setText("" + model.getShowTimes());
        }
        if (upNumTxt != null) {
            upNumTxt.setText("" + model.getUpTimes());
        }
        if (commentNumTxt != null) {
            commentNumTxt.setText("" + model.getCommentTimes());
        }
    }

    public void favStatusChanged(CommunityAppModel sourceModel) {

        UserModel userModel = UserService.getLoginUser();
        // Runs only when the logged-in user owns this list. An unfavoured app has its first match
        // removed, and a favoured one is inserted at the head of the fetched items.
        if(userModel != null && userModel.getUid() == mCommonUser.getUserId()){
            if (!sourceModel.isFavored()) {
                for (int i = mExtraModels.size(); i < mAppModels.size(); i++) {
                    CommunityAppModel model = mAppModels.get(i);

                    if (model.getId() == sourceModel.getId()) {
                        mAppModels.remove(model);
                        break;
                    }
                }
            } else {
                mAppModels.add(mExtraModels.size(), sourceModel);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "ModelPosition" indexes mAppModels including extras. A missing or out-of-range position
        // ignores the result.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("ModelPosition", -1);
            if (position >= 0 && mAppModels.size() > position) {

                boolean delApp = data.getBooleanExtra("Del", false);
                if (delApp) {
                    CommunityAppModel delModel = null;
                    // The Fav list keeps the item in place. Other types remove it, and every type
                    // that posts passes the model on to the other lists.
                    if (mType == AppListType.Type_Fav.ordinal()) {
                        delModel = mAppModels.get(position);
                    } else {
                        delModel = mAppModels.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }

                    // The cache is refreshed only for positions near the top, which is the part
                    // that was cached.
                    if (position <= 20) {
                        cacheAppModels();
                    }

                    /*通知其他列表del事件发生了*/
                    if (mType == AppListType.Type_Hot.ordinal()) {
                        BusProvider.getInstance().post(new DelCommunityAppModelEvent(AppListType.Type_New, delModel));
                    } else if (mType == AppListType.Type_New.ordinal()) {
                        BusProvider.getInstance().post(new DelCommunityAppModelEvent(AppListType.Type_Hot, delModel));
                    } else if (mType == AppListType.Type_User.ordinal()) {
                        BusProvider.getInstance().post(new DelCommunityAppModelEvent(AppListType.Type_New, delModel));
                        BusProvider.getInstance().post(new DelCommunityAppModelEvent(AppListType.Type_Hot, delModel));
                    } else if (mType == AppListType.Type_Fav.ordinal()) {
                        BusProvider.getInstance().post(new DelCommunityAppModelEvent(AppListType.Type_New, delModel));
                        BusProvider.getInstance().post(new DelCommunityAppModelEvent(AppListType.Type_Hot, delModel));
                        BusProvider.getInstance().post(new DelCommunityAppModelEvent(AppListType.Type_User, delModel));
                    }
                } else {
                    CommunityAppModel oldModel = mAppModels.get(position);
                    CommunityAppModel newModel = null;
                    boolean editApp = data.getBooleanExtra("Edit", false);
                    if (editApp) {
                        CommunityAppModel appModel = (CommunityAppModel) data.getSerializableExtra("AppModel");

                        mAppModels.remove(position);
                        mAppModels.add(position, appModel);

                        // For a Fav list, the edited model takes the old source fields, because
                        // the detail screen's model may lack them.
                        if (mType == AppListType.Type_Fav.ordinal()) {
                            appModel.setSource(oldModel.getSource());
                            appModel.setSourceTitle(oldModel.getSourceTitle());
                        }
                        mAdapter.notifyDataSetChanged();
                        newModel = appModel;
                        if (position <= 20) {
                            cacheAppModels();
                        }

                        /*通知其他列表已经发生了编辑事件*/
                        if (mType == AppListType.Type_Hot.ordinal()) {
                            BusProvider.getInstance().post(new EditCommunityAppModelEvent(AppListType.Type_New, appModel));
                        } else if (mType == AppListType.Type_New.ordinal()) {
                            BusProvider.getInstance().post(new EditCommunityAppModelEvent(AppListType.Type_Hot, appModel));
                        } else if (mType == AppListType.Type_User.ordinal() || mType == AppListType.Type_Fav.ordinal()) {
                            BusProvider.getInstance().post(new EditCommunityAppModelEvent(AppListType.Type_New, appModel));
                            BusProvider.getInstance().post(new EditCommunityAppModelEvent(AppListType.Type_Hot, appModel));
                        }
                    } else {

                        // Each count defaults to 0 when the extra is absent. A negative value
                        // keeps the current count: UpNum -1 leaves upTimes as it was, while a
                        // missing UpNum sets it to 0.
                        int upNum = data.getIntExtra("UpNum", 0);
                        int showNum = data.getIntExtra("ShowNum", 0);
                        int commentNum = data.getIntExtra("CommentNum", 0);

                        newModel = mAppModels.get(position);

                        upNum = upNum < 0 ? newModel.getUpTimes() : upNum;
                        newModel.setUpTimes(upNum);

                        showNum = showNum < 0 ? newModel.getShowTimes() : showNum;
                        newModel.setShowTimes(showNum);

                        commentNum = commentNum < 0 ? newModel.getCommentTimes() : commentNum;
                        newModel.setCommentTimes(commentNum);
                    }

                    // The on-screen counts are refreshed for both edit results and count-only
                    // results.
                    updateBottomNums(newModel);
                    /*通知其他列表更新底部item的信息事件发生了*/
                    if (mType == AppListType.Type_Hot.ordinal()) {
                        BusProvider.getInstance().post(new UpdateBottomNumsEvent(AppListType.Type_New, newModel));
                    } else if (mType == AppListType.Type_New.ordinal()) {
                        BusProvider.getInstance().post(new UpdateBottomNumsEvent(AppListType.Type_Hot, newModel));
                    } else if (mType == AppListType.Type_User.ordinal()) {
                        BusProvider.getInstance().post(new UpdateBottomNumsEvent(AppListType.Type_New, newModel));
                        BusProvider.getInstance().post(new UpdateBottomNumsEvent(AppListType.Type_Hot, newModel));
                        BusProvider.getInstance().post(new UpdateBottomNumsEvent(AppListType.Type_Fav, newModel));
                    } else if (mType == AppListType.Type_Fav.ordinal()) {
                        BusProvider.getInstance().post(new UpdateBottomNumsEvent(AppListType.Type_New, newModel));
                        BusProvider.getInstance().post(new UpdateBottomNumsEvent(AppListType.Type_Hot, newModel));
                        BusProvider.getInstance().post(new UpdateBottomNumsEvent(AppListType.Type_User, newModel));
                    }

                    if (mType == AppListType.Type_Fav.ordinal()) {
                        // In a Fav list, a result with "IsFavored" false marks the model and posts
                        // a FavStatusChangedEvent targeted at the Fav type.
                        boolean isFavored = data.getBooleanExtra("IsFavored", true);
                        if (!isFavored) {
                            newModel.setFavored(isFavored);
                            BusProvider.getInstance().post(new FavStatusChangedEvent(AppListType.Type_Fav, newModel));
                        }
                    }

                    if (mType == AppListType.Type_User.ordinal()) {
                        // A missing "IsFavStatusChanged" counts as changed. The model is then
                        // tagged with the community source before the event is posted to the Fav
                        // list.
                        boolean isFavStatusChanged = data.getBooleanExtra("IsFavStatusChanged", true);
                        if (isFavStatusChanged) {
                            boolean isFavored = data.getBooleanExtra("IsFavored", true);
                            newModel.setFavored(isFavored);
                            newModel.setSource(SOURCE_COMMUNITY);
                            newModel.setSourceTitle(getResources().getString(
                                    R.string.community));

                            BusProvider.getInstance().post(new FavStatusChangedEvent(AppListType.Type_Fav, newModel));
                        }
                    }
                }
            }
        }
    }
}
