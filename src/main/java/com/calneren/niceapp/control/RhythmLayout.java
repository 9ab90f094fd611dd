/*
 * Lays adapter views side by side in one horizontal LinearLayout inside the scroll view and
 * rebuilds them all whenever the adapter reports a change. raisedPosition ties the methods
 * together: showRhythmAtPosition sets it and lifts that child by a quarter item width,
 * hideRhythmAtPosition clears it, and fillItems puts the lift back after a rebuild. Taps on items
 * reach the listener as onPositionSelected, touch downs as onStartSwipe, and each scroll as
 * onPositionScrolled with the index of the item at the left edge. A listener set after the items
 * exist still gets their taps, because the click handlers read the field at click time.
 */
package com.calneren.niceapp.control;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The strip of app icons under the card pager, seven to a screen width. The icon of the card
 * shown stands raised; tapping an icon picks its card, and a touch on the strip reports the start
 * of a swipe. Showing an item scrolls the strip so that it is in view, after the start delay.
 */
public class RhythmLayout extends HorizontalScrollView {

    /**
     * Also sets how far showRhythmAtPosition scrolls, so that the shown item lands near the middle
     * of the seven.
     */
    static final int ITEMS_PER_SCREEN = 7;
    /**
     * Length in ms of every raise and lower animation.
     */
    static final long ANIMATION_MS = 200;

    private final LinearLayout wrapper;
    private RhythmAdapter adapter;
    private RhythmItemListener listener;
    /**
     * Wait in ms before the strip scrolls to a shown item; 0 until set.
     */
    private long scrollStartDelay;
    /**
     * -1 while no item is raised.
     */
    private int raisedPosition = -1;

    /**
     * Any adapter change rebuilds the whole strip.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }
    };

    public RhythmLayout(Context context) {
        this(context, null);
    }

    public RhythmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        addView(wrapper, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getLayoutWrapper() {
        return wrapper;
    }

    public float getRhythmItemWidth() {
        // Float division: a 1080 px wide screen gives about 154.29 px per item.
        return getResources().getDisplayMetrics().widthPixels / (float) ITEMS_PER_SCREEN;
    }

    public void setScrollRhythmStartDelayTime(int delayMs) {
        scrollStartDelay = delayMs;
    }

    public void setRhythmItemListener(RhythmItemListener listener) {
        this.listener = listener;
    }

    public void setRhythmAdapter(RhythmAdapter adapter) {
        // The old adapter is unregistered so its changes stop rebuilding this strip.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Reset because the new adapter's items start lowered.
        raisedPosition = -1;
        fillItems();
    }

    private void fillItems() {
        // Old views and their listeners are dropped and each item gets a fresh view from the
        // adapter.
        wrapper.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A final copy, so each click listener reports its own index.
            final int position = i;
            View item = adapter.getView(i, null, wrapper);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositionSelected(position);
                    }
                }
            });
            wrapper.addView(item);
        }
        // The lift lived on the views just removed, so it is set again here, without animation.
        if (raisedPosition >= 0 && raisedPosition < wrapper.getChildCount()) {
            wrapper.getChildAt(raisedPosition).setTranslationY(-raise());
        }
    }

    /** Raises the item at position, lowers the one raised before, and scrolls it into view. */
    public void showRhythmAtPosition(final int position) {
        // Out-of-range positions, including any before the strip is filled, are ignored.
        if (position < 0 || position >= wrapper.getChildCount()) {
            return;
        }
        // Only one item stands raised; the one raised before is lowered with animation first.
        if (raisedPosition != position && raisedPosition >= 0) {
            hideRhythmAtPosition(raisedPosition, true);
        }
        raisedPosition = position;
        // Lifts by a quarter of the item width: about 154.29 / 4 = 38.6 px on a 1080 px screen.
        ObjectAnimator.ofFloat(wrapper.getChildAt(position), "translationY", -raise()).setDuration(ANIMATION_MS).start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int itemWidth = (int) getRhythmItemWidth();
                // Scrolls so the item sits three slots from the left edge: position 10 with 154 px
                // items scrolls to (10 - 3) * 154 = 1078; positions 0 to 3 give 0.
                smoothScrollTo(Math.max(0, (position - ITEMS_PER_SCREEN / 2) * itemWidth), 0);
            }
        }, scrollStartDelay);
    }

    /** Lowers the item at position; the returned animation is started when start is true. */
    public Animator hideRhythmAtPosition(int position, boolean start) {
        // An out-of-range position animates the wrapper's translation back to 0 instead, so the
        // caller always gets an Animator.
        View item = position >= 0 && position < wrapper.getChildCount() ? wrapper.getChildAt(position) : wrapper;
        Animator animator = ObjectAnimator.ofFloat(item, "translationY", 0f).setDuration(ANIMATION_MS);
        // The state is cleared even when start is false, so the returned animator need not run for
        // the item to count as lowered.
        if (position == raisedPosition) {
            raisedPosition = -1;
        }
        if (start) {
            animator.start();
        }
        return animator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only touch downs are reported; the super call keeps the scroll view's normal
        // intercepting.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartSwipe();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Index of the item at the left edge: a scroll of 500 px with 154.29 px items gives 3.
            listener.onPositionScrolled((int) (l / getRhythmItemWidth()));
        }
    }

    private float raise() {
        return getRhythmItemWidth() / 4;
    }
}
