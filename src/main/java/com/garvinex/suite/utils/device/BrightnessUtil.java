/*
 * Reads and writes screen brightness and the brightness mode through Settings.System, using the
 * context's content resolver. The start and stop methods switch the mode and return whether the
 * write succeeded.
 */
package com.garvinex.suite.utils.device;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

public class BrightnessUtil {
    private Context mContext;
    private PowerManager mPowerManager;

    public BrightnessUtil(Context context) {
        mContext = context;
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }


    public boolean startAutoBrightness() {
        return Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public boolean stopAutoBrightness() {
        return Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public int getAutoBrightness() {
        try {
            return Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing mode setting is reported as manual.
        return Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
    }

    public void setScreenLightValue(int v) {
        Uri mBrightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, v);
        // Notifying the brightness URI after the write lets observers registered on that URI
        // re-read the value.
        mContext.getContentResolver().notifyChange(mBrightnessModeUri, null);
    }

    public int getScreenLightValue() {
        int light = 0;
        try {
            // The default of 0 applies when the setting is absent, and 0 is also returned on any
            // error.
            light = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return light;
    }
}
