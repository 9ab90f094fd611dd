package com.drarivo.suite.expandablecell.listview;

import java.io.Serializable;

/**
 * The data of one row of an ExpandableCellListView: its height when collapsed, the height of its
 * expandable part once measured, and whether that part shows.
 */
public class ExpandableListItem implements ExpandableCellLayout.OnSizeChangedListener, Serializable {

    private boolean expanded;
    private int collapsedHeight;
    private int expandedHeight = -1;

    public ExpandableListItem(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getCollapsedHeight() {
        return collapsedHeight;
    }

    public void setCollapsedHeight(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
    }

    /** -1 until the row's expandable part has been laid out once. */
    public int getExpandedHeight() {
        return expandedHeight;
    }

    public void setExpandedHeight(int expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    @Override
    public void onSizeChanged(int newHeight) {
        setExpandedHeight(newHeight);
    }
}
