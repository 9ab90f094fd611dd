/*
 * Builds a grid of tappable circular items inside a vertical LinearLayout, with one horizontal
 * line layout per grid row; subclasses supply the row count, the column count and any cells to
 * skip. Construction sizes each item from the shorter screen side, creates the item views into a
 * row-by-column array, and then places each row's items into a line that it adds to this view.
 * After creation, a skipped cell is recognised by its null slot, so the subclass ignore list is
 * read only while items are being created. Public setters recolor, select and resize items, and a
 * listener reports taps by row and column.
 */
package com.drarivo.ui.lockpattern;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivo.ui.R;

import java.util.List;

public abstract class BaseSecurityConfigView extends LinearLayout {

    /**
     * One slot per grid cell, indexed [row][column]; ignored cells stay null, and
     * isIgnoredPosition relies on that after inflation.
     */
    private CircleView[][] mItems;
    /**
     * Kept so relayoutItems can reach each row's layout params.
     */
    private LinearLayout[] mLines;

    /**
     * Optional; taps are dropped while this is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int row, int column);
    }

    /**
     * Item width and both spacings all start as the same value computed in init, and
     * setItemWidthAndSpacing can replace them.
     */
    private int mItemWidth;
    private int mItemSpacing;
    private int mLineSpacing;

    /**
     * Set once inflateItems finishes; it switches isIgnoredPosition from scanning the subclass
     * list to checking for null slots.
     */
    private boolean mIsItemsInflated;

    public BaseSecurityConfigView(Context context) {
        super(context);
        init();
    }

    public BaseSecurityConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSecurityConfigView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The shorter screen side is split into 2*columns+1 equal slots, e.g. a 1080 px side with 3
     * columns gives 1080 / 7 = 154 px for each item and each spacing. getRowNum and getColumnNum
     * run from the superclass constructor, so subclass overrides can't rely on their own instance
     * fields, which are not yet initialised. Items must exist before lines are built because
     * addItemsToLine adds the already created views.
     */
    private void init() {

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        int minWidth = Math.min(dm.widthPixels, dm.heightPixels);
        mItemWidth = minWidth / (getColumnNum() * 2 + 1);
        mItemSpacing = mItemWidth;
        mLineSpacing = mItemSpacing;

        mLines = new LinearLayout[getRowNum()];
        mItems = new CircleView[getRowNum()][getColumnNum()];

        inflateItems();

        inflateLines();

    }

    protected abstract int getRowNum();

    protected abstract int getColumnNum();

    /**
     * Each Point holds the row in x and the column in y; null or an empty list means every cell
     * gets an item.
     */
    protected abstract List<Point> getIgnorePositions();

    /**
     * Before inflation, answers by a linear scan of the subclass list; afterwards, by a null check
     * on mItems, so the answer matches exactly which views were created.
     */
    private boolean isIgnoredPosition(int vI, int vJ) {

        if (mIsItemsInflated) {

            return mItems[vI][vJ] == null;

        } else {

            final List<Point> ignoredPositions = getIgnorePositions();

            if (ignoredPositions == null || ignoredPositions.isEmpty()) {
                return false;
            } else {
                for (int vIndex = 0; vIndex < ignoredPositions.size(); vIndex++) {
                    Point point = ignoredPositions.get(vIndex);
                    if (vI == point.x && vJ == point.y) {
                        return true;
                    }
                }
                return false;
            }

        }

    }

    private void inflateItems() {

        final int rowNum = getRowNum();
        final int columnNum = getColumnNum();

        for (int vI = 0; vI < rowNum; vI++) {
            for (int vJ = 0; vJ < columnNum; vJ++) {

                if (isIgnoredPosition(vI, vJ)) {
                    continue;
                }

                // Final copies let each click listener capture this cell's coordinates rather than
                // the changing loop counters.
                final int row = vI;
                final int column = vJ;

                mItems[vI][vJ] = makeItem();
                mItems[vI][vJ].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, row, column);
                        }
                    }
                });

            }
        }

        mIsItemsInflated = true;

    }

    /**
     * Row 0 gets no top margin; each later row is pushed down by mItemSpacing.
     */
    private void inflateLines() {
        for (int vI = 0; vI < getRowNum(); vI++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (vI != 0) {
                params.topMargin = mItemSpacing;
            }
            LinearLayout line = makeLine();
            mLines[vI] = line;
            addItemsToLine(line, vI);
            addView(line, params);
        }
    }

    /**
     * Rewrites size and margins on the params already attached to each item and line rather than
     * adding views again; each row's first item and row 0 keep the zero margins they were given
     * when added.
     */
    private void relayoutItems() {

        final int rowNum = getRowNum();
        final int columnNum = getColumnNum();

        // relayout items
        for (int vI = 0; vI < rowNum; vI++) {
            // A flag rather than vJ == 0 marks the first item, because leading cells may be
            // ignored, leaving the first created item in a later column.
            boolean isFirstItem = true;
            for (int vJ = 0; vJ < columnNum; vJ++) {
                if (isIgnoredPosition(vI, vJ)) {
                    continue;
                }
                LayoutParams params = (LayoutParams) mItems[vI][vJ].getLayoutParams();
                params.width = params.height = mItemWidth;
                if (!isFirstItem) {
                    params.leftMargin = mItemSpacing;
                }
                if (isFirstItem) {
                    isFirstItem = false;
                }
            }
        }

        // relayout lines
        for (int vI = 1; vI < rowNum; vI++) {
            LayoutParams params = (LayoutParams) mLines[vI].getLayoutParams();
            params.topMargin = mLineSpacing;
        }

    }

    /**
     * Adds one row's items in column order, each mItemWidth square, with mItemSpacing only between
     * neighbours.
     */
    private void addItemsToLine(LinearLayout line, int pI) {
        int columnNum = getColumnNum();
        boolean isFirstItem = true;
        for (int vJ = 0; vJ < columnNum; vJ++) {
            if (isIgnoredPosition(pI, vJ)) {
                continue;
            }
            LayoutParams params = new LayoutParams(mItemWidth, mItemWidth);
            if (!isFirstItem) {
                params.leftMargin = mItemSpacing;
            }
            line.addView(mItems[pI][vJ], params);
            if (isFirstItem) {
                isFirstItem = false;
            }
        }
    }

    protected LinearLayout makeLine() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER);
        return line;
    }

    /**
     * Ring width is 2 dp and the gap is 4 dp, both converted to pixels for this display.
     */
    protected CircleView makeItem() {
        CircleView circleView = new CircleView(getContext());
        circleView.setImageResource(R.drawable.add_circle);
        circleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        float ringSpacingWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        float ringWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        circleView.setGapWidth(ringSpacingWidthPx);
        circleView.setRingWidth(ringWidthPx);
        circleView.setRingColor(Color.parseColor("#ffc4c4c4"));
        return circleView;
    }

    public void setItemWidthAndSpacing(int itemWidth, int itemSpacing, int lineSpacing) {
        this.mItemWidth = itemWidth;
        this.mItemSpacing = itemSpacing;
        this.mLineSpacing = lineSpacing;

        relayoutItems();
    }

    /**
     * Bounds are checked before isIgnoredPosition because that method indexes mItems directly.
     * White selects image level 1 and any other color selects level 0.
     */
    public void setItemColor(int color, int row, int column) {
        int rowNum = getRowNum();
        int columnNum = getColumnNum();
        if (row < 0 || row >= rowNum || column < 0 || column >= columnNum) {
            throw new IllegalArgumentException(
                    "row must be > 0 and < " + rowNum + ", column must be > 0 and < " + columnNum);
        }
        if (isIgnoredPosition(row, column)) {
            throw new IllegalArgumentException("Ignore position can't be set color.");
        }
        if (color == Color.WHITE) {
            mItems[row][column].setImageLevel(1);
        } else {
            mItems[row][column].setImageLevel(0);
        }
        mItems[row][column].setCircleColor(color);
    }

    public int getItemColor(int row, int column) {
        int rowNum = getRowNum();
        int columnNum = getColumnNum();
        if (row < 0 || row >= rowNum || column < 0 || column >= columnNum) {
            throw new IllegalArgumentException(
                    "row must be > 0 and < " + rowNum + ", column must be > 0 and < " + columnNum);
        }
        if (isIgnoredPosition(row, column)) {
            throw new IllegalArgumentException("Ignore position can't be set color.");
        }
        return mItems[row][column].getCircleColor();
    }

    /**
     * A too-short outer array is rejected before colors[0] is read, so an empty array fails with
     * the message, not an index error; only the first row's length is checked against the column
     * count.
     */
    public void setItemsColors(int[][] colors) {
        int rowNum = getRowNum();
        int columnNum = getColumnNum();
        if (colors.length < rowNum || colors[0].length < columnNum) {
            throw new IllegalArgumentException(
                    "int[" + rowNum + "][" + columnNum + "] is requested.");
        }
        for (int vI = 0; vI < rowNum; vI++) {
            for (int vJ = 0; vJ < columnNum; vJ++) {
                if (isIgnoredPosition(vI, vJ)) {
                    continue;
                }
                setItemColor(colors[vI][vJ], vI, vJ);
            }
        }
    }

    /**
     * Selects at most one item and clears every other; coordinates outside the grid or on an
     * ignored cell deselect everything without an error.
     */
    public void setSelectedItem(int row, int column) {
        int rowNum = getRowNum();
        int columnNum = getColumnNum();
        for (int vI = 0; vI < rowNum; vI++) {
            for (int vJ = 0; vJ < columnNum; vJ++) {
                if (isIgnoredPosition(vI, vJ)) {
                    continue;
                }
                mItems[vI][vJ].setSelected(vI == row && vJ == column);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
