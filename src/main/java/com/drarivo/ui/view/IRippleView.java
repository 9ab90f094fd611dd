package com.drarivo.ui.view;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * Operations a view hosting a CircleRippleDrawable exposes; they map to the drawable's methods
 * with the same names.
 */
public interface IRippleView {
    /**
     * set anim duration(ms)
     * @param v
     */
    public void setPressedDuration(int v);

    /**
     * set circle anim interpolator
     * @param v
     */
    public void setInterpolator(Interpolator v);

    /**
     * set circle color
     * @param color
     */
    public void setColor(int color);

    /**
     * set circle anim state listener
     * @param listener
     */
    public void setAnimationListener(Animator.AnimatorListener listener);

    /**
     * start circle anim
     */
    public void animatePressedState();

    /**
     * get drawable
     * @return
     */
    CircleRippleDrawable getDrawable();
}
