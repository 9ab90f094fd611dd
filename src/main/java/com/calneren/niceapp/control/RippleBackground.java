/*
 * Builds RIPPLE_COUNT semi-transparent white circles of 48 dp, stacked in the centre, and one
 * AnimatorSet that scales each from 1 to 4 times its size while fading it out, repeating without
 * end. The circles start a third of the duration apart, so once all have begun a new ring leaves
 * the centre every second. The running flag makes repeated start or stop calls do nothing, and the
 * circles are visible only while the set runs.
 */
package com.calneren.niceapp.control;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles that keep growing out from the centre and fading, one after another, while the
 * animation runs: the "loading" ripple behind the TAP button.
 */
public class RippleBackground extends RelativeLayout {

    /**
     * Number of rings; it also divides the duration to give the stagger.
     */
    static final int RIPPLE_COUNT = 3;
    /**
     * One grow-and-fade cycle of a ring, in ms.
     */
    static final long DURATION_MS = 3000;
    /**
     * Final scale of the 48 dp circle, so a ring ends at 192 dp.
     */
    static final float MAX_SCALE = 4f;

    private final List<View> circles = new ArrayList<View>();
    private final AnimatorSet animatorSet = new AnimatorSet();
    private boolean running;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels: 144 px at a density of 3.0.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View circle = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // White at alpha 96 of 255; the animated view alpha fades it further from there.
            shape.setColor(Color.argb(96, 255, 255, 255));
            circle.setBackground(shape);
            // Hidden until the animation starts, so no still circles show at rest.
            circle.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            addView(circle, params);
            circles.add(circle);
            // Stagger: with three rings and 3000 ms the delays are 0, 1000 and 2000 ms.
            long delay = i * DURATION_MS / RIPPLE_COUNT;
            animators.add(repeating(ObjectAnimator.ofFloat(circle, "scaleX", 1f, MAX_SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(circle, "scaleY", 1f, MAX_SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(circle, "alpha", 1f, 0f), delay));
        }
        // The set passes this interpolator on to each of its animators.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeating(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // The start delay applies only before the first cycle; repeats restart at once, so the
        // stagger stays in place.
        animator.setStartDelay(delay);
        animator.setDuration(DURATION_MS);
        return animator;
    }

    public void startRippleAnimation() {
        if (!running) {
            for (View circle : circles) {
                circle.setVisibility(VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    public void stopRippleAnimation() {
        if (running) {
            // Ends every animator of the set; the circles are hidden right after.
            animatorSet.end();
            for (View circle : circles) {
                circle.setVisibility(INVISIBLE);
            }
            running = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }
}
