/*
 * Draws a row of four dots that fill in one at a time as entries are added and empty as they are
 * removed. Each dot's color and radius live in a static Indicator cell fetched with Indicator.of,
 * so this state is shared by every instance of this view, while mPatternDrawLookup records which
 * positions are filled. addIndicator colors the next free dot and animates its radius from small
 * to large with an overshoot, whereas removeIndicator and clearIndicators restore the small
 * default look. onDraw visits all four positions and chooses each cell's large or small radius
 * from that lookup.
 */
package com.drarivo.ui.lockpattern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;

public class LockNumberIndicator extends View {

    /**
     * Radii are in dp and are converted to pixels in the constructor.
     */
    private static final int MAX_RADIUS = 9;
    private static final int MIN_RADIUS = 4;

    /**
     * Spacing in dp between dots, used only to compute the measured width.
     */
    private static final int DEFAULT_INDICATOR_PADDING = 27;

    private Paint mPaint = new Paint();
    /**
     * Filled dots in fill order; its size is the next column to fill, capped at four.
     */
    private ArrayList<Indicator> mIndicators = new ArrayList<Indicator>(4);

    /**
     * One row of four flags; true where a dot is filled, which makes onDraw use the animated
     * radius.
     */
    private boolean[][] mPatternDrawLookup;
    private boolean[][] mPatternFadingOutLookup;

    private int mIndicatorPadding;
    private int mMinRadius;
    private int mMaxRadius;

    /**
     * Starts as white at alpha 85 of 255.
     */
    private int mDefaultColor;

    /**
     * Size of one of the four equal slots, set in onSizeChanged and used for centres and redraw
     * bounds.
     */
    private float mSquareWidth;
    private float mSquareHeight;

    public LockNumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPatternDrawLookup = new boolean[1][4];
        mPatternFadingOutLookup = new boolean[1][4];

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mIndicatorPadding = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_INDICATOR_PADDING, dm);
        mMinRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_RADIUS, dm);
        mMaxRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_RADIUS, dm);

        mDefaultColor = Color.argb(85, 255, 255, 255);

        // Because the cells are static, this also resets dots that another instance of this view
        // shows.
        resetIndicators();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only dots that are reset or removed later take the new color; already empty dots keep the
     * old one until then.
     */
    public void setDefaultColor(int defaultColor) {
        mDefaultColor = defaultColor;
    }

    public LockNumberIndicator(Context context) {
        this(context, null);
    }

    /**
     * The next column equals the current count, e.g. with two dots filled it returns column 2;
     * null once four are filled.
     */
    private Indicator getNextIndicator() {
        if (mIndicators.size() >= 4) {
            return null;
        } else {
            return Indicator.of(0, mIndicators.size());
        }
    }

    public void addIndicator(int color) {
        Indicator cell = getNextIndicator();
        if (cell != null) {
            mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
            mPatternFadingOutLookup[cell.getRow()][cell.getColumn()] = false;
            cell.color = color;
            mIndicators.add(cell);
            animatePopup(cell);
        }
    }

    /**
     * Last in, first out: after three adds, column 2 is emptied. Does nothing when no dot is
     * filled.
     */
    public void removeIndicator() {
        if (mIndicators.size() > 0) {
            Indicator cell = mIndicators.remove(mIndicators.size() - 1);
            mPatternDrawLookup[cell.getRow()][cell.getColumn()] = false;
            cell.color = mDefaultColor;
            cell.radius = mMinRadius;
            invalidate();
        }
    }

    public void clearIndicators() {
        mIndicators.clear();
        resetIndicators();
        invalidate();
    }

    /**
     * smallRadius is set only here, so this must run before the first draw; the constructor calls
     * it.
     */
    private void resetIndicators() {
        for (int vI = 0; vI < 1; vI++) {
            for (int vJ = 0; vJ < 4; vJ++) {
                Indicator cell = Indicator.of(vI, vJ);
                cell.radius = mMinRadius;
                cell.smallRadius = mMinRadius;
                cell.color = mDefaultColor;
                mPatternDrawLookup[vI][vJ] = false;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        final int width = w - getPaddingLeft() - getPaddingRight();
        mSquareWidth = width / 4f;

        final int height = h - getPaddingTop() - getPaddingBottom();
        mSquareHeight = height / 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mMaxRadius * 8 + mIndicatorPadding * 3;
        int height = (int) (mMaxRadius * 2 * 1.5);
        setMeasuredDimension(width, height);
    }

    /**
     * Each frame invalidates only the dot's own slot. Any running animator on the cell is
     * cancelled before the new one is stored, so the old end listener clears the field first and
     * the new animator is not overwritten.
     */
    private void animatePopup(Indicator indicator) {

        final float pCenterX = getCenterXForColumn(indicator.column);
        final float pCenterY = getCenterYForRow(indicator.row);
        final float pMinX = pCenterX - mSquareWidth / 2f;
        final float pMinY = pCenterY - mSquareHeight / 2f;
        final float pMaxX = pCenterX + mSquareWidth / 2f;
        final float pMaxY = pCenterY + mSquareHeight / 2f;

        ValueAnimator radiusAnimator = ValueAnimator
                .ofFloat(mMinRadius, mMaxRadius);
        radiusAnimator.setDuration(300);
        // Tension 7 makes the radius overshoot past mMaxRadius before it settles.
        radiusAnimator.setInterpolator(new OvershootInterpolator(7.0f));
        radiusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                indicator.alpha = 1.0f;
            }
        });
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                indicator.radius = (Float) animation.getAnimatedValue();
                invalidate((int) pMinX, (int) pMinY, (int) pMaxX, (int) pMaxY);
            }
        });

        if (indicator.animator != null && indicator.animator.isRunning()) {
            indicator.animator.cancel();
        }

        radiusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                indicator.animator = null;
            }
        });

        indicator.animator = radiusAnimator;
        radiusAnimator.start();
    }

    private float getCenterXForColumn(int column) {
        // E.g. column 2 with 50 px slots and no left padding gives a centre of 125.
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    /**
     * The slot's left and top edges are passed along, but drawCircle computes the centre from row
     * and column.
     */
    protected void onDraw(Canvas canvas) {
        final boolean[][] drawLookup = mPatternDrawLookup;

        final float squareWidth = mSquareWidth;
        final float squareHeight = mSquareHeight;

        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();

        for (int i = 0; i < 1; i++) {
            final float topY = paddingTop + i * squareHeight;
            for (int j = 0; j < 4; j++) {
                final float leftX = paddingLeft + j * squareWidth;
                final boolean hasDot = drawLookup[i][j];
                drawCircle(canvas, (int) leftX, (int) topY, hasDot, i, j);
            }
        }

    }

    private void drawCircle(Canvas canvas, int leftX, int topY,
                            boolean partOfPattern, int row, int column) {

        final float centerX = getCenterXForColumn(column);
        final float centerY = getCenterYForRow(row);
        Indicator cell = Indicator.of(row, column);
        mPaint.setColor(cell.color);

        // Filled dots use the animated radius and empty dots use smallRadius, both taken from the
        // shared cell.
        canvas.drawCircle(centerX, centerY, partOfPattern ? cell.radius : cell.smallRadius, mPaint);

    }

    /**
     * One instance per position is created eagerly in the static block and handed out by of, so
     * all views share the same four objects.
     */
    public static class Indicator extends ICell {
        static Indicator[][] sCells = new Indicator[1][4];

        static {
            for (int i = 0; i < 1; i++) {
                for (int j = 0; j < 4; j++) {
                    sCells[i][j] = new Indicator(i, j);
                }
            }
        }

        int row;
        int column;
        float radius;
        float smallRadius;

        float alpha;
        int color;
        Animator animator;

        private Indicator(int row, int column) {
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getColor() {
            return color;
        }

        public static synchronized Indicator of(int row, int column) {
            checkRange(row, column);
            return sCells[row][column];
        }

        /**
         * Only row 0 and columns 0 to 3 are accepted; anything else throws
         * IllegalArgumentException.
         */
        private static void checkRange(int row, int column) {
            if (row != 0) {
                throw new IllegalArgumentException("row must be 0");
            }
            if (column < 0 || column > 3) {
                throw new IllegalArgumentException("column must be in range 0-3");
            }
        }

        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

}
