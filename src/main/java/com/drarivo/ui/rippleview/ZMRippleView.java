/*
 * Draws one filled circle centred in the view and animates its radius and alpha when clicked, with
 * the animation chosen by rippleType. A click passes an optional interceptor to startRipple, which
 * dispatches to the shrink, release, expand or fade routines. Each routine stores its animator in
 * the shared RippleState so a newer one can cancel it. Every animator update writes radius or
 * alpha into that state and calls invalidate, so onDraw paints the new frame. The rippleActive and
 * animating flags stop a second click from starting an overlapping animation, and only three
 * input-related booleans survive instance-state saving.
 */
package com.drarivo.ui.rippleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * A {@link View} that reacts to clicks in a ripple like motion.
 */
public class ZMRippleView extends View implements View.OnClickListener {
    private Paint paint = new Paint();

    private Path clipPath = new Path();

    private RippleState currentState = new RippleState();

    /**
     * Base colour of the circle; its own alpha is scaled by the state's alpha when drawing.
     */
    private int color;

    private RippleType rippleType;

    /**
     * Alpha multiplier written into the state when an animation starts; drawRipple multiplies the
     * colour's alpha by it.
     */
    private float baseAlpha;

    /**
     * Starting radius for the release animation only; the expand animation always starts from 0.
     */
    private int startRadius = 0;

    private int maxRadius;

    /**
     * How far the SEARCH pulse grows beyond maxRadius; it is also added into the self-measured
     * size.
     */
    private float extraRadius;

    private ClickInterceptor clickInterceptor;

    /**
     * Read only when useMeasuredSize is true: 0 forces a square of the smaller side, 1 keeps the
     * width, 2 keeps the height, and any other value keeps both measured dimensions.
     */
    private int sizeMode = 0;

    private boolean useMeasuredSize;

    /**
     * A flag for if the animation is currently rippling.
     */
    private boolean rippling = false;

    /**
     * Set by the expand and release routines; while it is true, currentState() returns null and
     * dispatchAnimation starts nothing.
     */
    private boolean animating = false;

    /**
     * Set on the first click and cleared when an animation finishes, so startRipple ignores clicks
     * while it is true.
     */
    private boolean rippleActive = false;

    private boolean inputEnabled;

    private boolean tactileFeedback;

    private boolean stealthMode = false;

    public ZMRippleView(Context context) {
        super(context);
    }

    /**
     * In AT_MOST mode the result is the larger of the limit and the default. For example, a 300px
     * limit with a 50px minimum gives 300, and a 20px limit gives 50.
     */
    private int measureDimension(int measureSpec, int defaultSize) {
        int result = defaultSize;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                int specSize = MeasureSpec.getSize(measureSpec);
                result = Math.max(specSize, defaultSize);
                break;
            case MeasureSpec.EXACTLY:
            default:
                result = MeasureSpec.getSize(measureSpec);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = getSuggestedMinimumWidth();
        int minHeight = getSuggestedMinimumHeight();

        int width = measureDimension(widthMeasureSpec, minWidth);
        int height = measureDimension(heightMeasureSpec, minHeight);

        int imageWidth, imageHeight;
        switch (sizeMode) {
            case 1: // keep width
                imageWidth = width;
                imageHeight = Math.min(width, height);
                break;
            case 2: // keep height
                imageWidth = Math.min(width, height);
                imageHeight = height;
                break;
            case 0: // square
                imageWidth = imageHeight = Math.min(width, height);
                break;
            default:
                imageWidth = width;
                imageHeight = height;
                break;
        }
        if (useMeasuredSize) {
            setMeasuredDimension(imageWidth, imageHeight);
        } else {
            // When useMeasuredSize is false, the view ignores the parent's specs and sizes itself
            // to hold the widest pulse: maxRadius 40 with extraRadius 8 gives a 96 by 96 view.
            int circleBound = (int) ((maxRadius + extraRadius) * 2);
            setMeasuredDimension(circleBound, circleBound);
        }
    }

    private void startRipple() {
        if (!rippleActive) {
            rippleActive = true;
            if (dispatchAnimation() != null) {
                invalidate();
            }
        }
    }

    private void drawRipple(Canvas canvas) {
        float x = getCenterXForColumn(), y = getCenterYForRow();
        // currentState is created with the view, so a draw before any ripple reads a zero radius
        // and alpha.
        RippleState state = currentState;
        paint.setColor(color);
        // The state's alpha scales the colour's own alpha: a colour alpha of 255 with state alpha
        // 0.5 gives 127.5, which the cast truncates to 127.
        paint.setAlpha((int) (Color.alpha(color) * state.alpha));
        canvas.drawCircle(x, y, state.radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.rewind();
        drawRipple(canvas);
    }

    /**
     * SEARCH (default) path: overshoot outward to maxRadius, then pulse between maxRadius and
     * maxRadius + extraRadius until a reset or fade-out is flagged or the animation is cancelled.
     */
    private synchronized void expandRipple(final RippleState state) {
        animating = true;
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(0, maxRadius);
        expandAnimator.setInterpolator(new OvershootInterpolator(3f));
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                state.alpha = baseAlpha;
                rippling = true;
            }

            // Set by the cancel callback so that the end callback, which also runs after a cancel,
            // does not start the pulse loop.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                resetState();
                rippling = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pending flags are checked at every animation end; they and a cancel are the only
                // way out of the pulse loop.
                if (cancelled || handlePending(state)) {
                    return;
                }
                // Each pulse is the widen animator followed by the shrink animator. The set
                // restarts itself when it ends, so the radius keeps swinging between maxRadius and
                // maxRadius + extraRadius.
                final AnimatorSet animatorSet = new AnimatorSet();
                ValueAnimator widenRippleAnimator = ValueAnimator.ofFloat(maxRadius, maxRadius + extraRadius);
                widenRippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        state.radius = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                ValueAnimator shrinkRippleAnimator = ValueAnimator.ofFloat(maxRadius + extraRadius, maxRadius);
                shrinkRippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        state.radius = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                        resetState();
                        rippling = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled || handlePending(state)) {
                            return;
                        }
                        animatorSet.start();
                    }
                });
                animatorSet.play(shrinkRippleAnimator).after(widenRippleAnimator);
                // Stored so that a later routine, or detaching the view, cancels the loop instead
                // of letting it run on.
                state.animator = animatorSet;
                // The set's duration applies to each child, so one widen-and-shrink cycle lasts
                // 600 ms.
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        });
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                state.radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Cancelling the previous animator runs its own cancel listener, which in the expand and
        // pulse paths calls resetState.
        if (state.animator != null && state.animator.isRunning()) {
            state.animator.cancel();
        }
        state.animator = expandAnimator;
        expandAnimator.setDuration(500);
        expandAnimator.start();
    }

    private synchronized void releaseRipple(final RippleState state, final boolean fade) {
        animating = true;
        // Grows from startRadius to maxRadius over 300 ms with overshoot, so the circle briefly
        // passes maxRadius before settling.
        ValueAnimator pressAnimator = ValueAnimator.ofFloat(startRadius, maxRadius);
        pressAnimator.setDuration(300);
        pressAnimator.setInterpolator(new OvershootInterpolator(3f));
        pressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                state.alpha = baseAlpha;
                rippling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With fade set (the ON type), the circle is left drawn at maxRadius and the flags
                // are cleared. Without it (IMPACT), the alpha fades to zero before the flags are
                // cleared.
                if (fade) {
                    resetState();
                    rippling = false;
                } else {
                    fadeAlpha(state);
                }
            }
        });
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                state.radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (state.animator != null && state.animator.isRunning()) {
            state.animator.cancel();
        }
        state.animator = pressAnimator;
        pressAnimator.start();
    }

    /**
     * Clears the two click guards but leaves rippling, which each caller clears itself.
     */
    private void resetState() {
        rippleActive = false;
        animating = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RippleState state = currentState;
        // Cancelling here stops update listeners from invalidating a detached view, and ends the
        // pulse loop through its cancel callback.
        if (state != null && state.animator != null) {
            state.animator.cancel();
        }
    }

    /**
     * Applies a pending reset or fade-out; returns true if one was handled.
     */
    private boolean handlePending(RippleState state) {
        // A pending reset wins over a pending fade-out. It snaps the radius to maxRadius, redraws,
        // and clears all three flags without further animation.
        if (state.reset) {
            state.reset = false;
            state.radius = maxRadius;
            invalidate();
            rippling = false;
            animating = false;
            rippleActive = false;
            return true;
        }
        if (state.fadingOut) {
            state.fadingOut = false;
            // The fade-out clears the flags itself when it finishes, so they stay set until then.
            fadeOut(state);
            return true;
        }
        return false;
    }

    private synchronized RippleState dispatchAnimation() {
        // Null while an animation is marked as running, in which case nothing new starts.
        RippleState state = currentState();
        if (state != null) {
            if (rippleType == RippleType.OFF) {
                shrinkRipple(state);
            } else if (rippleType == RippleType.ON) {
                releaseRipple(state, true);
            } else if (rippleType == RippleType.IMPACT) {
                releaseRipple(state, false);
            } else {
                expandRipple(state);
            }
        }
        return null;
    }

    private synchronized void fadeOut(final RippleState state) {
        // Shrinks the radius from maxRadius to 0 over 200 ms, accelerating, and clears the flags
        // at the end.
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(maxRadius, 0);
        fadeAnimator.setDuration(200);
        fadeAnimator.setInterpolator(new AccelerateInterpolator());
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rippling = false;
                animating = false;
                rippleActive = false;
            }
        });
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                state.radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fadeAnimator.start();
    }

    private RippleState currentState() {
        // Returning null instead of the state is how an in-progress animation blocks
        // dispatchAnimation.
        return animating ? null : currentState;
    }

    private synchronized void fadeAlpha(final RippleState state) {
        // Fades the alpha from its current value to 0 over 450 ms, while the radius stays where
        // the release left it.
        ValueAnimator fadeAlphaAnimator = ValueAnimator.ofFloat(state.alpha, 0);
        fadeAlphaAnimator.setDuration(450);
        fadeAlphaAnimator.setInterpolator(new AccelerateInterpolator());
        fadeAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetState();
                rippling = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                state.alpha = baseAlpha;
            }
        });
        fadeAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                state.alpha = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (state.animator != null && state.animator.isRunning()) {
            state.animator.cancel();
        }
        state.animator = fadeAlphaAnimator;
        fadeAlphaAnimator.start();
    }

    private synchronized void shrinkRipple(final RippleState state) {
        // Starts 5px beyond maxRadius and collapses to 0 over 400 ms.
        ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(maxRadius + 5, 0);
        shrinkAnimator.setDuration(400);
        shrinkAnimator.setInterpolator(new AccelerateInterpolator());
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetState();
                rippling = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                state.alpha = baseAlpha;
                rippling = true;
            }
        });
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                state.radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (state.animator != null && state.animator.isRunning()) {
            state.animator.cancel();
        }
        state.animator = shrinkAnimator;
        shrinkAnimator.start();
    }

    private float getCenterXForColumn() {
        // The integer division happens before the float conversion, so a 101px width gives a
        // centre of 50, not 50.5.
        return getWidth() / 2;
    }

    private float getCenterYForRow() {
        return getHeight() / 2;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Only the three flags are saved; radius, colour and rippleType are not restored.
        return new SavedState(superState, inputEnabled, stealthMode, tactileFeedback);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the parcelable to have come from onSaveInstanceState above.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        inputEnabled = ss.isInputEnabled();
        stealthMode = ss.isInStealthMode();
        tactileFeedback = ss.isTactileFeedbackEnabled();
    }

    public RippleType getRippleType() {
        return rippleType;
    }

    public void setRippleType(RippleType rippleType) {
        this.rippleType = rippleType;
    }

    @Override
    public void onClick(View v) {
        if (null != clickInterceptor) {
            // An interceptor returning true consumes the click, and no ripple starts.
            if (!clickInterceptor.interceptClick()) {
                startRipple();
            }
        } else {
            startRipple();
        }
    }

    public interface ClickInterceptor {
        boolean interceptClick();
    }

    public void setOnViewClickListener(ClickInterceptor onClickInterceptor) {
        this.clickInterceptor = onClickInterceptor;
    }

    /**
     * Mutable animation state shared by the routines and read by drawRipple. Alpha multiplies the
     * colour's alpha, radius is in pixels, and reset and fadingOut are requests that handlePending
     * checks at each animation end.
     */
    class RippleState {
        float alpha;
        float radius;
        Animator animator;
        boolean reset;
        boolean fadingOut;
    }

    /**
     * A saved state so that the view will restore its state.
     */
    private static class SavedState extends BaseSavedState {
        private final boolean mInputEnabled;
        private final boolean mInStealthMode;
        private final boolean mTactileFeedbackEnabled;

        private SavedState(Parcelable parcelable, boolean inputEnabled,
                           boolean inStealthMode, boolean tactileFeedbackEnabled) {
            super(parcelable);
            mInputEnabled = inputEnabled;
            mInStealthMode = inStealthMode;
            mTactileFeedbackEnabled = tactileFeedbackEnabled;
        }

        private SavedState(Parcel in) {
            super(in);
            // Values are read in the order writeToParcel wrote them, so the three readValue calls
            // must stay aligned with the three writeValue calls.
            mInputEnabled = (Boolean) in.readValue(null);
            mInStealthMode = (Boolean) in.readValue(null);
            mTactileFeedbackEnabled = (Boolean) in.readValue(null);
        }

        public boolean isInputEnabled() {
            return mInputEnabled;
        }

        public boolean isInStealthMode() {
            return mInStealthMode;
        }

        public boolean isTactileFeedbackEnabled() {
            return mTactileFeedbackEnabled;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeValue(mInputEnabled);
            dest.writeValue(mInStealthMode);
            dest.writeValue(mTactileFeedbackEnabled);
        }

        /**
         * Rebuilds the saved state from a parcel when the view hierarchy is restored.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcelHelper(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArrayHelper(int size) {
                return new SavedState[size];
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return createFromParcelHelper(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return newArrayHelper(size);
            }
        };
    }

    /**
     * ON holds the circle after growing, OFF shrinks it away, IMPACT grows it and then fades it,
     * and SEARCH grows it and then pulses.
     */
    public enum RippleType {
        ON, OFF, SEARCH, IMPACT
    }
}
