/*
 * Stand-in for Jeremy Feinstein's SlidingMenu (not served by any registry): a layout with a
 * menu behind the content. showMenu() shows the menu and slides the content aside, leaving
 * the behind offset of it in view; showContent() hides the menu again. It has no drag gesture:
 * the app opens and closes the menu through these calls, so the touch modes, the fade, the
 * canvas transformer, the ignored views and the sliding switch change nothing here. In a layout
 * file its first child is the content and its second the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private boolean menuShowing;
    private OnOpenedListener onOpenedListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 2) {
            View content = getChildAt(2);
            View menu = getChildCount() > 3 ? getChildAt(3) : null;
            removeViews(2, getChildCount() - 2);
            setContent(content);
            if (menu != null) {
                setMenu(menu);
            }
        }
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setTouchModeBehind(int mode) {
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setActionbarOverlay(boolean overlay) {
    }

    public void addIgnoredView(View view) {
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * Unlike SlidingMenu, which slides the content over with an animation and calls the opened
     * listener when that ends, this moves the content at once and calls the listener before
     * returning.
     */
    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        above.setTranslationX(width - behindOffset);
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    public void showContent() {
        menuShowing = false;
        above.setTranslationX(0);
        behind.setVisibility(GONE);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** This stand-in does not animate, so animate changes nothing. */
    public void toggle(boolean animate) {
        toggle();
    }
}
