/*
 * A grid of 4 rows by 3 columns with both bottom corners skipped, leaving ten items: three full
 * rows and a single centre item in the last row.
 */
package com.drarivo.ui.lockpattern;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class LockNumberConfigView extends BaseSecurityConfigView {
    public LockNumberConfigView(Context context) {
        super(context);
    }

    public LockNumberConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockNumberConfigView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getRowNum() {
        return 4;
    }

    @Override
    protected int getColumnNum() {
        return 3;
    }

    /**
     * Points are (row, column). A new list is built on each call, but the base class reads it only
     * while creating items.
     */
    @Override
    protected List<Point> getIgnorePositions() {
        List<Point> list = new ArrayList<Point>();
        list.add(new Point(3, 0));
        list.add(new Point(3, 2));
        return list;
    }

}
