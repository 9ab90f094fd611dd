/*
 * Base for upload reply handlers: subclasses turn the raw reply text into a result object.
 */
package com.garvinex.sdk.analytics.net;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

public abstract class JsonResponseHandler extends BaseJsonHttpResponseHandler<Object> {
    protected boolean succeeded = false;

    @Override
    protected abstract Object parseResponse(String response, boolean isFailure);
}
