/*
 * Draws a 4×3 numeric keypad and records which keys the user touches. Rows 0-2 hold the digits
 * 1-9, row 3 holds 0 in the middle and an icon key on each side. A touch down or drag adds digit
 * cells to `pattern`, until it reaches `minPatternLength`. Each added cell animates its circle
 * open. On touch up every selected cell fades, a lifted icon key fires the cancel or delete
 * callback, and a full-length pattern is reported as detected. The 12 `Cell` objects are static
 * and shared by every instance, so colours, labels, icons and animators set through one view show
 * in all of them.
 */
package com.drarivo.ui.lockpattern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.drarivo.ui.R;

import java.util.ArrayList;
import java.util.List;

public class LockNumberView extends View {
    /**
     * Indexed [row][column]. A cell is true while it is in the current pattern, and an icon key is
     * true after it is pressed on touch down. `onDraw` fills cells that are true.
     */
    private boolean[][] selected = new boolean[4][3];
    /**
     * Set when a cell's fade starts. It is cleared when the fade ends with no finger down, or when
     * the cell is added again. `onDraw` treats selected or fading as filled, so a fading cell
     * keeps its `selectedRadius` while its alpha drops.
     */
    private boolean[][] fading = new boolean[4][3];

    private boolean tracking = false;
    /**
     * Holds the last touch position, or -1 before any touch. `handleMove` compares each sample
     * against it to decide whether to redraw, and Animate mode moves it to the first pattern
     * cell's centre.
     */
    private float lastX;
    private float lastY;
    private Paint cellPaint = new Paint();
    private Paint textPaint = new Paint();
    /**
     * Holds the digit cells in the order they were picked. `addCellAt` stops adding once the size
     * reaches `minPatternLength`, so the list never grows past that.
     */
    private ArrayList<Cell> pattern = new ArrayList<>(10);
    private LockNumberView.DisplayMode displayMode;
    private boolean inputEnabled;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled;
    /**
     * Turns true when the first digit of a pattern is added, so `onPatternStart` is sent only once
     * per pattern.
     */
    private boolean patternInProgress;
    /**
     * Set on touch up once the pattern is long enough. It makes the next `prepareNewPattern`
     * discard the old list.
     */
    private boolean patternCompleted;
    /**
     * True from touch down to touch up. Fade end handlers clear a cell's flags only when this is
     * false.
     */
    private boolean touching;
    /**
     * A fraction of the cell width. `handleMove` pads its dirty rectangle by half of `cellWidth *
     * touchTolerance` on each side.
     */
    private float touchTolerance;
    private float cellWidth;
    /**
     * Only the central 60% of a cell's width and height counts as a hit. The gaps between keys
     * select nothing.
     */
    private float cellHitRatio;
    private float cellHeight;
    private final Path path;
    private final Rect dirtyRect;
    private final Rect tempRect;
    PointF pointA;
    PointF pointB;
    PointF pointC;
    PointF pointD ;

    private int textSize;
    private int textColor;
    private int highlightTextColor;
    private LockNumberView.OnActionButtonClickListener actionButtonListener;
    private PatternListener patternListener;
    /**
     * Picks the squaring rule in `onMeasure`. The constructor sets 0, which makes the view square.
     */
    private int sizeMode;
    /**
     * Serves both as the cap on pattern length and as the length that counts as complete on touch
     * up.
     */
    private int minPatternLength;
    /**
     * Bounds of the activation animation for `selectedRadius`, converted from dp to pixels in the
     * constructor.
     */
    private int minRadius;
    private int maxRadius;

    public LockNumberView(Context context) {
        this(context, (AttributeSet)null);
    }

    /**
     * Reads two optional drawables for the icon keys, sets defaults, then configures the shared
     * static cells. It sets colour, alpha, label and fade on each digit cell, and a bitmap on each
     * icon cell.
     */
    public LockNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lastX = -1.0F;
        this.lastY = -1.0F;
        this.displayMode = LockNumberView.DisplayMode.Correct;
        this.inputEnabled = true;
        this.inStealthMode = false;
        this.tactileFeedbackEnabled = true;
        this.patternInProgress = false;
        this.patternCompleted = false;
        this.touching = false;
        this.touchTolerance = 0.1F;
        this.cellHitRatio = 0.6F;
        this.path = new Path();
        this.dirtyRect = new Rect();
        this.tempRect = new Rect();
        this.pointA = new PointF();
        this.pointB = new PointF();
        this.pointC = new PointF();
        this.pointD = new PointF();
        this.textSize = 75;
        this.textColor = -1;
        this.highlightTextColor = -1;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
        this.sizeMode = 0;
        Drawable cancelDrawable = a.getDrawable(R.styleable.LockPatternView_cancelDrawable);
        Drawable deleteDrawable = a.getDrawable(R.styleable.LockPatternView_deleteDrawable);
        // The TypedArray is recycled once both drawables are read. Nothing else is taken from it.
        a.recycle();
        this.minPatternLength = 4;
        DisplayMetrics mDisplayMetrics = this.getResources().getDisplayMetrics();
        // Unit 1 is `TypedValue.COMPLEX_UNIT_DIP`, so the 32 dp of `maxRadius` becomes 64 px at
        // density 2.0.
        this.minRadius = (int) TypedValue.applyDimension(1, 0f, mDisplayMetrics);
        this.maxRadius = (int)TypedValue.applyDimension(1, 32f, mDisplayMetrics);
        this.textSize = this.getResources().getDimensionPixelSize(R.dimen.number_text_size);
        this.setClickable(true);
        this.cellPaint.setAntiAlias(true);
        this.cellPaint.setDither(true);
        this.cellPaint.setStyle(Paint.Style.FILL);
        this.cellPaint.setColor(-1);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setDither(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        // The scheme is indexed [row][column]. Only rows 0-2 and entry [3][1] are read, for the
        // circled keys.
        int[][] colorScheme = PatternColorSchemes.randomScheme();

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                LockNumberView.Cell cell = LockNumberView.Cell.getCell(r, c);
                cell.normalRadius = (float) this.minRadius;
                cell.selectedRadius = (float) this.minRadius;
                cell.color = colorScheme[r][c];
                cell.colorAlpha = Color.alpha(cell.color);
                // The label follows reading order. For example, row 1, column 2 gives 3*1+2+1 = 6.
                cell.label = "" + (3 * r + c + 1);
                cell.textColor = this.textColor;
                // Cells are shared statics, so an animator started earlier may still be running.
                // Its listeners are removed before the cancel, so its end callback does not touch
                // this view's flags.
                if (cell.fadeAnimator != null && cell.fadeAnimator.isRunning()) {
                    cell.fadeAnimator.removeAllListeners();
                    cell.fadeAnimator.cancel();
                }

                // With fade at 0 the circle is drawn fully transparent, so only the label shows
                // until the cell is activated.
                cell.fade = 0.0F;
            }
        }

        LockNumberView.Cell cell = LockNumberView.Cell.getCell(3, 1);
        cell.normalRadius = (float)this.minRadius;
        cell.selectedRadius = (float)this.minRadius;
        cell.color = colorScheme[3][1];
        cell.colorAlpha = Color.alpha(cell.color);
        cell.label = "0";
        if (cell.fadeAnimator != null && cell.fadeAnimator.isRunning()) {
            cell.fadeAnimator.removeAllListeners();
            cell.fadeAnimator.cancel();
        }

        cell.fade = 0.0F;
        // A custom drawable is cast to `BitmapDrawable`, so it must be one. Without the attribute,
        // the built-in keypad icon resource is decoded instead.
        if (cancelDrawable == null) {
            LockNumberView.Cell.getCell(3, 0).icon = this.loadBitmap(R.drawable.keypad_back);
        } else {
            LockNumberView.Cell.getCell(3, 0).icon =((BitmapDrawable) cancelDrawable).getBitmap();
        }

        if (deleteDrawable == null) {
            LockNumberView.Cell.getCell(3, 2).icon = this.loadBitmap(R.drawable.keypad_delete);
        } else {
            LockNumberView.Cell.getCell(3, 2).icon =((BitmapDrawable) deleteDrawable).getBitmap();
        }

        // `hasIcon` keeps these two keys out of `pattern`. They can only be marked selected on
        // touch down.
        LockNumberView.Cell.getCell(3, 0).hasIcon = true;
        LockNumberView.Cell.getCell(3, 2).hasIcon = true;
    }

    /**
     * Returns the row whose central hit band contains y, or -1. Take cellHeight 100 and padding 0:
     * the band is 60 px and the offset is 20, so row i covers [20+100i, 80+100i]. Then y=150 gives
     * row 1, and y=190 gives -1.
     */
    private int rowAt(float y) {
        float hitSize = this.cellHeight * cellHitRatio;
        float offset = (cellHeight - hitSize) / 2.0F + (float)this.getPaddingTop();

        for (int i = 0; i < 4; ++i) {
            float hitTop = offset + (float)i * cellHeight;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }

        return -1;
    }
    /**
     * With `desired` at 0 from the suggested minimums, UNSPECIFIED yields 0. AT_MOST and EXACTLY
     * both yield the spec size.
     */
    private int resolveDimension(int measureSpec, int desired) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                result = desired;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.max(specSize, desired);
                break;
            case MeasureSpec.EXACTLY:
            default:
                result = specSize;
        }
        return result;
    }

    private Bitmap loadBitmap(int iconId) {
        Resources res = getContext().getResources();
        return BitmapFactory.decodeResource(res, iconId);
    }

    /**
     * Returns the cell under the point only if it is not selected yet. A drag that stays inside
     * one cell therefore adds it once.
     */
    private LockNumberView.Cell findSelectableCell(float x, float y) {
        int row = this.rowAt(y);
        if (row >= 0) {
            int column = this.columnAt(x);
            if (column >= 0 && !this.selected[row][column]) {
                return LockNumberView.Cell.getCell(row, column);
            }
        }

        return null;
    }
    /**
     * Adds the hit cell only while the pattern is below `minPatternLength`. Digit cells are
     * appended, with haptic feedback. An icon key is never appended: it is marked selected only
     * when `isTailBottom` is true, as on touch down. The hit cell is returned in both cases so
     * callers can start the pattern or redraw.
     */
    private LockNumberView.Cell addCellAt(float x, float y, boolean isTailBottom) {
        if (this.pattern.size() < this.minPatternLength) {
            LockNumberView.Cell cell = this.findSelectableCell(x, y);
            if (cell != null) {
                if (cell.hasIcon) {
                    if (isTailBottom) {
                        this.selected[cell.getRow()][cell.getColumn()] = true;
                        if (this.tactileFeedbackEnabled) {
                            // Constant 1 is `HapticFeedbackConstants.VIRTUAL_KEY`. Flags 3 combine
                            // the two "ignore setting" flags, so the buzz happens even when view
                            // or global haptics are off.
                            this.performHapticFeedback(1, 3);
                        }
                    }
                } else {
                    this.addCellToPattern(cell);
                    if (this.tactileFeedbackEnabled) {
                        this.performHapticFeedback(1, 3);
                    }
                }

                return cell;
            }
        }

        return null;
    }

    private void notifyPatternChanged() {
        if(null != patternListener){
            patternListener.onPatternCellsChanged(pattern);
        }
    }
    /**
     * Positions come from `index` (row) and `subIndex` (column) through `getCellCenterX` and
     * `getCellCenterY`. A cell without an icon is drawn as a tinted circle plus a centred label. A
     * cell with an icon is drawn as its bitmap centred on the cell.
     */
    private void drawCell(Canvas canvas, int host, int center, boolean fill, int index, int subIndex) {
        float cellCenterX = this.getCellCenterX(subIndex);
        float cellCenterY = this.getCellCenterY(index);
        LockNumberView.Cell cell = LockNumberView.Cell.getCell(index, subIndex);
        if (cell.icon == null) {
            this.cellPaint.setColor(cell.color);
            // Circle alpha scales with fade. A colorAlpha of 255 at fade 0.5 gives 127, and fade 0
            // hides the circle.
            this.cellPaint.setAlpha((int)((float)cell.colorAlpha * cell.fade));
            canvas.drawCircle(cellCenterX, cellCenterY, (float)(fill ? cell.selectedRadius : cell.normalRadius), this.cellPaint);
            this.textPaint.setAlpha(255);
            if (fill) {
                // Filled cells use the per-cell colour, which the activation and fade animators
                // drive. Other cells use the view-wide `textColor`.
                this.textPaint.setColor(cell.textColor);
            } else {
                this.textPaint.setColor(this.textColor);
            }

            this.textPaint.setTextSize((float)this.textSize);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics mFontMetrics = this.textPaint.getFontMetrics();
            float f1 = -mFontMetrics.bottom;
            // Shifts the baseline so the digits sit roughly centred. With top -40 and bottom 10:
            // f1 = -10, then (40+10-6)/2 = 22, so the baseline lands 12 px below the cell centre.
            float textCenterY = f1 + (-mFontMetrics.top - f1 - 6.0F) / 2.0F;
            canvas.drawText(cell.label, cellCenterX, cellCenterY + textCenterY, this.textPaint);
        } else {
            int width = cell.icon.getWidth();
            int height = cell.icon.getHeight();
            // Integer division halves the bitmap size, so an odd width puts the icon half a pixel
            // left of centre.
            int left = (int) (cellCenterX - (float)(width / 2));
            int top = (int) (cellCenterY - (float)(height / 2));
            this.cellPaint.setAlpha(255);
            canvas.drawBitmap(cell.icon, (float)left, (float)top, this.cellPaint);
        }
    }
    /**
     * Replays every batched historical sample, then the current one. Any sample may add a cell,
     * and the first digit starts the pattern. Each sample grows `tempRect` to cover the span from
     * the last pattern cell to the touch point, plus the full bounds of a cell just hit. In this
     * method `invalidateRight` holds the left edge, `invalidateTop` the right edge,
     * `invalidateBottom` the top edge and `invalidateBottom1` the bottom edge.
     */
    private void handleMove(MotionEvent event) {
        // With cellWidth 200 and touchTolerance 0.1, each side of the dirty area is padded by 10
        // px.
        float radius = (this.cellWidth * this.touchTolerance) * 0.5F;
        int historySize = event.getHistorySize();
        this.tempRect.setEmpty();
        boolean invalidateNow = false;

        float hitCellCenterX;
        float centerX;
        float centerY;
        float invalidateRight;
        float invalidateTop;
        float invalidateBottom;
        int patternSize;
        int count;
        // Runs historySize + 1 times. Only the final pass reads `getX`/`getY`.
        for (count = 0; count < historySize + 1; ++count) {
            centerX = count < historySize ? event.getHistoricalX(count) : event.getX();
            centerY = count < historySize ? event.getHistoricalY(count) : event.getY();

            Cell cell = this.addCellAt(centerX, centerY, false);
            patternSize = this.pattern.size();
            // A size of 1 together with `!patternInProgress` means this sample supplied the first
            // digit. A pattern that carries over from an earlier touch does not re-send the start.
            if (cell != null && patternSize == 1 && !cell.hasIcon && !patternInProgress) {
                notifyPatternStarted();
                patternInProgress = true;
            }

            // `lastX`/`lastY` are only updated after the loop, so every sample is compared with
            // the previous event's final point.
            float dx = Math.abs(centerX - lastX);
            float dy = Math.abs(centerY - lastY);
            if (dx > 0.0F || dy > 0.0F) {
                invalidateNow = true;
            }

            // Dirty region spans the last pattern cell, the touch point and any cell just hit
            if (patternInProgress && patternSize > 0) {
                Cell lastCell = pattern.get(patternSize - 1);
                float subLeftX = this.getCellCenterX(lastCell.column);
                float subLeftY = this.getCellCenterY(lastCell.row);
                invalidateRight = Math.min(subLeftX, centerX) - radius;
                invalidateTop = Math.max(subLeftX, centerX) + radius;
                invalidateBottom = Math.min(subLeftY, centerY) - radius;
                float invalidateBottom1 = Math.max(subLeftY, centerY) + radius;
                if (cell != null) {
                    // `centerX` and `centerY` are reused here for the hit cell's centre and half
                    // height. The next pass reassigns both from the event.
                    hitCellCenterX = this.cellWidth * 0.5F;
                    centerY = this.cellHeight * 0.5F;
                    centerX = this.getCellCenterX(cell.column);
                    float hitCellCenterY = this.getCellCenterY(cell.row);
                    invalidateRight = Math.min(centerX - hitCellCenterX, invalidateRight);
                    invalidateTop = Math.max(centerX + hitCellCenterX, invalidateTop);
                    invalidateBottom = Math.min(hitCellCenterY - centerY, invalidateBottom);
                    invalidateBottom1 = Math.max(hitCellCenterY + centerY, invalidateBottom1);
                }

                this.tempRect.union(Math.round(invalidateRight), Math.round(invalidateBottom), Math.round(invalidateTop), Math.round(invalidateBottom1));
            }
        }

        this.lastX = event.getX();
        this.lastY = event.getY();
        if (invalidateNow) {
            // The previous dirty area is merged in before invalidating, so the region drawn last
            // time is also redrawn. The new area is then kept for the next move.
            this.dirtyRect.union(this.tempRect);
            this.invalidate(this.dirtyRect);
            this.dirtyRect.set(this.tempRect);
        }

    }

    /**
     * Clearing fading lets a cell that is still fading from an earlier touch count as freshly
     * selected. The listener sees the list already including the new cell, before its animation
     * starts.
     */
    private void addCellToPattern(LockNumberView.Cell newCell) {
        this.selected[newCell.getRow()][newCell.getColumn()] = true;
        this.fading[newCell.getRow()][newCell.getColumn()] = false;
        this.pattern.add(newCell);
        this.notifyPatternChanged();
        this.startCellActivation(newCell);
    }
    /**
     * With paddingLeft 10 and cellWidth 200, column 2 is centred at 10 + 400 + 100 = 510.
     */
    private float getCellCenterX(int column) {
        return (float)this.getPaddingLeft() + (float)column * this.cellWidth + this.cellWidth / 2.0F;
    }
    /**
     * Uses the same central-band test as `rowAt`, across three columns.
     */
    private int columnAt(float x) {
        float hitSize = this.cellWidth * cellHitRatio;
        float offset = (this.cellWidth - hitSize) / 2.0F + (float)this.getPaddingLeft();

        for (int i = 0; i < 3; ++i) {
            float hitLeft = offset + (float)i * this.cellWidth;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }

        return -1;
    }
    /**
     * Unlike `findSelectableCell`, this ignores the selected state. Touch up uses it to find an
     * icon key already marked selected.
     */
    private LockNumberView.Cell findCell(float x, float y) {
        int row = this.rowAt(y);
        if (row >= 0) {
            int column = this.columnAt(x);
            if (column >= 0) {
                return LockNumberView.Cell.getCell(row, column);
            }
        }

        return null;
    }
    private void notifyPatternStarted() {
        if(null != patternListener){
            patternListener.onPatternStart();
        }
    }
    /**
     * `touching` is cleared first so that fade end handlers reset `selected` and `fading`. An icon
     * key fires only when the finger lifts over the same key that was pressed on touch down. A
     * pattern shorter than the minimum is kept across touches: tapping 1, 2, 3 and 4 in four
     * separate touches builds a four-digit pattern, reported on the fourth lift.
     */
    private void handleTouchUp(MotionEvent event) {
        this.touching = false;

        for (int row = 0; row < 4; ++row) {
            for (int column = 0; column < 3; ++column) {
                if (this.selected[row][column]) {
                    this.startCellFade(Cell.getCell(row, column));
                }
            }
        }

        if (this.actionButtonListener != null) {
            Cell cell = this.findCell(event.getX(), event.getY());
            if (cell != null && cell.hasIcon) {
                if (cell.getColumn() == 0 && cell.getRow() == 3 && this.selected[3][0]) {
                    this.actionButtonListener.onCancelClick();
                } else if (cell.getColumn() == 2 && cell.getRow() == 3 && this.selected[3][2]) {
                    // The listener receives the view's own list, not a copy.
                    this.actionButtonListener.onDeleteClick(this.pattern);
                }
            }
        }

        // Once complete, the list stays intact until the next touch down clears it in
        // `prepareNewPattern`.
        if (this.pattern.size() >= this.minPatternLength) {
            this.patternInProgress = false;
            this.patternCompleted = true;
            this.notifyPatternDetected();
            this.invalidate();
        }
    }

    /**
     * Grows `selectedRadius` from `minRadius` to `maxRadius` over 300 ms. The overshoot of 3
     * briefly pushes the radius past `maxRadius` before it settles. Fade and highlight colour are
     * set when the animation starts, and each frame redraws only this cell's bounds.
     */
    private void startCellActivation(final LockNumberView.Cell cell) {
        final float centerX = this.getCellCenterX(cell.getColumn());
        final float centerY = this.getCellCenterY(cell.getRow());
        final float halfCellWidth = this.cellWidth / 2.0F;
        final float halfCellHeight = this.cellHeight / 2.0F;
        ValueAnimator animator = ValueAnimator.ofFloat((float)this.minRadius, (float)this.maxRadius);
        animator.setDuration(300L);
        animator.setInterpolator(new OvershootInterpolator(3.0F));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cell.fade = 1.0F;
                cell.textColor = highlightTextColor;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cell.selectedRadius =  (Float) animation.getAnimatedValue();
                LockNumberView.this.invalidate((int)(centerX - halfCellWidth), (int)(centerY - halfCellHeight), (int)(centerX + halfCellWidth), (int)(centerY + halfCellHeight));
            }
        });

        // Only one animator per cell is tracked, so a running one is cancelled before the new one
        // is stored and started.
        if (cell.fadeAnimator != null && cell.fadeAnimator.isRunning()) {
            cell.fadeAnimator.cancel();
        }

        cell.fadeAnimator = animator;
        animator.start();
    }

    /**
     * Mirrors `getCellCenterX` with `cellHeight`. Row 3 with cellHeight 270 and no padding sits at
     * 3*270 + 135 = 945.
     */
    private float getCellCenterY(int row) {
        return (float)this.getPaddingTop() + (float)row * this.cellHeight + this.cellHeight / 2.0F;
    }
    private void notifyPatternDetected() {
        if(null != patternListener){
            patternListener.onPatternDetected(this.pattern);
        }
    }
    /**
     * Starts a fresh touch. Previous selections are cleared, and the list too if the last pattern
     * was complete. The touched cell is added with `isTailBottom` true, so an icon key also
     * becomes selected and can fire on touch up.
     */
    private void handleTouchDown(MotionEvent event) {
        this.touching = true;
        this.prepareNewPattern();
        float x = event.getX();
        float y = event.getY();
        LockNumberView.Cell cell = this.addCellAt(x, y, true);
        // Only a touch that produced the first pattern entry resets the display mode and announces
        // the start.
        if (cell == null || this.pattern.size() != 1) {
            if (this.patternInProgress) {
                ;
            }
        } else {
            this.displayMode = LockNumberView.DisplayMode.Correct;
            if (!cell.hasIcon && !this.patternInProgress) {
                this.notifyPatternStarted();
                this.patternInProgress = true;
            }
        }

        // Redraws just the touched cell, for an icon key as well, so its selected state shows at
        // once.
        if (cell != null) {
            float centerX = this.getCellCenterX(cell.getColumn());
            float centerY = this.getCellCenterY(cell.getRow());
            float left = this.cellWidth / 2.0F;
            float top = this.cellHeight / 2.0F;
            this.invalidate((int)(centerX - left), (int)(centerY - top), (int)(centerX + left), (int)(centerY + top));
        }

        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Fades the cell from its current fade value to 0 over 450 ms, redrawing only its bounds. When
     * no finger is down at the end, the cell is released from `selected` and `fading`. The cell's
     * animator references are dropped at the end in either case.
     */
    private void startCellFade(final LockNumberView.Cell cell) {
        this.fading[cell.getRow()][cell.getColumn()] = true;
        final float centerX = this.getCellCenterX(cell.getColumn());
        final float centerY = this.getCellCenterY(cell.getRow());
        final float halfCellWidth = this.cellWidth / 2.0F;
        final float halfCellHeight = this.cellHeight / 2.0F;
        final ValueAnimator animator = ValueAnimator.ofFloat(cell.fade, 0.0F);
        animator.setDuration(450L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!LockNumberView.this.touching) {
                    LockNumberView.this.selected[cell.getRow()][cell.getColumn()] = false;
                    LockNumberView.this.fading[cell.getRow()][cell.getColumn()] = false;
                }

                cell.fadeAnimator = null;
                cell.colorAnimator = null;
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cell.fade = (Float) animation.getAnimatedValue();
                LockNumberView.this.invalidate((int)(centerX - halfCellWidth), (int)(centerY - halfCellHeight), (int)(centerX + halfCellWidth), (int)(centerY + halfCellHeight));
            }
        });
        // Chain after a still running animation instead of interrupting it
        if (cell.fadeAnimator != null && cell.fadeAnimator.isRunning()) {
            cell.fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cell.fadeAnimator = animator;
                    animator.start();
                }
            });
        } else {
            cell.fadeAnimator = animator;
            animator.start();
        }

        // When the two colours differ, the label colour is also animated from highlight back to
        // normal over 450 ms. `ArgbEvaluator` interpolates each channel, not the raw int.
        if (this.textColor != this.highlightTextColor) {
            final ValueAnimator animator2 = ObjectAnimator.ofInt(new int[]{this.highlightTextColor, this.textColor});
            animator2.setDuration(450L);
            animator2.setEvaluator(new ArgbEvaluator());
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    cell.textColor = (Integer) animation.getAnimatedValue();
                }
            });
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cell.fadeAnimator = null;
                    cell.colorAnimator = null;
                }
            });
            if (cell.colorAnimator != null && cell.colorAnimator.isRunning()) {
                cell.fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cell.colorAnimator = animator2;
                        animator2.start();
                    }
                });
            } else {
                cell.colorAnimator = animator2;
                animator2.start();
            }

        }
    }

    /**
     * The pattern list is cleared only after a completed pattern. Partial patterns keep growing
     * across touches, while selections are cleared every time so a digit can be entered again.
     */
    private void prepareNewPattern() {
        if (this.patternCompleted) {
            this.pattern.clear();
            this.patternCompleted = false;
            this.patternInProgress = false;
        }


        this.clearSelectedCells();
        this.displayMode = LockNumberView.DisplayMode.Correct;
        this.invalidate();
    }

    private void clearSelectedCells() {
        for (int r = 0; r < 4; ++r) {
            for (int c = 0; c < 3; ++c) {
                this.selected[r][c] = false;
            }
        }

    }

    /**
     * Copies the given cells into the view's own list and marks each one selected.
     * `setDisplayMode` then applies the mode, and Animate throws if the list is empty.
     */
    public void setPattern(LockNumberView.DisplayMode displayMode, List<LockNumberView.Cell> pattern) {
        this.pattern.clear();
        this.pattern.addAll(pattern);
        this.clearSelectedCells();
        for (LockNumberView.Cell cell : pattern) {
            this.selected[cell.getRow()][cell.getColumn()] = true;
        }
        this.setDisplayMode(displayMode);
    }

    /**
     * Returning 0 means `resolveDimension` yields 0 under UNSPECIFIED, and the parent's size
     * otherwise.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    /**
     * Draws all 12 cells row by row. A cell is drawn filled while it is selected or fading.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        boolean[][] selected = this.selected;
        boolean[][] fading = this.fading;
        float width = this.cellWidth;
        float height = this.cellHeight;
        this.path.rewind();
        int top = this.getPaddingTop();
        int left = this.getPaddingLeft();

        for (int r = 0; r < 4; ++r) {
            float centerY = (float) top + (float) r * height;

            for (int c = 0; c < 3; ++c) {
                this.drawCell(canvas, (int) ((float) left + (float) c * width), (int) centerY, selected[r][c] | fading[r][c], r, c);
            }
        }

    }

    /**
     * Hover actions are remapped to touch actions: 7 (HOVER_MOVE) becomes 2 (MOVE), 9
     * (HOVER_ENTER) becomes 0 (DOWN), and 10 (HOVER_EXIT) becomes 1 (UP). The event is then fed to
     * `onTouchEvent`. The original action is restored before `super` sees the event.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Hover events are replayed as touch events
        int action = event.getAction();
        switch (action) {
            case 7:
                event.setAction(2);
                break;
            case 9:
                event.setAction(0);
                break;
            case 10:
                event.setAction(1);
        }

        this.onTouchEvent(event);
        event.setAction(action);
        return super.onHoverEvent(event);
    }

    /**
     * Mode 0 makes the view square using the smaller side, so 1080×1500 becomes 1080×1080. Mode 1
     * clamps the height to the width, and mode 2 clamps the width to the height. Any other mode
     * keeps both resolved sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = this.getSuggestedMinimumWidth();
        int minimumHeight = this.getSuggestedMinimumHeight();
        int viewWidth = this.resolveDimension(widthMeasureSpec, minimumWidth);
        int viewHeight = this.resolveDimension(heightMeasureSpec, minimumHeight);
        switch (this.sizeMode) {
            default:
                this.setMeasuredDimension(viewWidth, viewHeight);
                break;
            case 1:
                viewHeight = Math.min(viewWidth, viewHeight);
                this.setMeasuredDimension(viewWidth, viewHeight);
                break;
            case 2:
                viewWidth = Math.min(viewWidth, viewHeight);
                this.setMeasuredDimension(viewWidth, viewHeight);
                break;
            case 0:
                viewHeight = viewWidth = Math.min(viewWidth, viewHeight);
                this.setMeasuredDimension(viewWidth, viewHeight);
        }

    }

    /**
     * The pattern is restored in Correct mode first, then the saved ordinal is written straight
     * into `displayMode`. This skips `setDisplayMode`, so a saved Animate mode neither throws nor
     * clears the selection.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        LockNumberView.SavedState ss = (LockNumberView.SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.setPattern(LockNumberView.DisplayMode.Correct, PatternCodec.decode(ss.getSerializedPattern()));
        this.displayMode = LockNumberView.DisplayMode.values()[ss.getDisplayMode()];
        this.inputEnabled = ss.isInputEnabled();
        this.inStealthMode = ss.isInStealthMode();
        this.tactileFeedbackEnabled = ss.isTactileFeedbackEnabled();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The display mode is saved as an ordinal, so reordering `DisplayMode` would change what
        // restores.
        String serializedPattern = PatternCodec.encode(this.pattern);
        return new LockNumberView.SavedState(superState, serializedPattern, this.displayMode.ordinal(), this.inputEnabled, this.inStealthMode, this.tactileFeedbackEnabled);
    }

    /**
     * Splits the padded area into 3 columns and 4 rows. A 1080×1080 view with no padding gets
     * cells 360 wide and 270 tall.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.cellWidth = (float)(w - this.getPaddingLeft() - this.getPaddingRight()) / 3.0F;
        this.cellHeight = (float)(h - this.getPaddingTop() - this.getPaddingBottom()) / 4.0F;
    }

    /**
     * Action codes are 0 (DOWN), 1 (UP), 3 (CANCEL) and 2 (MOVE). CANCEL is handled like UP, so it
     * can also fire the action keys and complete the pattern. `getAction` is not masked, so
     * secondary-pointer actions fall to the default case and return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (this.inputEnabled && this.isEnabled()) {
            switch(event.getAction()) {
                case 0:
                    this.handleTouchDown(event);
                    handled = true;
                    break;
                case 1:
                case 3:
                    this.handleTouchUp(event);
                    handled = true;
                    break;
                case 2:
                    this.handleMove(event);
                    handled = true;
                    break;
                default:
                    handled = false;
            }
        }

        return handled;
    }

    /**
     * Animate needs a non-empty pattern, otherwise an IllegalStateException is thrown. It moves
     * `lastX`/`lastY` to the first cell's centre and clears the selection. Every mode triggers a
     * full redraw.
     */
    public void setDisplayMode(LockNumberView.DisplayMode displayMode) {
        this.displayMode = displayMode;
        if (displayMode == LockNumberView.DisplayMode.Animate) {
            if (this.pattern.size() == 0) {
                throw new IllegalStateException("you must have a pattern to animate if you want to set the display mode to animate");
            }

            LockNumberView.Cell first = this.pattern.get(0);
            this.lastX = this.getCellCenterX(first.getColumn());
            this.lastY = this.getCellCenterY(first.getRow());
            this.clearSelectedCells();
        }

        this.invalidate();
    }

    /**
     * Applied when a cell is activated, and used as the start colour of the label fade.
     */
    public void setHighlightTextColor(int highlightTextColor) {
        this.highlightTextColor = highlightTextColor;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
    }

    public void setOnActionButtonClickListener(LockNumberView.OnActionButtonClickListener listener) {
        this.actionButtonListener = listener;
    }

    public void setOnPatternListener(PatternListener patternListener) {
        this.patternListener = patternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Used for labels of unselected cells. There is no invalidate, so the change shows on the next
     * redraw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Reads `colors[r][c]` for rows 0-2 and `colors[3][1]`, so the array needs at least four rows.
     * The cells are shared statics, so every instance takes the new colours.
     */
    public void setThemeColors(int[][] colors) {
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < 3; ++c) {
                LockNumberView.Cell cell = LockNumberView.Cell.getCell(r, c);
                cell.color = colors[r][c];
                cell.colorAlpha = Color.alpha(cell.color);
            }
        }

        LockNumberView.Cell cell = LockNumberView.Cell.getCell(3, 1);
        cell.color = colors[3][1];
        cell.colorAlpha = Color.alpha(cell.color);
        this.invalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
    }

    /**
     * There is one fixed instance per keypad position, created in the static block. `getCell`
     * returns that shared instance, so the same position always maps to the same object. The
     * fields carry its visual and animation state.
     */
    public static class Cell extends ICell {
        int row;
        int column;
        boolean hasIcon;
        float fade;
        float normalRadius;
        float selectedRadius;
        int color;
        int textColor;
        int colorAlpha;
        Bitmap icon;
        /**
         * Holds whichever animator currently drives the cell's radius or fade: activation or fade.
         */
        Animator fadeAnimator;
        Animator colorAnimator;
        String label;
        static LockNumberView.Cell[][] cells = new LockNumberView.Cell[4][3];

        private Cell(int row, int column) {
            checkBounds(row, column);
            this.row = row;
            this.column = column;
        }

        /**
         * Checks the bounds before returning the shared instance for that position.
         */
        public static synchronized LockNumberView.Cell getCell(int row, int column) {
            checkBounds(row, column);
            return cells[row][column];
        }

        /**
         * Rows 0-3 and columns 0-2 are valid. Anything else throws an IllegalArgumentException
         * naming the range.
         */
        private static void checkBounds(int row, int column) {
            if (row < 0 || row > 3) {
                throw new IllegalArgumentException("row must be in range 0-3");
            }

            if (column < 0 || column > 2) {
                throw new IllegalArgumentException("column must be in range 0-2");
            }
        }

        @Override
        public int getRow() {
            return this.row;
        }

        @Override
        public int getColumn() {
            return this.column;
        }

        @Override
        public int getColor() {
            return this.color;
        }

        @Override
        public String toString() {
            return "(row=" + this.row + ",column=" + this.column + ")";
        }

        static {
            // Fills all 12 positions when the class loads, so `getCell` never returns null for a
            // valid position.
            for (int i = 0; i < 4; ++i) {
                for (int j = 0; j < 3; ++j) {
                    cells[i][j] = new LockNumberView.Cell(i, j);
                }
            }

        }
    }

    /**
     * Callbacks for the two icon keys, fired from touch up when the finger lifts over the key it
     * pressed.
     */
    public interface OnActionButtonClickListener {
        void onCancelClick();

        <T extends ICell> void onDeleteClick(List<T> cells);
    }

    /**
     * The ordinal of each constant is what gets saved and restored.
     */
    public enum DisplayMode {
        Correct,
        Animate,
        Wrong
    }

    /**
     * Carries the pattern as a string from `PatternCodec` along with the mode and three flags.
     * `writeToParcel` and the `Parcel` constructor must read and write the same fields in the same
     * order.
     */
    private static class SavedState extends View.BaseSavedState {
        /**
         * `createFromParcel` and `newArray` delegate to the helper methods above them.
         */
        public static final Parcelable.Creator<LockNumberView.SavedState> CREATOR = new Parcelable.Creator<LockNumberView.SavedState>() {

            public LockNumberView.SavedState parseParcel(Parcel in) {
                return new LockNumberView.SavedState(in);
            }

            public LockNumberView.SavedState[] newArrayOf(int size) {
                return new LockNumberView.SavedState[size];
            }

            @Override
            public LockNumberView.SavedState createFromParcel(Parcel source) {
                return parseParcel(source);
            }

            @Override
            public LockNumberView.SavedState[] newArray(int size) {
                return newArrayOf(size);
            }
        };
        private final String mSerializedPattern;
        private final int mDisplayMode;
        private final boolean mInputEnabled;
        private final boolean mInStealthMode;
        private final boolean mTactileFeedbackEnabled;

        private SavedState(Parcelable superState, String serializedPattern, int displayMode, boolean inputEnabled, boolean inStealthMode, boolean tactileFeedbackEnabled) {
            super(superState);
            this.mSerializedPattern = serializedPattern;
            this.mDisplayMode = displayMode;
            this.mInputEnabled = inputEnabled;
            this.mInStealthMode = inStealthMode;
            this.mTactileFeedbackEnabled = tactileFeedbackEnabled;
        }

        private SavedState(Parcel in) {
            super(in);
            this.mSerializedPattern = in.readString();
            this.mDisplayMode = in.readInt();
            // The booleans were written with `writeValue`, so they come back boxed as `Boolean`
            // and are unboxed here.
            this.mInputEnabled = ((Boolean)in.readValue((ClassLoader)null)).booleanValue();
            this.mInStealthMode = ((Boolean)in.readValue((ClassLoader)null)).booleanValue();
            this.mTactileFeedbackEnabled = ((Boolean)in.readValue((ClassLoader)null)).booleanValue();
        }

        public int getDisplayMode() {
            return this.mDisplayMode;
        }

        public String getSerializedPattern() {
            return this.mSerializedPattern;
        }

        public boolean isInStealthMode() {
            return this.mInStealthMode;
        }

        public boolean isInputEnabled() {
            return this.mInputEnabled;
        }

        public boolean isTactileFeedbackEnabled() {
            return this.mTactileFeedbackEnabled;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.mSerializedPattern);
            dest.writeInt(this.mDisplayMode);
            dest.writeValue(this.mInputEnabled);
            dest.writeValue(this.mInStealthMode);
            dest.writeValue(this.mTactileFeedbackEnabled);
        }

    }
}
