package com.garvinex.sdk.analytics.net;

import com.loopj.android.http.g;

/**
 * Subclasses turn the raw response text into the result object passed to the success and failure
 * callbacks.
 */
public abstract class JsonResponseHandler extends g<Object> {
    protected boolean succeeded = false;

    @Override
    protected abstract Object a(String response, boolean isFailure);
}
