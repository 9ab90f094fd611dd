/*
 * Stand-in for Alibaba's feedback SDK (not served by any registry): the app only initialises it
 * with its key; no feedback service is reached.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {

    public static void init(Application application, String key) {
    }
}
