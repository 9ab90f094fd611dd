/*
 * Base JSON response handler for SDK requests: subclasses supply parseResponse, and the class
 * carries a cancel flag callers can set and read.
 */
package com.garvinex.sdk.analytics.api;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

public abstract class MyJsonHttpResponseHandler extends BaseJsonHttpResponseHandler<Object> {

    /**
     * Only stored and returned here; the shown code never acts on it.
     */
    protected boolean isCancelRequest = false;

    public boolean isCancelRequest() {
        return isCancelRequest;
    }

    public void setCancelRequest(boolean isCancelRequest) {
        this.isCancelRequest = isCancelRequest;
    }

    // 子类将实现这个方法，处理返回，如果返回有错误，则直接抛出异常
    @Override
    protected abstract Object parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable;
}
