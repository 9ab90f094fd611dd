/*
 * Starts installing a downloaded update when the system download manager reports a finished
 * download or a click on its notification. Both paths look for niceapp.apk in the public Downloads
 * folder, check with hasMatchingSignature that it is this app's package signed with the same
 * certificates as the installed copy, and only then open the system package installer on it. On
 * Android 7.0 and later the file is shared through a FileProvider content URI; older versions get
 * a file URI.
 */
package com.calneren.niceapp.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class ApkInstallReceiver extends BroadcastReceiver {
	/**
	 * Returns false for a missing file, an archive the package manager cannot parse, a different
	 * package name, or when either side has no signatures; otherwise the two certificate sets must
	 * be equal.
	 */
	private static boolean hasMatchingSignature(Context context, File apk) {
		if (!apk.isFile()) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Compared as sets, so order does not matter but every certificate must appear on both
			// sides; an APK carrying one extra certificate fails.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null && intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) { //下载完成
			try {
				// The download id in the intent is not read, so any completed download triggers
				// this check of the same file.
				File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "niceapp.apk");
				if (!hasMatchingSignature(context, path)) {
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上 安装新版本
					Uri apkUri = FileProvider.getUriForFile(context, "com.calneren.niceapp.fileprovider", path);//在AndroidManifest中的android:authorities值
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The read grant lets the installer open the content URI, which it could not
					// reach otherwise.
					install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					install.setDataAndType(apkUri, "application/vnd.android.package-archive");
					context.startActivity(install);
				} else {
					Intent intent1 = new Intent(Intent.ACTION_VIEW);
					intent1.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			try {
				File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "niceapp.apk");
				if (!hasMatchingSignature(context, path)) {
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上 安装新版本
					Uri apkUri = FileProvider.getUriForFile(context, "com.calneren.niceapp.fileprovider", path);//在AndroidManifest中的android:authorities值
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// This path also grants write access to the URI, unlike the download-complete
					// path above.
					install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					install.setDataAndType(apkUri, "application/vnd.android.package-archive");
					context.startActivity(install);
				} else {
					Intent intent1 = new Intent(Intent.ACTION_VIEW);
					intent1.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
