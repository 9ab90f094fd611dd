package com.calneren.niceapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Base of the full-window screens without a title or a swipe-back gesture: a main-thread handler
 * and the references that the subclasses hand to helpers.
 */
public class BaseWindowActivity extends FragmentActivity {

    /**
     * Bound to the looper of the thread that constructs the activity.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, since a window feature cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    protected Context getContextRef() {
        return this;
    }

    protected Activity getActivityRef() {
        return this;
    }
}
