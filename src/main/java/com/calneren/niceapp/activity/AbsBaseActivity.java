/*
 * Base for plain fragment activities: removes the window title unless DeviceUtils reports a smart
 * bar, hides any platform action bar, and offers a shared Handler plus accessors that return this
 * activity as a Context or an Activity.
 */
package com.calneren.niceapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.calneren.niceapp.constant.ApiConstants;
import com.garvinex.suite.utils.device.DeviceUtils;

public abstract class AbsBaseActivity extends FragmentActivity implements ApiConstants {
	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DeviceUtils.hasSmartBar()) {
			// This must run before any content is set, so subclasses set their content only after
			// super.onCreate returns.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	protected Context getContext() {
		return this;
	}

	protected Activity getActivity() {
		return this;
	}

}
