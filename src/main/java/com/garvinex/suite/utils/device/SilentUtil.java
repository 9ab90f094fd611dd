/*
 * Reads the ringer mode and moves it one step through one of three orderings via AudioManager, the
 * caller picking which; each toggle reads the current mode through getSilentStatus first.
 */
package com.garvinex.suite.utils.device;

import android.content.Context;
import android.media.AudioManager;

/**
 * 静音模式控制类
 */
public class SilentUtil {
	private Context mContext;
	private AudioManager mAudioManager;
	
	public SilentUtil(Context context){
		this.mContext = context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	/**
	 * 得到声音模式：响铃、震动、静音
	 */
	public int getSilentStatus(){
		try {
			return mAudioManager.getRingerMode();
		} catch (Throwable e) {
			// A failed read counts as normal ringing, so a toggle then acts as if starting from
			// the normal case.
			return AudioManager.RINGER_MODE_NORMAL;
		}	
	}
	
	/**
	 * 设置声音模式为：静音->震动->响铃->静音 方式轮换
	 */
	public void setSilentMode(){
		// Starting from normal, three calls give silent, vibrate, then normal again; a mode
		// matching no case is left unchanged.
		switch (this.getSilentStatus()) {
		case AudioManager.RINGER_MODE_NORMAL:
			// setRingerMode is not inside a try, so its exceptions reach the caller.
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		case AudioManager.RINGER_MODE_SILENT:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;
		}
		
	}
	
	/**
	 * MIUI V6环境下的静音模式切换：响铃->静音，静音或震动->响铃。
	 */
	public void setSilentModeForMiuiV6(){
		switch (this.getSilentStatus()) {
		case AudioManager.RINGER_MODE_NORMAL:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		case AudioManager.RINGER_MODE_SILENT:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		}
		
	}
	
	/**
	 * Android V21 设置声音模式为：响铃->震动，静音或震动->响铃。
	 */
	public void setSilentModeForV21(){
		switch (this.getSilentStatus()) {
		case AudioManager.RINGER_MODE_NORMAL:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		case AudioManager.RINGER_MODE_SILENT:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		}
	}
	
	
}
