/*
 * Turns an activity into one that can be dragged away: it makes the window background transparent,
 * inflates the swipe layout and attaches it after creation. The layout's listener switches the
 * activity to translucent when a swipe starts and back to opaque when scrolling settles at offset
 * zero, both through hidden Activity methods reached by reflection.
 */
package com.calneren.android.swipeback.lib.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.calneren.niceapp.R;
import com.calneren.android.swipeback.lib.SwipeBackLayout;

import java.lang.reflect.Method;

/**
 * 滑动返回辅助类
 * 
 */
public class SwipeBackActivityHelper {
	private Activity activity;

	private SwipeBackLayout swipeBackLayout;

	public SwipeBackActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public View findViewById(int id) {
		if (swipeBackLayout != null)
			return swipeBackLayout.findViewById(id);
		return null;
	}

	public	void onActivityCreate() {
		// Clearing both the window and decor backgrounds leaves nothing painted behind the swipe
		// layout itself.
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		activity.getWindow().getDecorView().setBackgroundDrawable(null);
		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
		swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

			@Override
			public void onSwipeFinished() {
			}

			@Override
			public void onSwipeStarted(int state) {
				convertActivityToTranslucent();
			}

			@Override
			public void onScrollStateChanged(int state, float positionOffset) {
				// Only a report of state 0 with an offset of exactly 0 turns translucency off; any
				// other state or offset leaves it as it is.
				if(state == 0 && positionOffset == 0){
					convertActivityFromTranslucent();
				}
				
			}

		});
	}

	public void onPostCreate() {
		swipeBackLayout.attachToActivity(activity);
		// Starts the activity opaque; translucency is turned on only once a swipe starts.
		convertActivityFromTranslucent();
	}

	/**
	 * @return the swipeBackLayout
	 */
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	/**
	 * 关闭Activity背景透明模式
	 */
	public void convertActivityFromTranslucent() {
		// Any failure, including a missing hidden method, is swallowed, so the call then does
		// nothing.
		try {
			Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
			method.setAccessible(true);
			method.invoke(activity);
		} catch (Throwable t) {
		}
	}

	/**
	 * 设置Activity背景透明
	 */
	public void convertActivityToTranslucent() {
		try {
			Class<?>[] classes = Activity.class.getDeclaredClasses();
			Class<?> translucentConversionListenerClazz = null;
			for (Class<?> clazz : classes) {
				// If no nested class matches, the parameter type stays null; if more than one
				// matches, the last one found wins.
				if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
					translucentConversionListenerClazz = clazz;
				}

			}
			if (Build.VERSION.SDK_INT >= 21) {
				// Android 5.0 and later take an extra ActivityOptions parameter.
				Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
						translucentConversionListenerClazz, ActivityOptions.class);
				method.setAccessible(true);
				// Both the listener and the options are passed as null.
				method.invoke(activity, new Object[]{null, null});
				return;
			}
			Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
					translucentConversionListenerClazz);
			method.setAccessible(true);
			method.invoke(activity, new Object[]{null});
		} catch (Throwable t) {
		}
	}

}
