package com.calneren.niceapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.calneren.android.swipeback.lib.activity.SwipeBackActivity;

/**
 * Base of the swipe-to-go-back screens that draw their own bar: no window title, a main-thread
 * handler, and the context getters that the subclasses use.
 */
public class AbsBaseSwipeBackActivity extends SwipeBackActivity {

    /**
     * Bound to the looper of the thread that constructs the activity.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    protected Context getContext() {
        return this;
    }

    protected Context getThisContext() {
        return this;
    }

    protected Activity getThisActivity() {
        return this;
    }
}
