/*
 * Holds one running app entry built by CleanMemoryUtil.getRunningTaskList: package and process
 * names, one pid, system and self flags, and a foreground flag. The entry is filled through one of
 * two init overloads, depending on whether it came from a running process or a started service.
 */
package com.garvinex.suite.utils.memory;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;

/**
 * 进程实体类
 */

public class ProcessItem 
{
	public String       mPackageName;   // 进程的packageName
	public RunningAppProcessInfo mRunningAppProcessInfo;   // 运行的app进程信息
	public boolean      mForegruond;
	public boolean      mIsSys;      // 是否是系统级进程
	public boolean      mIsSelf;     // 是否是该应用本身的进程
	public String       mProcessName;
	public int 			mPid;
	
	public void init( String packageName, String processName, RunningAppProcessInfo runningAppProcessInfo )
	{
		mPackageName = packageName;
		mRunningAppProcessInfo = runningAppProcessInfo;
		mProcessName = processName;
		// 前台或可见进程
		if (mRunningAppProcessInfo.importance >= RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				&& mRunningAppProcessInfo.importance <= RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
			// Lower importance values mean more important processes, so this range covers
			// IMPORTANCE_FOREGROUND (100) through IMPORTANCE_VISIBLE (200).
			mForegruond = true;
		}
	}
	
	public void addPid(int pid){
		// Overwrites rather than accumulates, so only the last pid passed is kept.
		this.mPid=pid;
	}

	 public void init(String packageName, String processName,RunningServiceInfo runningServiceInfo) {
		    mPackageName = packageName;
		    mProcessName = processName;
		    mForegruond = runningServiceInfo.foreground;
		  }
}
