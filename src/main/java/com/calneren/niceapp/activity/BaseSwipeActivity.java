/*
 * Swipe-back base activity that drops the title bar, reports each creation to the Umeng push agent
 * and offers helpers that return itself as a context or activity.
 */
package com.calneren.niceapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

import com.calneren.android.swipeback.lib.activity.SwipeBackActivity;
import com.umeng.message.PushAgent;

public class BaseSwipeActivity extends SwipeBackActivity {

    /**
     * Created with the activity, so it is bound to the main thread's looper and posted work runs
     * on the UI thread.
     */
    protected Handler handler = new Handler();
    
    protected Context getThisContext() {
        return this;
    }

    protected Activity getThisActivity() {
        return this;
    }

    protected Context getContext() {
        return this;
    }

    protected Activity getActivity() {
        return this;
    }

    protected DisplayMetrics getDisplayMetrics2() {
        DisplayMetrics metric = new DisplayMetrics();
        this.getThisActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        PushAgent.getInstance(this).onAppStart();
    }
}
