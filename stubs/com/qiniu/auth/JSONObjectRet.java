/*
 * Stand-in for the Qiniu upload SDK 6.x's JSONObjectRet (see com.qiniu.io.IO): the upload's
 * result, the service's JSON reply or the failure.
 */
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

    public abstract void onSuccess(JSONObject reply);

    public abstract void onFailure(Exception error);
}
