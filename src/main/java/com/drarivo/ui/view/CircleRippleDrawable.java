/*
 * Draws a filled circle centered in the drawable's bounds, whose radius grows from 0 to
 * circleRadius while it fades out, driven by an ObjectAnimator. start() or animatePressedState()
 * sets the animator's range to 0..circleRadius. Each frame then goes through
 * pressedProgressProperty into setPressedProgress, which stores the radius, lowers the paint alpha
 * and invalidates so that draw() repaints. circleRadius starts as 18dp times scale in the public
 * constructors and is replaced by half the shorter side whenever setBounds runs. A nested
 * ConstantState lets the framework clone the drawable with its current color and duration.
 */
package com.drarivo.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * @description: base circle ripple drawable
 */
public class CircleRippleDrawable extends Drawable implements Animatable {
    /**
     * Base radius in dp, converted to pixels and multiplied by scale, e.g. 18dp at density 2 with
     * scale 1 gives 36px.
     */
    private static final int BASE_CIRCLE_RADIUS = 18; // 18dp
    /**
     * Starting alpha out of 255; setPressedProgress scales it down as the radius grows.
     */
    private static final int DEFAULT_CIRCLE_ALPHA = 200;

    public static final int DEFAULT_PRESSED_DURATION = 400;
    public static final int DEFAULT_SCALE = 1;
    public static final int DEFAULT_COLOR = Color.WHITE;

    private final Paint circlePaint;
    private MaterialMenuState materialMenuState;

    /**
     * Monitor held by animatePressedState while it calls start().
     */
    private final Object lock;

    /**
     * Current circle radius in pixels, written by the animator each frame and read by draw().
     */
    private float pressedProgressValue;
    private ObjectAnimator pressedCircle;
    private Animator.AnimatorListener animatorListener;

    /**
     * Radius the animation grows to, and the divisor for the alpha fade.
     */
    private float circleRadius;

    /**
     * @param color motion bg color
     * @param pressedDuration anim duration
     */
    private CircleRippleDrawable(int color, long pressedDuration) {
        // Only MaterialMenuState.newDrawable calls this constructor; it sets no circleRadius, so
        // the copy keeps radius 0 until setBounds runs.
        lock = new Object();
        circlePaint = new Paint();
        pressedProgressValue = 0.0f;
        initPaint(color);
        initAnimations((int) pressedDuration);

        materialMenuState = new MaterialMenuState();
    }

    /**
     *
     * @param context
     * @param color motion bg color
     */
    public CircleRippleDrawable(Context context, int color) {
        this(context, color, DEFAULT_SCALE, DEFAULT_PRESSED_DURATION);
    }

    /**
     *
     * @param context
     * @param color motion bg color
     * @param pressedDuration anim duration
     */
    public CircleRippleDrawable(Context context, int color, int pressedDuration) {
        this(context, color, DEFAULT_SCALE, pressedDuration);
    }

    /**
     *
     * @param context
     * @param color motion bg color
     * @param scale circle size 18dp * scale
     * @param pressedDuration anim duration
     */
    public CircleRippleDrawable(Context context, int color, int scale, int pressedDuration) {
        // Replaced as soon as setBounds runs; this value matters only if start() runs before that.
        circleRadius = dpToPx(context.getResources(), BASE_CIRCLE_RADIUS) * scale;
        lock = new Object();
        circlePaint = new Paint();
        pressedProgressValue = 0.0f;
        initPaint(color);
        initAnimations(pressedDuration);

        materialMenuState = new MaterialMenuState();
    }

    /**
     * init paint color and style
     * @param color
     */
    private void initPaint(int color) {
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(color);
        // Alpha is set after the color because Paint.setColor also replaces alpha with the color's
        // own alpha.
        circlePaint.setAlpha(DEFAULT_CIRCLE_ALPHA);
    }

    @Override
    public void draw(Canvas canvas) {
        drawTouchCircle(canvas);
    }

    private void drawTouchCircle(Canvas canvas) {
        canvas.save();
        canvas.restore();
        Rect rect = getBounds();

        // Center of the bounds, e.g. bounds (10, 20, 110, 80) gives x = 50 + 10 = 60 and y = 30 +
        // 20 = 50.
        int x = (rect.right - rect.left) / 2 + rect.left;
        int y = (rect.bottom - rect.top) / 2 + rect.top;
        canvas.drawCircle(x, y, this.pressedProgressValue, circlePaint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // Integer division, so 100x60 and 101x61 both give 30; this overrides the dp-based radius.
        circleRadius = Math.min(width, height) / 2;
    }

    @Override
    public void setAlpha(int alpha) {
        // The next animation frame in setPressedProgress overwrites this alpha.
        circlePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        circlePaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    /**
     * set circle color
     * @param color
     */
    public void setColor(int color) {
        circlePaint.setColor(color);
        // setColor also resets alpha to the color's own alpha until the next animation frame
        // changes it.
        invalidateSelf();
    }

    /**
     *
     * @param v anim duration
     */
    public void setPressedDuration(int v) {
       // Changes the shared animator, so newDrawable copies this duration too.
       pressedCircle.setDuration(v);
    }

    public void setInterpolator(Interpolator v) {
        pressedCircle.setInterpolator(v);
    }

    public void setAnimationListener(Animator.AnimatorListener listener) {
        // Only one external listener is kept: the previous one is removed first, and null just
        // removes it; the reset listener added in initAnimations stays.
        if (this.animatorListener != null) {
            pressedCircle.removeListener(this.animatorListener);
        }

        if (listener != null) {
            pressedCircle.addListener(listener);
        }
        animatorListener = listener;
    }

    /**
     * start circle anim
     */
    public void animatePressedState() {
        // start() cancels a running animation first, so repeated calls restart from radius 0.
        synchronized (lock) {
            start();
        }
    }

    public Float getPressedProgress() {
        return pressedProgressValue;
    }

    public void setPressedProgress(Float v) {
        pressedProgressValue = v;
        // Linear fade, e.g. circleRadius 36 and v 9 give 200 * 0.75 = 150, and v 36 gives 0; the
        // cast truncates.
        this.circlePaint.setAlpha((int) (DEFAULT_CIRCLE_ALPHA * (1 - v / circleRadius)));
        this.invalidateSelf();
    }

    private void initAnimations(int pressedDuration) {
        // The 0..0 range is a placeholder that start() replaces. pressedProgressProperty is
        // declared further down, but Java runs field initializers before the constructor body, so
        // it is set here.
        pressedCircle = ObjectAnimator.ofFloat(this, pressedProgressProperty, 0.0f, 0.0f);
        pressedCircle.setDuration(pressedDuration);
        pressedCircle.setInterpolator(new DecelerateInterpolator());
        pressedCircle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the radius to 0 after a run ends or is cancelled, so a later draw shows
                // no leftover circle.
                pressedProgressValue = 0f;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                pressedProgressValue = 0f;
            }
        });
    }

    @Override
    public void start() {
        if (pressedCircle.isRunning()) {
            // cancel() fires onAnimationCancel, which zeroes the progress before the restart.
            pressedCircle.cancel();
        }
        // The range is read at each start, so the latest circleRadius from setBounds applies.
        pressedCircle.setFloatValues(0, circleRadius);
        pressedCircle.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (isRunning()) {
            // end() jumps to the final value circleRadius, giving alpha 0, and then the end
            // listener resets the progress to 0.
            pressedCircle.end();
        }
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return pressedCircle.isRunning();
    }

    @Override
    public ConstantState getConstantState() {
        materialMenuState.changingConfigurations = getChangingConfigurations();
        return materialMenuState;
    }

    private Property<CircleRippleDrawable, Float> pressedProgressProperty = new Property<CircleRippleDrawable, Float>(Float.class, "pressedProgress") {
        @Override
        public Float get(CircleRippleDrawable object) {
            return object.getPressedProgress();
        }

        @Override
        public void set(CircleRippleDrawable object, Float value) {
            object.setPressedProgress(value);
        }
    };

    private final class MaterialMenuState extends ConstantState {
        private int changingConfigurations;

        private MaterialMenuState() {
        }

        @Override
        public Drawable newDrawable() {

            // Copies the paint color and the duration only; the new instance's initPaint resets
            // alpha to 200, and the interpolator, listener and radius are not carried over.
            return new CircleRippleDrawable(circlePaint.getColor(), pressedCircle.getDuration());
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }
    }

    @Override
    public Drawable mutate() {
        // Gives this instance a new ConstantState object and returns the drawable itself.
        materialMenuState = new MaterialMenuState();
        return this;
    }

    static float dpToPx(Resources resources, float dp) {
        // Converts dp to pixels with the display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

}
