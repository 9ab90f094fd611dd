package com.calneren.niceapp.control;

/**
 * What the rhythm strip reports: a touch starting on it, the item under the finger while it
 * scrolls, and the item the user picked.
 */
public interface RhythmItemListener {

    void onStartSwipe();

    /**
     * position is the item at the strip's left edge, worked out from the scroll offset.
     */
    void onPositionScrolled(int position);

    void onPositionSelected(int position);
}
