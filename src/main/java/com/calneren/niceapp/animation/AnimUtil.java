/*
 * Static helpers for view animations: alpha fades, scroll and translation moves, background color
 * changes, a pulse and a vertical shake built on property animators, plus scale and translate view
 * animations. The fades, animateBackgroundColor, pulse and shake start at once; animateScrollX and
 * animateTranslationY start only when asked. createScaleAnimation, createTranslateAnimation and
 * createBackgroundColorAnimator return an unstarted animation for the caller to run.
 */
package com.calneren.niceapp.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.calneren.niceapp.R;

/**
 * @Description Animation Utilties
 */
public class AnimUtil {

	public static Animator fadeOut(View view) {
		// Fades over 200 ms with no listener and starts at once.
		return fadeOut(view, 200L, null);
	}

    public static Animator animateScrollX(View view, int scrollX, int duration, int delay, boolean start) {
        // Given a single value, the animator runs from the view's current scrollX to that target;
        // the animator is returned whether or not it was started.
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "scrollX", scrollX);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setStartDelay(delay);
        if (start) animator.start();
        return animator;
    }
    
    public static Animator animateTranslationY(View view, int translationY, int duration, boolean start, boolean useOvershoot) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", translationY);
        // Without overshoot, the animator keeps its default interpolator.
        if (useOvershoot) animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(duration);
        if (start) animator.start();
        return animator;
    }

	public static Animator fadeOut(View view, long duration, Animator.AnimatorListener listener) {
		// Starts from alpha 1 whatever the current alpha is, so a half-faded view first jumps to
		// fully opaque.
		ValueAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		alphaAnimation.setDuration(duration);
		if (listener != null) {
			alphaAnimation.addListener(listener);
		}
		alphaAnimation.start();
		return alphaAnimation;
	}

	/**
	 * Create a scale animation
	 * @param fromScaleX x start
	 * @param toScaleX x end
	 * @param fromScaleY y start
	 * @param toScaleY y end
	 * @param pivotX pivot x
	 * @param pivotY pivot y
	 * @return scale animation
	 */
	public static ScaleAnimation createScaleAnimation(float fromScaleX, float toScaleX, float fromScaleY,
			float toScaleY, float pivotX, float pivotY) {
		// This constructor takes pivots in pixels from the view's left and top edges, not
		// fractions of its size.
		ScaleAnimation sa = new ScaleAnimation(fromScaleX, toScaleX, fromScaleY, toScaleY, pivotX, pivotY);
		sa.setInterpolator(new DecelerateInterpolator());
		sa.setDuration(200L);
		return sa;
	}

	/**
	 * Create a translation animation
	 * @param fromXDelta x start
	 * @param toXDelta x end
	 * @param fromYDelta y start
	 * @param toYDelta y end
	 * @return translation animation
	 */
	public static TranslateAnimation createTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta) {
		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		ta.setInterpolator(new DecelerateInterpolator());
		ta.setDuration(200L);
		return ta;
	}

    public static void animateBackgroundColor(final View view, int from, int to, int duration) {
        ObjectAnimator color = ObjectAnimator.ofInt(view, "backgroundColor", from, to);
        color.setDuration(duration);
        // ArgbEvaluator mixes each color channel on its own; a plain int blend of 0xFFFF0000 and
        // 0xFF0000FF would give 0xFF7F8080 halfway through.
        color.setEvaluator(new ArgbEvaluator());
        color.start();
    }

	public static Animator fadeIn(View view) {
		return fadeIn(view, 200L, null);
	}
    
    public static Animator fadeIn(View view, long duration, Animator.AnimatorListener listener) {
        ValueAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnimation.setDuration(duration);
        if (listener != null)
            alphaAnimation.addListener(listener);
        alphaAnimation.start();
        return alphaAnimation;
    }

    public static ValueAnimator createBackgroundColorAnimator(final View view, int from, int to, int duration) {
        ValueAnimator color = ObjectAnimator.ofInt(view, "backgroundColor", from, to);
        color.setDuration(duration);
        color.setEvaluator(new ArgbEvaluator());
        return color;
    }
    
	public static void cancelAnimation(View view) {
		// Only cancels an Animation set on the view, such as those from the create methods;
		// property animators started here are not touched.
		Animation animation = view.getAnimation();
		if (animation != null) {
			animation.cancel();
			view.clearAnimation();
		}
	}

    public static void pulse(final View view) {
        final ValueAnimator grow = ValueAnimator.ofFloat(1, 1.5f);
        grow.setInterpolator(new OvershootInterpolator());
        grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float value = (Float) anim.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });

        final ValueAnimator shrink = ValueAnimator.ofFloat(1.5f, 1f);
        shrink.setInterpolator(new DecelerateInterpolator());
        shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float value = (Float) anim.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });

        AnimatorSet set = new AnimatorSet();
        // Grow runs first, overshooting past 1.5, then shrink eases back to 1; setDuration on the
        // set gives each of the two 200 ms, so about 400 ms in all.
        set.play(shrink).after(grow);
        set.setDuration(200L);
        set.start();
    }

    public static void shake(View view) {
        // The spacing is a dimension resource in pixels; the view moves from its current Y down by
        // that amount and back, 500 ms each way, repeating without end.
        final float spacing = view.getContext().getResources().getDimensionPixelSize(R.dimen.shake_spacing);
        float y = view.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Y", y, y + spacing);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(500);
        animator.start();
    }
}
