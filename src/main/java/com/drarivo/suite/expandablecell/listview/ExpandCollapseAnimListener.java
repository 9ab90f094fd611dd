package com.drarivo.suite.expandablecell.listview;

/**
 * Told when a row of an ExpandableCellListView starts and ends expanding or collapsing.
 */
public interface ExpandCollapseAnimListener {
    void onExpandStart();

    void onExpandEnd();

    void onCollapseStart();

    void onCollapseEnd();
}
