package com.calneren.niceapp.control;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that gives every scroll the same duration, whatever the distance; a ViewPager given
 * this scroller turns its pages at that fixed speed.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * In milliseconds; every scroll takes this long, whatever its distance.
     */
    private int duration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Applies from the next scroll; a scroll under way keeps its time.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        // The caller's duration is dropped, so ViewPager's distance-based time never applies.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
