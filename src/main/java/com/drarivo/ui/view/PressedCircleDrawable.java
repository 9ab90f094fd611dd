package com.drarivo.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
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
 * Filled circle that grows from the bounds center out to maxRadius while fading out when started.
 */
public class PressedCircleDrawable extends Drawable implements Animatable {

    private final Object lock = new Object();
    private final Paint paint = new Paint();
    private float maxRadius;
    private boolean radiusFromMultiplier;
    private ObjectAnimator animator;
    private float pressedProgressValue = 0F;
    private Animator.AnimatorListener animatorListener;
    private CircleState constantState;
    private Property<PressedCircleDrawable, Float> pressedProgressProperty = new Property<PressedCircleDrawable, Float>(Float.class, "pressedProgress") {
        @Override
        public Float get(PressedCircleDrawable object) {
            return object.getPressedProgress();
        }

        @Override
        public void set(PressedCircleDrawable object, Float value) {
            object.setPressedProgress(value);
        }
    };

    /**
     * Contructs a filled circle drawable with the specified color and fade out
     * duration
     *
     * @param color    The hexadecimal color value for the circle
     * @param duration Length of the fade out (in ms)
     */
    private PressedCircleDrawable(final int color, final long duration) {

        setupPaint(color);
        setupAnimator((int) duration);
        constantState = new CircleState();

    }

    public PressedCircleDrawable(final Context context, final int color, int radiusMultiplier, int pressedDuration) {
        // Base radius is 18 dp times the multiplier, e.g. 18 dp at density 2.0 with multiplier 2
        // gives 72 px.
        maxRadius = dipToPixels(context.getResources(), 18) * radiusMultiplier;
        radiusFromMultiplier = true;
        setupPaint(color);
        setupAnimator(pressedDuration);
        constantState = new CircleState();
    }


    /**
     * Conversion from dips to pixel based on the current screen density
     *
     * @param resources the resources from the context calling this object
     * @param dips      amount of pixels to be converted to dips
     * @return actual size in pixels
     */
    static float dipToPixels(final Resources resources, final float dips) {

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, resources.getDisplayMetrics());
    }

    /**
     * Draws the specified circle over specified canvas. Positioning depends
     * on the bounds of the paint
     *
     * @param canvas - Paint's canvas to be drawn on
     */
    private void drawCircle(final Canvas canvas) {

        // Save is followed at once by restore, so the canvas state is unchanged before drawing.
        canvas.save();
        canvas.restore();

        Rect bounds = getBounds();
        // Bounds width and height are ints, so the halving truncates before the float conversion.
        float centerX = bounds.left + (bounds.right - bounds.left) / 2;
        float centerY = bounds.top + (bounds.bottom - bounds.top) / 2;

        canvas.drawCircle(centerX, centerY, pressedProgressValue, paint);

    }


    private void setupPaint(final int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(200);
    }

    private void setupAnimator(final int duration) {
        animator = ObjectAnimator.ofFloat(this, pressedProgressProperty, 0, 0);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {

                // Resetting the radius on cancel and on end makes the circle vanish once the
                // animation stops.
                pressedProgressValue = 0F;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {

                pressedProgressValue = 0F;

            }
        });
    }

    /**
     * Synchronized version of start method
     */
    @SuppressWarnings("unused")
    public void startSafely() {

        synchronized (lock) {
            start();
        }
    }

    /**
     * Sets the color to the specified hexadecimal value
     *
     * @param color hexadecimal value of the color
     */
    public void setColor(final int color) {

        paint.setColor(color);
        invalidateSelf();

    }

    /**
     * Adds (and removes) an existing listener for the animation
     *
     * @param listener Animation's listener to replace the existing one with
     */
    public void setAnimatorListener(final Animator.AnimatorListener listener) {

        if (animatorListener != null) {
            animator.removeListener(animatorListener);
        }

        if (listener != null) {
            animator.addListener(listener);
        }

        animatorListener = listener;
    }

    /**
     * Sets the fade out interpolation factor. For examples see
     * {@link android.view.animation.Interpolator}
     *
     * @param interpolator Interpolator to be replacing the current one
     */
    public void setInterpolator(final Interpolator interpolator) {

        animator.setInterpolator(interpolator);

    }

    public void setPressedProgress(Float progress) {
        this.pressedProgressValue = progress;
        // Alpha falls from 200 at radius 0 to 0 at maxRadius; with maxRadius 30 and progress 15 it
        // is 100. If maxRadius is 0 the quotient is not finite.
        paint.setAlpha((int) (200 * (1 - progress / maxRadius)));
        invalidateSelf();
    }

    public Float getPressedProgress() {
        return pressedProgressValue;
    }

    /**
     * Sets the length of the fade out. The actual appearance depends on the
     * interpolation factor. Default one is {@link DecelerateInterpolator}
     *
     * @param duration Length of the fade out animation
     */
    public void setDuration(final int duration) {

        animator.setDuration(duration);

    }

    /*
     * Overriding methods for Drawable Class
     */
    @Override
    public void draw(final Canvas canvas) {

        drawCircle(canvas);

    }

    @Override
    public ConstantState getConstantState() {

        constantState.changingConfigs = getChangingConfigurations();
        return constantState;
    }

    @Override
    public int getOpacity() {

        return PixelFormat.TRANSPARENT;
    }

    @Override
    public boolean isRunning() {

        return animator.isRunning();

    }

    @Override
    public Drawable mutate() {

        // The new state is created empty; changingConfigs is filled in on the next
        // getConstantState call.
        CircleState state = new CircleState();
        constantState = state;

        return this;
    }

    @Override
    public void setAlpha(final int alpha) {

        paint.setAlpha(alpha);

    }

    @Override
    public void setBounds(final int left, final int top, final int right, final int bottom) {

        super.setBounds(left, top, right, bottom);

        // Calculate the maximum circle radius available for completely fitting in the bounds after the fade out animation
        if (!radiusFromMultiplier) {
            maxRadius = Math.min(right - left, bottom - top) / 2;
        }

    }

    @Override
    public void setColorFilter(final ColorFilter cf) {

        paint.setColorFilter(cf);

    }

    /*
     * Implementing Animatable Interface for use of Animation
     */

    @Override
    public void start() {

        // Cancelling first makes a restart begin from radius 0 instead of resuming.
        if (animator.isRunning()) {
            animator.cancel();
        }

        // Just before using the animator the animation float values need to be setup.
        animator.setFloatValues(0F, maxRadius);
        animator.start();

        invalidateSelf();
    }

    @Override
    public void stop() {

        if (isRunning()) {
            animator.end();
        }
        invalidateSelf();

    }

    private final class CircleState extends ConstantState {

        private int changingConfigs;


        public CircleState() {

        }

        @Override
        public int getChangingConfigurations() {

            return changingConfigs;
        }

        @Override
        public Drawable newDrawable() {

            // A drawable made here gets only color and duration; maxRadius stays 0 until setBounds
            // is called on it.
            return new PressedCircleDrawable(paint.getColor(), animator.getDuration());
        }
    }
}
