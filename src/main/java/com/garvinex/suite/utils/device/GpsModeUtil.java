/*
 * Reports whether the GPS location provider is enabled and builds an Intent that opens the system
 * location settings screen, which the caller must start.
 */
package com.garvinex.suite.utils.device;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS相关控制类
 */
public class GpsModeUtil {
	private static final String  COMMAND_GPS_ON_1      = "settings put secure location_providers_allowed gps,wifi,network";
	private static final String  COMMAND_GPS_ON_2      = "am broadcast -a android.location.GPS_ENABLED_CHANGE --ez enabled true";
	private static final String  COMMAND_GPS_OFF_1     = "settings put secure location_providers_allowed off";
	private static final String  COMMAND_GPS_OFF_2     = "am broadcast -a android.location.GPS_ENABLED_CHANGE --ez enabled false";
	private Context mContext;
	
	public GpsModeUtil(Context context){
		this.mContext = context;
	}
	
	/**
	 * 是否打开GPS
	 */
	public boolean isGpsOpened() {
		boolean mOpen = false;
		// Any failure, such as a missing location service, yields false rather than an exception.
		try {
			LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			mOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Throwable e) {}
		return mOpen;
	}
	
	/**
	 * 返回用于进入GPS设置页面的Intent。
	 */
	public Intent openGPSSetting() {
		Intent mIntent = new Intent();
		mIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets a non-Activity context, such as a service, start this Intent.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return mIntent;
	}
	
}
