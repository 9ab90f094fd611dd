/*
 * Reads and toggles the default Bluetooth adapter and opens the Bluetooth settings screen. The
 * adapter is fetched once in the constructor and can be null. getBluetoothStatus maps a null
 * adapter to 0 and any thrown error to STATE_OFF. setBluetoothStatus reads that status and issues
 * the opposite request.
 */
package com.garvinex.suite.utils.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class BluetoothUtil {

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;

    public BluetoothUtil(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public int getBluetoothStatus() {
        try {
            return mBluetoothAdapter == null ? 0 : mBluetoothAdapter
                    .getState();
        } catch (Throwable e) {
        }
        return BluetoothAdapter.STATE_OFF;
    }

    public boolean setBluetoothStatus() {
        boolean success = true;
        try {
            // An adapter that is on or turning on is disabled, and one that is off or turning off
            // is enabled. A false return from enable or disable is turned into an exception, so
            // the method reports false.
            switch (getBluetoothStatus()) {
                case BluetoothAdapter.STATE_OFF:// 关闭状态
                    boolean isSucc1 = mBluetoothAdapter.enable();
                    if (!isSucc1) {
                        throw new Exception();
                    }
                    break;
                case BluetoothAdapter.STATE_ON: // 开启状态
                    boolean isSucc = mBluetoothAdapter.disable();
                    if (!isSucc) {
                        throw new Exception();
                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_ON: // 开启中
                    boolean isSucc2 = mBluetoothAdapter.disable();
                    if (!isSucc2) {
                        throw new Exception();
                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF: // 关闭中
                    boolean isSucc3 = mBluetoothAdapter.enable();
                    if (!isSucc3) {
                        throw new Exception();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public void redictToSettings() {
        try {
            // A failure to start the settings screen is ignored.
            Intent settings = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(settings);
        } catch (Exception e) {
        }
    }
}
