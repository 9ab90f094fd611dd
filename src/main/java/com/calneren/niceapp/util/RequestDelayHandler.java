/*
 * Throttles requests per tag. A tag may start again only once its last request has ended and a
 * delay has passed since that request started. The delay is 300 ms unless setDelayTime changes it.
 * One map marks tags that are in flight and the other marks tags still inside their delay.
 */
package com.calneren.niceapp.util;

import android.os.Handler;

import java.util.HashMap;

public class RequestDelayHandler {

  private HashMap<Object, Boolean> mRequestintMap = new HashMap<Object, Boolean>();
  private HashMap<Object, Boolean> mDelayRequestMap = new HashMap<Object, Boolean>();
  private Handler mHandler = new Handler();

  private static final int DEFAULT_DETAYL = 300;

  private int mDelayTime = DEFAULT_DETAYL;

  public RequestDelayHandler() {

  }

  public void setDelayTime(int delayTime) {
    mDelayTime = delayTime;
  }


  public synchronized void startRequest(Object tag) {
    mRequestintMap.put(tag, true);
    mDelayRequestMap.put(tag, false);

    // A runnable posted on the handler's looper clears the block after mDelayTime ms. The delay is
    // read at this call, so setDelayTime only affects later starts.
    delayAllowNextRequest(tag);
  }

  public synchronized void endRequest(Object tag) {
    mRequestintMap.remove(tag);
  }

  public synchronized void resetRequest(Object tag) {
    mRequestintMap.remove(tag);
    mDelayRequestMap.remove(tag);
  }

  public synchronized boolean isRequesting(Object tag) {
    Boolean ret = mRequestintMap.get(tag);
    return ret == null ? false : ret;
  }

  public synchronized boolean isAbleToRequest(final Object tag) {
    boolean ret;

    Boolean requesting = mRequestintMap.get(tag);
    Boolean ableToRequest = mDelayRequestMap.get(tag);

    if (requesting == null) {
      requesting = false;
    }

    if (ableToRequest == null) {
      ableToRequest = true;
    }

    // Example: a request starts at 0 ms and ends at 100 ms; this stays false until about 300 ms. A
    // tag never started is allowed.
    ret = !requesting & ableToRequest;
    return ret;
  }

  private void delayAllowNextRequest(final Object tag) {
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        mDelayRequestMap.remove(tag);
      }
    }, mDelayTime);

  }
}
