/*
 * Gates splash startup on phone-state and external-storage permissions. Startup continues when
 * both are held; otherwise a system request with code 0 is made, either directly or after the
 * activity shows its rationale. onPermissionResult then chooses between continuing, opening the
 * settings dialog and exiting.
 */
package com.calneren.niceapp.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class SplashPermissions {
	private static final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	static void checkPermissions(SplashActivity activity) {
		if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
			activity.continueStartup();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
			activity.requestPermission(new SplashPermissions.SplashPermissionCallback(activity));
		} else {
			ActivityCompat.requestPermissions(activity, permissions, 0);
		}

	}

	static void onPermissionResult(SplashActivity activity, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case 0:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					activity.continueStartup();
				} else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
					activity.showSettingsDialog();
				} else {
					activity.exitApp();
				}
			default:
		}
	}

	private static final class SplashPermissionCallback implements PermissionRequest {
		/**
		 * Weak so the pending request does not keep a destroyed activity alive; both actions do
		 * nothing once it is gone.
		 */
		private final WeakReference<SplashActivity> activityRef;

		private SplashPermissionCallback(SplashActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void proceed() {
			SplashActivity activity = this.activityRef.get();
			if (activity != null) {
				ActivityCompat.requestPermissions(activity, SplashPermissions.permissions, 0);
			}

		}

		@Override
		public void cancel() {
			SplashActivity activity = this.activityRef.get();
			if (activity != null) {
				activity.exitApp();
			}

		}
	}
}
