package com.calneren.niceapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;
import com.umeng.message.PushAgent;

// this activity gives a explicit behindContent
public class SlidingMenuActivity extends FragmentActivity {
    /**
     * Helper that joins the sliding menu to this activity; created in onCreate, so every method
     * using it needs onCreate to have run.
     */
    private SlidingActivityHelper slidingHelper;

    /**
     * Adds a view to the behind view
     * 
     * @param params LayoutParams for the view
     */
    public void addBehindView(View v, ViewGroup.LayoutParams params) {
        slidingHelper.setBehindContentView(v, params);
    }

    public void setBehindLayoutRes(int layoutRes) {
        setBehindContentView(getLayoutInflater().inflate(layoutRes, null));
    }
    
    /**
     * Sets whether or not the SlidingMenu is enabled for use.
     * 
     * @param b True to enable, false to disable.
     */
    public void setSlidingEnabled(boolean b) {
        slidingHelper.getSlidingMenu().setSlidingEnabled(b);
    }

    /**
     * Finds the view that was identified by the id attribute from the XML that
     * was processed in onCreate(Bundle).
     * 
     * @return The view if found or null otherwise.
     */
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return slidingHelper.findViewById(id);
    }

    /**
     * Gets the SlidingMenu associated with this activity.
     * 
     * @return the SlidingMenu associated with this activity.
     */
    public SlidingMenu getSlidingMenu() {
        return slidingHelper.getSlidingMenu();
    }

    public void showContent() {
        slidingHelper.showContent();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingHelper = new SlidingActivityHelper(this);
        slidingHelper.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The sliding helper gets key-up first; it handles the key and stops it going to the
        // activity when it returns true.
        boolean b = slidingHelper.onKeyUp(keyCode, event);
        if (b) return b;

        return super.onKeyUp(keyCode, event);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The second argument is true only on KitKat or later.
        slidingHelper.onPostCreate(savedInstanceState, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        slidingHelper.onSaveInstanceState(outState);
    }

    /**
     * Sets the behind view content to the given view, filling its parent.
     * 
     * @param view The desired content to display.
     */
    public void setBehindContentView(View view) {
        addBehindView(view, new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }
    
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Every setContentView overload ends here so the helper always sees the content view; views
     * fill the parent by default.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        slidingHelper.registerAboveContentView(view, params);
    }
}
