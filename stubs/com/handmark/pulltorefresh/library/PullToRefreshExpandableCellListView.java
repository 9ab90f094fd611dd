/*
 * Stand-in for the maker's addition to Android-PullToRefresh, PullToRefreshExpandableCellListView:
 * a pull-to-refresh ExpandableCellListView (com.drarivo.suite.expandablecell); see
 * PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import com.drarivo.suite.expandablecell.listview.ExpandableCellListView;

public class PullToRefreshExpandableCellListView extends PullToRefreshAdapterViewBase<ExpandableCellListView> {

    public PullToRefreshExpandableCellListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableCellListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableCellListView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ExpandableListView is built here; the library builds its own ExpandableListView
        // subclass.
        ExpandableCellListView view = new ExpandableCellListView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
