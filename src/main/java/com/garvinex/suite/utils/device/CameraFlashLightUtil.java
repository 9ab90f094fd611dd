/*
 * Switches the camera flash into torch mode and back using the legacy Camera API. The camera, the
 * on flag and the listener list are static, so one torch is shared across the process.
 * openFlashlight and turnOff are synchronized on the class and must be paired, since only turnOff
 * releases the camera. Listeners are notified of each on, off or failure event in registration
 * order.
 */
package com.garvinex.suite.utils.device;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class CameraFlashLightUtil {
    private static boolean mIsFlightOpen = false;
    private static Camera mCamera;

    private static List<FlashLightListener> listenerList;

    public interface FlashLightListener{
        void onTurnOn();
        void onTurnOff();
        void onTurnFail();

    }

    /**
     * An already open camera is reused, so a second call only reapplies torch mode and restarts
     * the preview.
     */
    public static synchronized boolean openFlashlight(SurfaceView surfaceView) {
        try {

            if (mCamera == null) {
                try {
                    try {
                        // If the no-argument open throws, camera index 0 is tried instead. A null
                        // result returns false without notifying listeners.
                        mCamera = Camera.open();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCamera = Camera.open(0);
                    }

                    if (mCamera == null) {
                        return false;
                    }

                    // 先设置预览界面，再设置闪光灯参数并开始预览
                    SurfaceHolder mSurfaceHolder = surfaceView.getHolder();
                    // The preview surface is attached before torch mode is set and startPreview
                    // runs. A failure at this step notifies onTurnFail and returns false.
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listenerList != null){
                        for (int i = 0; i < listenerList.size(); i++){
                            listenerList.get(i).onTurnFail();
                        }
                    }
                    return false;
                }
            }
            if (mCamera != null) {
                Camera.Parameters mParameters = mCamera.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParameters);
                mCamera.startPreview();

                mIsFlightOpen = true;
                if (listenerList != null){
                    for (int i = 0; i < listenerList.size(); i++){
                        listenerList.get(i).onTurnOn();
                    }
                }
                return true;
            }
        } catch (Throwable t) {
            if (listenerList != null){
                for (int i = 0; i < listenerList.size(); i++){
                    listenerList.get(i).onTurnFail();
                }
            }
        }
        return false;
    }

    public static synchronized boolean turnOff() {
        try {
            // Returns true when no camera is open and after a full release; only a thrown error
            // gives false. Nulling mCamera after release makes the next openFlashlight open the
            // camera afresh.
            if (mCamera != null) {
                Camera.Parameters mParameters = mCamera.getParameters();
                if (mParameters.getFlashMode() != Camera.Parameters.FLASH_MODE_OFF) {
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(mParameters);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mIsFlightOpen = false;

                    if (listenerList != null){
                        for (int i = 0; i < listenerList.size(); i++){
                            listenerList.get(i).onTurnOff();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    public static void registerFlashLightListener(FlashLightListener flashLightListener){
        if (listenerList == null){
            listenerList = new ArrayList<>();
        }
        // A listener added twice is notified once per registration, and each unregister call
        // removes one occurrence.
        listenerList.add(flashLightListener);
    }

    public static void unRegisterFlashLightListener(FlashLightListener flashLightListener){
        if (listenerList != null && flashLightListener != null){
            listenerList.remove(flashLightListener);
        }
    }

    public static boolean isFlashlightOpen() {
        return mIsFlightOpen;
    }

}
