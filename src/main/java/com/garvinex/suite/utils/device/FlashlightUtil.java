/*
 * Drives the camera's torch through the legacy android.hardware.Camera API, either as a steady
 * light or as a repeating blink pattern on a background thread. initFlashlight opens the camera
 * once and binds it to the caller's SurfaceView. turnOnFlashlight then sets torch mode and starts
 * the preview. openSOS starts a thread that runs organizeTurnOnSOS, which plays three pattern
 * strings and then recurses. That loop stops when its thread is interrupted, when mStopRunSOS is
 * set, or when mSOSThread no longer refers to it. Registered listeners hear of on, off and
 * failure.
 */
package com.garvinex.suite.utils.device;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class FlashlightUtil {
	
	private Context mContext;
	
	private boolean mIsFlightOpen = false;
	
	private Camera mCamera;

	/**
	 * Result of the last open attempt; left unchanged when a camera is already held, so callers
	 * read it to decide whether to drive mCamera.
	 */
	private boolean mOpenCameraSuccessful = false;//强调打开相机是否成功
	
	/**
	 * Null until the first registration; every notify loop checks for null first.
	 */
	private List<FlashLightListener> listenerList;

	public FlashlightUtil(Context context){
		mContext = context;
	}

	/**
	 * On any failure it releases what was opened, clears the camera and flags, and reports
	 * onTurnFail.
	 */
	private synchronized void initFlashlight(SurfaceView mPreviewSurfaceView){

		if (mCamera == null) {
			try {			
				
				try {
					
					// Camera.open() returns null with no back-facing camera; setPreviewDisplay
					// then throws and the outer catch reports failure.
					mCamera = Camera.open();
					
				} catch (Exception e) {
					
					e.printStackTrace();
					mCamera  = Camera.open(0);//尝试换一种方式打开相机，增加成功打开手电的概率
				}
				
				SurfaceHolder mSurfaceHolder = mPreviewSurfaceView.getHolder();
				mCamera.setPreviewDisplay(mSurfaceHolder);
				mOpenCameraSuccessful = true;
			} catch (Exception e) {
				e.printStackTrace();
				
				mIsFlightOpen = false;
				if (mCamera != null) {
					mCamera.release();
				}
				mCamera = null;
				mOpenCameraSuccessful = false;
				if(listenerList !=null){
					for(int i=0; i<listenerList.size(); i++){
					    listenerList.get(i).onTurnFail();
					}
				}
			}
		}
	}
	
	synchronized public void turnOnFlashlight(SurfaceView mPreviewSurfaceView) {
			try {
				// Dropping the SOS thread makes its isSameThread checks fail, so its loop ends
				// while the camera stays held for reuse here.
				stopFlashlightSOS();
				initFlashlight(mPreviewSurfaceView);
				
				if(mOpenCameraSuccessful){
					Parameters mParameters = mCamera.getParameters(); // 获取相机实例的参数
					mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH); // 设置闪光灯为常亮模式
					mCamera.setParameters(mParameters);
					mCamera.startPreview(); // 开启预览
					mIsFlightOpen = true;
					if(listenerList !=null){
						for(int i=0; i<listenerList.size(); i++){
						    listenerList.get(i).onTurnOn();
						}
					}
				}
				
			} catch (Throwable e) {
				if(listenerList !=null){
					for(int i=0; i<listenerList.size(); i++){
					    listenerList.get(i).onTurnFail();
					}
				}
			}
	}
	
	/**
	 * closeSOS already fires onTurnOff, so listeners get it twice when a camera is held; the
	 * camera is released, so the next turn-on reopens it.
	 */
	public void turnOffFlashlight() {
		try {
			closeSOS();
			if (mCamera != null) {
				Parameters mParameters = mCamera.getParameters();
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParameters);
				mCamera.release();
				mCamera = null;
				mIsFlightOpen = false;
				if(listenerList !=null){
					for(int i=0; i<listenerList.size(); i++){
					    listenerList.get(i).onTurnOff();
					}
				}
			}
		} catch (Throwable e) {}
	}
	
	public void releaseFlashlight(){
		try {
			turnOffFlashlight();
			// Reached with a camera only when turnOffFlashlight threw before clearing mCamera.
			if(mCamera != null){
				mCamera.stopPreview();
				mCamera.release();
			}
			mCamera = null;
		} catch (Throwable e) {}
	}
	
	/**
	 * 注册手电筒状态监听器。
	 * @param flashLightListener 手电筒状态监听器
	 */
	public void registerFlashLightListener(FlashLightListener flashLightListener){
		if(listenerList == null){
			listenerList = new ArrayList<FlashLightListener>();
		}
		listenerList.add(flashLightListener);
	}
	
	/**
	 * 注销手电筒状态监听器
	 * @param flashLightListener 手电筒状态监听器
	 */
	public void unRegisterFlashLightListener(FlashLightListener flashLightListener){
		if(listenerList != null && flashLightListener !=null){
			// List.remove drops only the first matching entry.
			listenerList.remove(flashLightListener);
		}
	}
	
	//调整SOS发光状态的延时时间，魅族机型使用300
    private final int mShortBlinkDelay = 250;
	/**
	 * 300 ms when the DeviceUtils check passes, otherwise 250 ms; the long delay stays 400 ms.
	 */
	private int getShortBlinkDelay() {
		if(DeviceUtils.isMeizu())
			return 300;
		
		return mShortBlinkDelay;
	}
	private final int mLongBlinkDelay = 400;
	
	private Thread mSOSThread;
	/**
	 * Set by closeSOS and organizeCloseSOS; cleared by a new SOS thread just before its loop
	 * starts.
	 */
	private boolean mStopRunSOS = false;
	
	private boolean isStopRunSOS()
	{
		return mStopRunSOS;
	}
	
	/**
	 * Unlike closeSOS, leaves mStopRunSOS alone and notifies no one.
	 */
	private void stopFlashlightSOS(){
		if (mSOSThread != null) {
			mSOSThread.interrupt();
			mSOSThread = null;
		}
	}
	
	//触发SOS线程，避免ANR
	synchronized public void openSOS(final SurfaceView mPreviewSurfaceView){
		stopFlashlightSOS();//中断上次的线程，避免线程残留

		mSOSThread = new Thread()
		{
			
			@Override
			public void run()
			{
				super.run();
				initFlashlight(mPreviewSurfaceView);
				if(mOpenCameraSuccessful){
					mIsFlightOpen = true;
					if(listenerList !=null){
						for(int i=0; i<listenerList.size(); i++){
							listenerList.get(i).onTurnOn();
						}
					}
					// Cleared so a flag left by an earlier closeSOS does not end the new run at
					// its first check.
					mStopRunSOS = false;
					organizeTurnOnSOS(mPreviewSurfaceView);
				}
			}
		};
		
		mSOSThread.start();
	}
	
	/**
	 * Notifies onTurnOff even with no active run; setting the flag before the interrupt lets a
	 * sleeping thread's catch in flashlightSleep close the camera.
	 */
	public void closeSOS(){
		mStopRunSOS = true;
		
		if (mSOSThread != null) {
			mSOSThread.interrupt();
			mSOSThread = null;
		}
		if(listenerList !=null){
			for(int i=0; i<listenerList.size(); i++){
			    listenerList.get(i).onTurnOff();
			}
		}
	}
	
	/**
	 * Re-interrupts the current thread so later continueSOSOperate checks fail; with no camera it
	 * only sets the flags.
	 */
	private void organizeCloseSOS(){
		try {
			Thread.currentThread().interrupt();
			mStopRunSOS = true;
			
			if (mCamera != null) {
				Parameters mParameters = mCamera.getParameters();
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParameters);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				mIsFlightOpen = false;
				if(listenerList !=null){
					for(int i=0; i<listenerList.size(); i++){
					    listenerList.get(i).onTurnOff();
					}
				}
			}
		} catch (Throwable e) {}
	}

	private static boolean isInterrupted()
	{
		return Thread.currentThread() == null || Thread.currentThread().isInterrupted();
	}
	
	private boolean stopSOSOperate()
	{
		return isInterrupted() || isStopRunSOS();
	}
	
	private boolean isSameThread()
	{
		long currThreadId = Thread.currentThread() == null ? 0 : Thread.currentThread().getId();
		// Thread ids are positive, so a null mSOSThread maps to 0 and never matches.
		long sosThreadId = mSOSThread == null ? 0 : mSOSThread.getId();
		
		return currThreadId == sosThreadId;
	}
	
	private boolean continueSOSOperate()
	{
		return !isInterrupted() && !isStopRunSOS();
	}
	
	/**
	 * One cycle takes 2150 + 3150 + 2300 = 7600 ms at 250 ms steps, 8400 ms at 300. When
	 * isSameThread fails it returns without closing, leaving the camera held.
	 */
	private void organizeTurnOnSOS(SurfaceView mPreviewSurfaceView){
		
		if(continueSOSOperate()){
			
			if(isSameThread()){
				//第一组短闪烁
				if(continueSOSOperate()){
					turnOnFirstShortSOS(mPreviewSurfaceView);
					if(isSameThread()){
						//长闪烁
						if(continueSOSOperate()){
							turnOnLongSOS(mPreviewSurfaceView);
							if(isSameThread()){
								//第二组短闪烁
								if(continueSOSOperate()){
									turnOnSecondShortSOS(mPreviewSurfaceView);
									if(isSameThread()){
										//循环前要判断线程是否被销毁
										organizeTurnOnSOS(mPreviewSurfaceView);
									}
								}else{
									organizeCloseSOS();
								}
							}
						}else{
							organizeCloseSOS();
						}
					}
				}else{
					organizeCloseSOS();
				}
			}
		}else{
			organizeCloseSOS();
		}
	}
	
	/**
	 * Reopens a released camera and returns unlit if the open yields null; every call re-sets
	 * torch mode and restarts the preview.
	 */
	private void turnOnSOS(SurfaceView mPreviewSurfaceView)throws Throwable{		
		if (mCamera == null) {
			
			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				mCamera  = Camera.open(0);//尝试换一种方式打开相机，增加成功打开手电的概率
			}
			
			if(mCamera == null){
				//此处保证不对空的对象尝试操作
				return;
			}
			SurfaceHolder mSurfaceHolder = mPreviewSurfaceView.getHolder();
			mCamera.setPreviewDisplay(mSurfaceHolder);
		}
		
		Parameters mParameters = mCamera.getParameters();
		mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(mParameters);
		mCamera.startPreview();
			
	}
	
	/**
	 * Only switches the flash off; camera and preview stay for the next '0' step.
	 */
	private void turnOffSOS()throws Throwable
	{
		if (mCamera != null) {
			Parameters mParameters = mCamera.getParameters();
			mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(mParameters);
		}
	}
	
    private void turnOnFirstShortSOS(SurfaceView mPreviewSurfaceView){
		// '1' is off and '0' on, each followed by the short delay; '2' is a 400 ms pause: 7 × 250
		// + 400 = 2150 ms.
		String shortStr = "10101012";
		int len = shortStr.length();
		//如果中途被销毁直接结束循环
		for(int i=0; i<len && isSameThread(); i++){
			if(stopSOSOperate()){
				organizeCloseSOS();
				break;
			}
			
			if(shortStr.charAt(i) == '0'){
				try {
					turnOnSOS(mPreviewSurfaceView);
				} catch (Throwable e) {
				}
				flashlightSleep(getShortBlinkDelay());
			}
			else if(shortStr.charAt(i) == '1'){
				try {
					turnOffSOS();
				} catch (Throwable e) {}
				flashlightSleep(getShortBlinkDelay());
			}
			else{
				flashlightSleep(mLongBlinkDelay);
			}
		}
    }
    
    private void turnOnLongSOS(SurfaceView mPreviewSurfaceView){
		// Here '0' and '1' hold 400 ms and '2' is the short pause: 3 × (400 + 400 + 250) = 3150
		// ms.
		String shortStr = "012012012";
		int len = shortStr.length();
		//如果中途被销毁直接结束循环
		for(int i=0; i<len && isSameThread(); i++){
			if(stopSOSOperate()){
				organizeCloseSOS();
				break;
			}
			
			if(shortStr.charAt(i) == '0'){
				try {
					turnOnSOS(mPreviewSurfaceView);
				} catch (Throwable e) {}
				flashlightSleep(mLongBlinkDelay);
			}
			else if(shortStr.charAt(i) == '1'){
				try {
					turnOffSOS();
				} catch (Throwable e) {}
				flashlightSleep(mLongBlinkDelay);
			}
			else{
				flashlightSleep(getShortBlinkDelay());
			}
		}

    }
    
    private void turnOnSecondShortSOS(SurfaceView mPreviewSurfaceView){
		// Six short steps then two 400 ms pauses: 6 × 250 + 800 = 2300 ms.
		String shortStr = "01010122";
		int len = shortStr.length();
		//如果中途被销毁直接结束循环
		for(int i=0; i<len && isSameThread(); i++){
			if(stopSOSOperate()){
				organizeCloseSOS();
				break;
			}
		
			if(shortStr.charAt(i) == '0'){
				try {
					turnOnSOS(mPreviewSurfaceView);
				} catch (Throwable e) {}
				flashlightSleep(getShortBlinkDelay());
			}
			else if(shortStr.charAt(i) == '1'){
				try {
					turnOffSOS();
				} catch (Throwable e) {}
				// SystemClock.sleep waits through an interrupt and restores the flag afterwards,
				// so a stop here is seen at the next loop check.
				SystemClock.sleep(getShortBlinkDelay());
			}
			else{
				flashlightSleep(mLongBlinkDelay);
			}
		}
    }
    
    /**
     * Does nothing on a thread that is no longer mSOSThread. It closes the camera instead of
     * sleeping when a stop was requested, or when the sleep is interrupted by a stop request.
     */
    private void flashlightSleep(long time){
    	try {
			if(isSameThread()){
				if(stopSOSOperate()){
					organizeCloseSOS();
				}else{
					Thread.sleep(time);
				}
			}
		} catch (InterruptedException e) {
			// Thread.sleep clears the interrupt flag when it throws; an interrupt from
			// stopFlashlightSOS closes nothing, and the loop ends at its next isSameThread check.
			if(isStopRunSOS()){
				organizeCloseSOS();
			}
		} 
    }
	
    /**
     * Also true throughout an SOS run, including its off phases.
     */
    public boolean isFlashlightOpen() {
		return mIsFlightOpen;
	}
    
	/**
	 * 手电筒状态监听器
	 */
	public static interface FlashLightListener {
		 
		/**
		 * 关闭闪光灯时的回调接口。
		 */
		public void onTurnOff();
		
		/**
		 * 打开闪光灯时的回调接口。
		 */
		public void onTurnOn();
		
		/**
		 * 打开闪光灯失败时的回调接口。
		 */
		public void onTurnFail();
	}
}
