/*
 * Reports whether a wrapped scrollable view is scrolled to its top, and forwards fling gestures to
 * it, choosing the behaviour from the view's concrete type. The view is fixed at construction.
 * isAtTop hands off to a static check per type: adapter views and RecyclerView are judged by the
 * first visible position and the first child's top edge, while ScrollView and WebView are judged
 * by scrollY. fling2 walks a similar instanceof chain. Both chains test types in order, so a view
 * matching several types takes the first branch.
 */
package com.drarivo.ui.scrollablelayout;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

/**
 * scrollableView helper
 */
public class ScrollableViewHelper {

    private View scrollableView;
    /**
     * SDK level is captured once; fling2 uses it to choose between fling and smoothScrollBy.
     */
    private int apiLevel;

    public ScrollableViewHelper(View scrollableView) {
        this.scrollableView = scrollableView;
        this.apiLevel = Build.VERSION.SDK_INT;
    }

    /**
     * With a linear or staggered layout manager, the view is at top when it has no attached child,
     * or when position 0 is first visible and the first child's top is exactly 0. For example,
     * first position 0 with child top -12 px means partly scrolled, so it returns false. A null
     * view or any other layout manager gives false.
     */
    private static boolean isRecyclerViewAtTop(RecyclerView rView) {
        if (rView != null) {
            RecyclerView.LayoutManager layoutManager = rView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View c0 = rView.getChildAt(0);
                return c0 == null || (firstVisiblePosition == 0 && c0 != null && c0.getTop() == 0);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Staggered grids report one first-visible position per span; passing null lets
                // the manager allocate the array, and the view counts as at top if any span shows
                // item 0.
                int[] positions = gridLayoutManager.findFirstVisibleItemPositions((int[]) null);
                boolean hasFirstPosition = false;
                if (positions != null) {
                    for (int position : positions) {
                        if (position == 0) {
                            hasFirstPosition = true;
                            break;
                        }
                    }
                }
                View c0 = rView.getChildAt(0);
                return c0 == null || (hasFirstPosition && c0 != null && c0.getTop() == 0);
            }
        }
        return false;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        // A scrollY of 0 or less counts as top.
        return webView != null && webView.getScrollY() <= 0;
    }

    /**
     * ListView,GridView
     * ExpandableListView
     * can not accurate judge scroll to top
     *
     * @param aView like ListView,GridView
     */
    private static boolean isAdapterViewAtTop(AdapterView aView) {
        if (aView != null) {
            int firstVisiblePosition = aView.getFirstVisiblePosition();
            View c0 = aView.getChildAt(0);

            // As with RecyclerView, an adapter view with no children counts as being at top.
            return c0 == null || (firstVisiblePosition == 0 && c0 != null && c0.getTop() == 0);

        }
        return false;
    }

    private static boolean isScrollViewAtTop(ScrollView sView) {
        return sView != null && sView.getScrollY() <= 0;
    }

    private View getScrollableView() {
        return scrollableView;
    }

    /**
     * Flings vertically only; a view that matches none of the four types is ignored. Below API 21
     * an AbsListView cannot fling, so the dx/dy distance is smooth-scrolled instead of using the
     * velocity. The lint suppression covers that guarded call.
     */
    @SuppressLint("NewApi")
    public void fling2(int velocityY, int dx, int dy) {
        View sv = getScrollableView();
        if (sv instanceof AbsListView) {
            AbsListView absListView = (AbsListView) sv;
            if(apiLevel >= 21) {
                absListView.fling(velocityY);
            }else{
                absListView.smoothScrollBy(dx,dy);
            }
        } else if (sv instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) sv;
            scrollView.fling(velocityY);
        }else if(sv instanceof RecyclerView){
            RecyclerView recyclerView = (RecyclerView) sv;
            recyclerView.fling(0,velocityY);
        }else if(sv instanceof WebView){
            WebView webView = (WebView) sv;
            webView.flingScroll(0,velocityY);
        }

    }

    /**
     * A null view returns false, and an unsupported view type throws IllegalStateException.
     * AdapterView is tested first, so list and grid views never reach the later branches.
     */
    public boolean isAtTop() {
        View scrollableView = getScrollableView();

        if (scrollableView == null) {
            return false;
        } else if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        } else {
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }

    }
}
