/*
 * Adds an overscroll animation to horizontal scrolling after a fling, and reports how far the
 * content travels past either end. Touch handling records the latest drag direction. On release,
 * if the parent's own scroller (read by reflection) is still running, a second fling starts on a
 * local scroller with the parent's velocity. computeScroll steps the local scroller each frame and
 * tells the listener the overscroll offset and its fraction of the allowed overshoot. When the
 * fling ends, it sends one closing (0, 0) report.
 */
package com.drarivo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class ZMHorizontalScrollView extends HorizontalScrollView {

    public interface OnOverScrolledListener {
        public void onOverScrolled(int overScrollX, float percent);
    }

    boolean mToRight;
    float mLastEventX;
    int mMaxOverX;

    boolean mScrolling;

    private OverScroller mOverScroller;
    private OverScroller mLocalOverScroller;

    /**
     * Largest in-range scroll position: the child width minus the padded viewport, never below
     * zero.
     */
    int mMaxScroll;

    private int mOverX;

    int mScrollX, mScrollY;

    private OnOverScrolledListener mOnOverScrolledListener;

    public ZMHorizontalScrollView(Context context) {
        super(context);

        init();
    }

    public ZMHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ZMHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        mLocalOverScroller = new OverScroller(getContext());

        ViewConfiguration configuration = ViewConfiguration.get(getContext());

        mOverX = configuration.getScaledOverflingDistance();

        // Grab the parent's private scroller to read its fling velocity
        try {
            Field f = HorizontalScrollView.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            mOverScroller = (OverScroller) f.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopOverScroll() {
        mLocalOverScroller.abortAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = super.onTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only a release that leaves the parent's scroller running starts the local fling.
            if (!mOverScroller.isFinished()) {
                int max = getWidth() - getPaddingLeft() - getPaddingRight();
                int child = getChildAt(0).getWidth();
                mMaxOverX = getWidth() / 5;
                // Example: a width of 500 with no padding and a 1200-wide child gives mMaxScroll
                // 700 and mMaxOverX 100.
                mMaxScroll = Math.max(0, child - max);

                // The sign comes from the last drag, so a rightward drag flings toward smaller x.
                // Overscroll is allowed only horizontally, up to mMaxOverX.
                mLocalOverScroller.fling(getScrollX(), getScrollY(), (mToRight ? -1 : 1) * (int) mOverScroller.getCurrVelocity(), 0, 0, mMaxScroll, 0, 0, mMaxOverX, 0);
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float curX = ev.getX();
            if (curX > mLastEventX) {
                mToRight = true;
            } else if (curX < mLastEventX) {
                mToRight = false;
            }
            mLastEventX = ev.getX();
        }


        return ret;
    }

    @Override
    public void computeScroll() {
        if (mLocalOverScroller.computeScrollOffset()) {
            mScrolling = true;
            int oldX = mScrollX;
            int oldY = mScrollY;
            final int x = mLocalOverScroller.getCurrX();
            final int y = mLocalOverScroller.getCurrY();
            if (oldX != x || oldY != y) {
                if (mOnOverScrolledListener != null) {
                    // Left of the start the offset is negative, so the fraction is too: x = -30
                    // with mMaxOverX 100 reports -0.3.
                    if (x < 0) {
                        float percent = (float)x / mMaxOverX;
                        mOnOverScrolledListener.onOverScrolled(x, percent);
                    } else if (x - mMaxScroll > 0) {
                        float percent = (float)(x - mMaxScroll) / mMaxOverX;
                        mOnOverScrolledListener.onOverScrolled(x, percent);
                    }
                }
            }
            postInvalidate();
        } else if (mScrolling) {
            if (mOnOverScrolledListener != null) {
                mOnOverScrolledListener.onOverScrolled(0, 0);
            }
            mScrolling = false;
        }

        super.computeScroll();
    }

    public void setOnOverScrolledListener(OnOverScrolledListener onOverScrolledListener) {
        this.mOnOverScrolledListener = onOverScrolledListener;
    }
}
