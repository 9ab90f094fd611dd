/*
 * Handles airplane mode in two ways depending on API level. Above API 16, setFlightMode only
 * builds an intent for a settings screen, which the caller must start. At or below API 16, it
 * flips the system setting itself, broadcasts the change and returns null. isFlightModeEnabled
 * reads the same setting, from Settings.Global above API 16 and Settings.System otherwise, and
 * reports false on any error.
 */
package com.garvinex.suite.utils.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class AirplaneModeUtil {

    private Context mContext;
    private static final String COMMAND_FLIGHT_MODE_1 = "settings put global airplane_mode_on";
    private static final String COMMAND_FLIGHT_MODE_2 = "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state";

    public AirplaneModeUtil(Context context) {
        this.mContext = context;
    }

    public Intent setFlightMode() {
        if (Build.VERSION.SDK_INT > 16) {
            // 4.2及以上系统只返回进入设置页的Intent
            try {
                // Devices matched by these DeviceUtils checks get the general settings screen
                // instead of the airplane mode screen.
                if (DeviceUtils.isEmotionUI2(mContext) || DeviceUtils.isSumsungCorePrime()) {
                    try {
                        Intent settings = new Intent("android.settings.SETTINGS");
                        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return settings;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                Intent settings = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return settings;
            } catch (ActivityNotFoundException anfe) {
                try {
                    Intent settings = new Intent("android.settings.SETTINGS");
                    settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return settings;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } else {
            // The current state is read before the write, and the broadcast carries the new state.
            // For example, when airplane mode was on, 0 is written and state=false is sent.
            boolean isOpen = isFlightModeEnabled();
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
                    isOpen ? 0 : 1);
            // 广播飞行模式信号的改变，让相应的程序可以及时更新
            Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("state", !isOpen);
            mContext.sendBroadcast(intent);
        }
        return null;
    }

    public boolean isFlightModeEnabled() {
        try {
            if (Build.VERSION.SDK_INT > 16) {
                // From API 17, airplane mode is stored under Settings.Global, so reading
                // Settings.System there would miss it.
                return Settings.Global.getInt(mContext.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            } else {
                return Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) == 1;
            }
        } catch (Throwable e) {
        }
        return false;
    }
}
