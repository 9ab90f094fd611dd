/*
 * Activity base that wraps its content in a swipe-to-go-back layout: onCreate builds the helper,
 * onPostCreate attaches the layout, and view lookups fall back to that layout.
 */
package com.calneren.android.swipeback.lib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calneren.android.swipeback.lib.SwipeBackLayout;

/**
 * 支持滑动返回的Activity
 */
public class SwipeBackActivity extends FragmentActivity {

	private SwipeBackActivityHelper helper;

	/**
	 * 是否启用滑动返回
	 */
	public void setSwipeEnabled(boolean enabled) {
		getSwipeBackLayout().setEnableGesture(enabled);
	}

	@Override
	public View findViewById(int id) {
		final View v = super.findViewById(id);
		// helper is null before onCreate, so lookups made earlier use only the normal search.
		if (v == null && helper != null)
			return helper.findViewById(id);
		return v;
	}

	/**
	 * 获取滑动返回布局
	 */
	public SwipeBackLayout getSwipeBackLayout() {
		// Valid only once onCreate has run; before that helper is null.
		return helper.getSwipeBackLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new SwipeBackActivityHelper(this);
		helper.onActivityCreate();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		helper.onPostCreate();
	}

}
