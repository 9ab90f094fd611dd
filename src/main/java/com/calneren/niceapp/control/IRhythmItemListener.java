/*
 * Callbacks for item selection by index, swipe start and item change.
 */
package com.calneren.niceapp.control;

public interface IRhythmItemListener {
    public void onSelected(final int index);
    public void onStartSwipe();
    public void onRhythmItemChanged(final int index);
}
