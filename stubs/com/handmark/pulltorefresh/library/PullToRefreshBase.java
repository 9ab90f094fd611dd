/*
 * Stand-in for Chris Banes' Android-PullToRefresh (not served by any registry): a layout that
 * holds one refreshable view and tells its listener when the user pulls it down at its start or
 * up at its end (a drag of more than REFRESH_DISTANCE_DP there), or when setRefreshing() is called.
 * The layout's ptrMode sets where it may be pulled from (the app's R names the attribute).
 * It draws no pull header; the refresh stays on until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calneren.niceapp.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final float REFRESH_DISTANCE_DP = 64;

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private float downY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // ptrMode is used as an index into values(), so 0 to 3 give DISABLED to BOTH and anything
        // else throws; the library maps unknown values to its default mode.
        mode = Mode.values()[styled.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
        styled.recycle();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first content at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last content at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Where the refresh under way was pulled from. */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /** Starts a refresh from the start, as a pull down would. */
    public final void setRefreshing() {
        startRefresh(Mode.PULL_FROM_START);
    }

    /** This stand-in does not scroll to the header, so doScroll changes nothing. */
    public final void setRefreshing(boolean doScroll) {
        setRefreshing();
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouch(event) || super.onInterceptTouchEvent(event);
    }

    private boolean handleTouch(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - downY;
                float threshold = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (distance > threshold && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    startRefresh(Mode.PULL_FROM_START);
                    return true;
                }
                if (-distance > threshold && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    startRefresh(Mode.PULL_FROM_END);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void startRefresh(Mode from) {
        refreshing = true;
        currentMode = from;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
