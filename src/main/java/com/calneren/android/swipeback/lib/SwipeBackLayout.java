/*
 * Wraps an activity's content in a layout that slides it sideways under a left-edge drag and
 * finishes the activity once it has slid fully out. Touches pass from onInterceptTouchEvent and
 * onTouchEvent into a ViewDragHelper, which calls back into DragCallback to pick the view, bound
 * its position and decide on release. The flag finishing is set on release and read while the
 * settle animation runs in computeScroll, so the activity finishes only after the content reaches
 * the right edge. attachToActivity must run before any swipe, since content stays null until then
 * and every touch is refused.
 */
package com.calneren.android.swipeback.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user close an activity by dragging its content from the left edge to the right. A
 * drag released past a third of the width (or flung right) slides the content out and finishes
 * the activity; otherwise the content slides back. attachToActivity puts this layout between the
 * window and the activity's content.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Told as a swipe starts, moves and ends. */
    public interface SwipeListener {
        void onSwipeStarted(int state);

        void onScrollStateChanged(int state, float positionOffset);

        void onSwipeFinished();
    }

    /** Told just before a swipe finishes the activity. */
    public interface OnSwipeToFinishListener {
        void onSwipeToFinish();
    }

    /**
     * Fraction of the width past which a slow release still finishes; at a width of 900 px the
     * content must be released beyond 300 px.
     */
    static final float FINISH_THRESHOLD = 1 / 3f;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private OnSwipeToFinishListener onSwipeToFinishListener;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    /**
     * True from a release that chose to finish until the next release; checked on every position
     * change during the settle.
     */
    private boolean finishing;
    private final List<View> ignoredViews = new ArrayList<View>();

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Edges other than the left are never tracked, so a drag that starts anywhere else is not
        // captured.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setOnSwipeToFinishListener(OnSwipeToFinishListener listener) {
        onSwipeToFinishListener = listener;
    }

    /** A touch that starts on an ignored view never starts a swipe. */
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    /**
     * Compares screen coordinates with screen rectangles, so ignored views may sit anywhere in the
     * window; hidden views are skipped by isShown.
     */
    private boolean isOnIgnoredView(MotionEvent event) {
        android.graphics.Rect rect = new android.graphics.Rect();
        for (View view : ignoredViews) {
            if (view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    /** Moves the activity's content view into this layout, and this layout into the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The child is removed from the decor before it is added here, since a view may have only
        // one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnIgnoredView(event)) {
            // Cancelling clears any state the helper holds, so the rest of this gesture cannot
            // start a swipe.
            dragHelper.cancel();
            return false;
        }
        return enableGesture && content != null && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || content == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            // Each frame advances the settle by one step and asks for the next frame until the
            // helper reports it has stopped.
            postInvalidateOnAnimation();
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edge) {
                for (SwipeListener listener : listeners) {
                    listener.onSwipeStarted(ViewDragHelper.STATE_DRAGGING);
                }
            }
            // Listeners hear of an edge touch before the child is checked; only the wrapped
            // content is ever dragged.
            return child == content && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper count horizontal movement toward its touch slop.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the width: at 1080 px, -20 becomes 0 and 1200
            // becomes 1080.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Offset is the fraction slid, 540 of 1080 giving 0.5; a zero width gives 0 instead of
            // a division by zero.
            float offset = getWidth() == 0 ? 0 : left / (float) getWidth();
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChanged(dragHelper.getViewDragState(), offset);
            }
            // The isFinishing check makes sure a later position change at the edge does not finish
            // the activity twice.
            if (finishing && left >= getWidth() && activity != null && !activity.isFinishing()) {
                for (SwipeListener listener : listeners) {
                    listener.onSwipeFinished();
                }
                activity.finish();
                // No exit animation runs, because the content has already slid off screen.
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward speed finishes; otherwise the position decides, so at 900 px a still
            // release at 250 px slides back.
            finishing = xvel > 0 || releasedChild.getLeft() > getWidth() * FINISH_THRESHOLD;
            if (finishing && onSwipeToFinishListener != null) {
                onSwipeToFinishListener.onSwipeToFinish();
            }
            dragHelper.settleCapturedViewAt(finishing ? getWidth() : 0, 0);
            // Invalidating starts the computeScroll loop that drives the settle.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && content != null) {
                for (SwipeListener listener : listeners) {
                    // Math.max(1, ...) keeps a zero width from dividing by zero.
                    listener.onScrollStateChanged(state, content.getLeft() / (float) Math.max(1, getWidth()));
                }
            }
        }
    }
}
