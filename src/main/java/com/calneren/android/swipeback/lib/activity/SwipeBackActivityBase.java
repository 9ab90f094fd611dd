package com.calneren.android.swipeback.lib.activity;

import com.calneren.android.swipeback.lib.SwipeBackLayout;

/**
 * Activity 滑动返回基类
 */
public interface SwipeBackActivityBase {
	/**
	 * @return the SwipeBackLayout in the Activity
	 */
	public SwipeBackLayout getSwipeBackLayout();
	
	/**
     * Scroll out contentView and finish the activity
     */
	public void scrollToFinishActivity();
    
    /**
     * Set swipe back enable
     * @param enable
     */
    public void setSwipeBackEnable(boolean enable);
}
