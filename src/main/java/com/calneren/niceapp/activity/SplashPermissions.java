package com.calneren.niceapp.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import c.a.a_2;
import c.a.b_2;

import java.lang.ref.WeakReference;

final class SplashPermissions {
	private static final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Continues at once if both permissions are held; otherwise uses the activity's own request
	 * flow or asks the system directly, always with request code 0.
	 */
	static void checkPermissions(SplashActivity activity) {
		if (b_2.a((Context) activity, permissions)) {
			activity.continueStartup();
		} else if (b_2.a(activity, permissions)) {
			activity.requestPermission(new SplashPermissions.SplashPermissionCallback(activity));
		} else {
			ActivityCompat.requestPermissions(activity, permissions, 0);
		}

	}

	static void onPermissionResult(SplashActivity activity, int requestCode, int[] grantResults) {
		switch (requestCode) {
			// Code 0 matches the request made in checkPermissions; other codes are ignored.
			case 0:
				if (b_2.a(grantResults)) {
					activity.continueStartup();
				} else if (!b_2.a(activity, permissions)) {
					activity.showSettingsDialog();
				} else {
					activity.exitApp();
				}
			default:
		}
	}

	/**
	 * Holds the activity weakly so a pending prompt does not keep a finished splash screen alive;
	 * both actions do nothing once it is gone.
	 */
	private static final class SplashPermissionCallback implements a_2 {
		private final WeakReference<SplashActivity> activityRef;

		private SplashPermissionCallback(SplashActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void a() {
			SplashActivity activity = this.activityRef.get();
			if (activity != null) {
				ActivityCompat.requestPermissions(activity, SplashPermissions.permissions, 0);
			}

		}

		@Override
		public void b() {
			SplashActivity activity = this.activityRef.get();
			if (activity != null) {
				activity.exitApp();
			}

		}
	}
}
