/*
 * Base for screens with a side navigation menu. onCreate installs the menu frame, attaches or
 * recovers the navigation fragment, and sets the sliding menu's offset, touch areas and scale
 * animation. The back key is taken over: while the menu is closed, a press opens it. While it is
 * open, two presses within two seconds stop ShareSDK, post an app exit event and finish the
 * activity.
 */
package com.calneren.niceapp.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.calneren.niceapp.R;
import com.calneren.niceapp.activity.fragment.SideNavigationFragment;
import com.calneren.niceapp.bus.BusProvider;
import com.calneren.niceapp.bus.event.AppExitEvent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public abstract class AbsBaseSlidingMenuActivity extends BaseSlidingFragmentActivity {

	protected SideNavigationFragment mFragment;
	protected Handler mHandler = new Handler();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setBehindContentView(R.layout.menu_frame);
		// A restored activity already has the fragment re-added by the fragment manager, so it is
		// looked up here instead of creating a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFragment = new SideNavigationFragment();
			t.replace(R.id.menu_frame, mFragment);
			t.commit();
		} else {
			mFragment = (SideNavigationFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}

		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(false);

		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setBehindCanvasTransformer(transformer);
		sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setSlidingActionBarEnabled(false);
	}

	SlidingMenu.CanvasTransformer transformer = new SlidingMenu.CanvasTransformer() {

		public void transformCanvas(Canvas canvas, float percentOpen) {
			// Scales the menu about the canvas centre, from 75 percent when closed to full size
			// when open; percentOpen 0.5 gives 0.875.
			float scale = (float) (percentOpen * 0.25 + 0.75);
			canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
		}
	};


	protected Context getContext(){
		return this;
	}

	protected Activity getActivity() {
		return this;
	}

	/**
	 * 切换侧边栏和普通页面
	 */
	public abstract void switchFragment(Fragment fragment);

	/** 已按过一次返回键，等待再次按下退出 */
	private boolean isQuitAppRequest = false;

	/**
	 * 点击back按键再按2次后推出程序
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ok = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the menu closed, back only opens it and leaves isQuitAppRequest unchanged.
			if (!getSlidingMenu().isMenuShowing()) {
				getSlidingMenu().showMenu();
			} else if (this.isQuitAppRequest) {
				if (getApplicationContext() != null) {
					try {
						ShareSDK.stopSDK(getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				BusProvider.getInstance().post(new AppExitEvent());
				finish();
			} else {
				this.isQuitAppRequest = true;
				Toast.makeText(this, R.string.click_twice_quit, Toast.LENGTH_SHORT).show();
				// Clears the flag after 2000 ms, so a second press after that shows the toast
				// again instead of exiting.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isQuitAppRequest = false;
					}
				}, 2000);
			}
		} else {
			ok = super.onKeyUp(keyCode, event);
		}
		return ok;
	}

}
