/*
 * Checks and toggles Wi-Fi through WifiManager and opens the Wi-Fi settings screen; each toggle
 * acts only when the state differs and reports whether the request was accepted.
 */
package com.garvinex.suite.utils.device;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * WIFi相关控制类
 */
public class WifiUtil {
	private Context mContext;

	private WifiManager mWifiManager;

	public WifiUtil(Context context) {
		this.mContext = context;
		this.mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 返回当前WIFI是否在开启状态
	 * 
	 * @return true 表示wifi状态为已打开
	 */
	public boolean isEnabled() {
		boolean isEnabled = false;
		try {
			// Only the fully enabled state counts; enabling, unknown, or any exception reads as
			// false.
			isEnabled = mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
		} catch (Throwable e) {}

		return isEnabled;
	}

	/**
	 * 打开WIFI
	 * 
	 * @return  true 表示成功  false 表示失败
	 */
	public boolean openWifi() {
		boolean openStates = true;
		if (!mWifiManager.isWifiEnabled()) {
			try {
				openStates = mWifiManager.setWifiEnabled(true);
				// A refused request is thrown and caught, ending in the same false as an
				// exception; already-on returns true without calling setWifiEnabled.
				if (!openStates)
					throw new Exception();
			} catch (Exception e) {
				openStates = false;
			}
		}
		return openStates;
	}

	/**
	 * 关闭WIFI
	 * 
	 * @return true 表示成功  false 表示失败
	 */
	public boolean closeWifi() {
		boolean closeStates = true;
		if (mWifiManager.isWifiEnabled()) {
			try {
				closeStates = mWifiManager.setWifiEnabled(false);
				if (!closeStates)
					throw new Exception();
			} catch (Exception e) {
				closeStates = false;
			}
		}
		return closeStates;
	}

	/**
	 * 跳转至手机设置WLAN页面
	 */
	public void redictToSettings() {
		try {
			Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Failure to start the activity is swallowed.
			mContext.startActivity(it);
		} catch (Exception e) {}
	}
	
}
