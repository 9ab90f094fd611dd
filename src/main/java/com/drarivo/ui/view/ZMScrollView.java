/*
 * Extends ScrollView to pass every scroll-offset change to an optional scroll listener and,
 * separately, to tell a direction listener only when the vertical movement turns around. The last
 * reported direction is stored, so further movement the same way fires no more direction
 * callbacks.
 */
package com.drarivo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ZMScrollView extends ScrollView {

    /*
     * Scroll direction of the scroll view
     */
    public static enum ScrollDirection {
        UP,
        DOWN
    }

    public static interface OnScrollDirectionChangedListener {
        public void onScrollDirectionChanged (ScrollDirection direction);
    }

    public static interface OnScrollListener {
        public void onScrolled (int x, int y, int oldx, int oldy);
    }


    /**
     * Null until the first vertical change, so the first nonzero vertical move always notifies the
     * direction listener.
     */
    private ScrollDirection scrollDirection;
    private OnScrollDirectionChangedListener directionListener;
    private OnScrollListener scrollListener;


    protected ZMScrollView() {
        super(null);
    }

    public ZMScrollView(Context context) {
        super(context);
    }

    public ZMScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollDirectionChangedListener (OnScrollDirectionChangedListener listener) {
        this.directionListener = listener;
    }

    public void setOnScrollListener (OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Runs on every change, horizontal-only ones included, and before the direction check.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }

        /*
         * When t > oldt, the scroll direction is UP and otherwise.
         */
        if (t > oldt && scrollDirection != ScrollDirection.UP) {
            scrollDirection = ScrollDirection.UP;
            if (directionListener != null) {
                directionListener.onScrollDirectionChanged(scrollDirection);
            }
        } else if (t < oldt && scrollDirection != ScrollDirection.DOWN) {
            // Equal t and oldt, as in a horizontal-only scroll, match neither branch and leave the
            // stored direction as it was.
            scrollDirection = ScrollDirection.DOWN;
            if (directionListener != null) {
                directionListener.onScrollDirectionChanged(scrollDirection);
            }
        }
    }
}
