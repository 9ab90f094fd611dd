/*
 * A full grid of 3 by 3 items with no cells skipped.
 */
package com.drarivo.ui.lockpattern;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import java.util.List;

public class LockPatternConfigView extends BaseSecurityConfigView {

    public LockPatternConfigView(Context context) {
        super(context);
    }

    public LockPatternConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPatternConfigView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With three columns, the base class makes each item and spacing a seventh of the shorter
     * screen side.
     */
    @Override
    protected int getRowNum() {
        return 3;
    }

    @Override
    protected int getColumnNum() {
        return 3;
    }

    /**
     * Returning null tells the base class that no cell is skipped, so all nine items are created.
     */
    @Override
    protected List<Point> getIgnorePositions() {
        return null;
    }

}
