/*
 * Gives code outside any component an application Context, falling back to the NiceAppApplication
 * singleton while the static field is null. It also reads this package's installed version code
 * through that context.
 */
package com.calneren.niceapp.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calneren.niceapp.application.NiceAppApplication;

public class AppContextHolder {

    private static Application application;

    /**
     * The running application, unless the static field is assigned elsewhere.
     */
    public static Context getAppContext() {
        return application != null ? application : NiceAppApplication.getInstance();
    }

    /**
     * Returns 0 when the package manager cannot find this app's own package info; the stack trace
     * is printed and nothing is thrown.
     */
    public static int getVersionCode() {

        int versionCode = 0;

        try {
            versionCode = getAppContext().getPackageManager()
                    .getPackageInfo(getAppContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
}
