/*
 * Stand-in for SlidingMenu's SlidingActivityHelper: joins a SlidingMenu to an activity. The
 * activity registers its content and its menu; onPostCreate puts both into the SlidingMenu and
 * makes that the activity's content.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {

    private static final String MENU_SHOWING = "SlidingActivityHelper.open";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View viewAbove;
    private View viewBehind;
    private boolean menuShownOnRestore;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(activity);
        menuShownOnRestore = savedInstanceState != null && savedInstanceState.getBoolean(MENU_SHOWING);
    }

    public void onPostCreate(Bundle savedInstanceState, boolean fitsStatusBar) {
        if (viewAbove == null || viewBehind == null) {
            throw new IllegalStateException("Both setBehindContentView and setContentView must be called before onPostCreate");
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (viewAbove.getParent() != null) {
            ((ViewGroup) viewAbove.getParent()).removeView(viewAbove);
        }
        slidingMenu.setContent(viewAbove);
        slidingMenu.setFitsSystemWindows(fitsStatusBar);
        content.removeAllViews();
        content.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The library reopens the menu from a posted runnable; this stub shows it at once.
        if (menuShownOnRestore) {
            slidingMenu.showMenu();
        }
    }

    public View findViewById(int id) {
        return slidingMenu == null ? null : slidingMenu.findViewById(id);
    }

    public void onSaveInstanceState(Bundle outState) {
        // The library also saves whether its secondary menu is showing; this stub saves only the
        // main menu's state.
        outState.putBoolean(MENU_SHOWING, slidingMenu.isMenuShowing());
    }

    public void registerAboveContentView(View view, ViewGroup.LayoutParams params) {
        viewAbove = view;
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        viewBehind = view;
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void showContent() {
        slidingMenu.showContent();
    }

    /** Back closes an open menu. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return false;
    }
}
