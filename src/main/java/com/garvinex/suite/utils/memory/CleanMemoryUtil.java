/*
 * Reads device and per-process memory figures from ActivityManager, with /proc/meminfo as the
 * fallback for total memory. It also builds a list of running apps that may be cleaned, kills
 * them, and switches a package's boot and broadcast receivers on or off through root shell
 * commands. getRunningTaskList makes one ProcessItem per package, first from running processes and
 * then from started services, and passes each new package through isNeedCleanApp. isNeedCleanApp
 * checks the own package, the prefix whitelist, the launcher, the keyboard and a fixed name list.
 * killProcessesAsync takes that list and skips items flagged as system or self. The class keeps no
 * mutable state.
 */
package com.garvinex.suite.utils.memory;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.shell.ShellUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CleanMemoryUtil {
	
	/**
	 * get the memory info of every running process.
	 * 
	 * @param context
	 * 
	 * @return Map<String, List<Debug.MemoryInfo>> a HashMap keyed by process name
	 */
	public static Map<String, List<Debug.MemoryInfo>> getMemoryInfoByProcess(Context context) {

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		// Maps pid to process name; the TreeMap makes the loop below query pids in ascending
		// order.
		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
			pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
		}
		Collection<Integer> keys = pidMap.keySet();
		Map<String, List<Debug.MemoryInfo>> memoryInfoMap = new HashMap<String, List<Debug.MemoryInfo>>();
		for (int key : keys) {
			List<Debug.MemoryInfo> memoryInfoList = new LinkedList<Debug.MemoryInfo>();
			int pids[] = new int[1];
			pids[0] = key;
			// Each pid is queried on its own, so each list normally holds the single MemoryInfo
			// returned for that pid.
			Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
			for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
				memoryInfoList.add(pidMemoryInfo);
			}
			// Keyed by process name, so if two pids report the same name, the entry for the higher
			// pid replaces the earlier one.
			memoryInfoMap.put(pidMap.get(key), memoryInfoList);
		}
		return memoryInfoMap;

	}
	  
	/** /proc/meminfo 行格式  */
    private static final Pattern PROCFS_MEMFILE_FORMAT = Pattern
            .compile("^([a-zA-Z]*):[ \t]*([0-9]*)[ \t]kB");
    
    
    /** 获取手机总内存  */
    public static long getTotalMemory(Context context){
    	 // Below API 16 the memory info has no totalMem field, so the value is parsed from
    	 // /proc/meminfo instead; that path reports kB, which is converted to bytes here.
    	 return Build.VERSION.SDK_INT >= 16 ? getTotalMemoryForHigherThan16(context ) : getTotalMemoryForLessThan16() * 1024L;
    }
    
    /** API16以上处理 内存分配
     * @param context
     * @return
     */
    @TargetApi(16)
    public static long getTotalMemoryForHigherThan16(Context context){
    	
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    	activityManager.getMemoryInfo(memoryInfo);
    	// totalMem is in bytes, the same unit getTotalMemory returns on the other branch after
    	// multiplying the kB value by 1024.
    	return memoryInfo.totalMem;
    }
    
    /** API 16以下处理 内存分配，读取 /proc/meminfo 的 MemTotal  */
    public static long getTotalMemoryForLessThan16(){
    	 // Stays 0 when the file cannot be opened or no MemTotal line is found, so callers get 0
    	 // instead of an exception.
    	 long result = 0;
    	 FileReader fReader;
    	 BufferedReader reader;
    	 try{
         	fReader = new FileReader("/proc/meminfo");
         	reader = new BufferedReader(fReader);
 		}catch (FileNotFoundException e) {
 			return result;
 		}
    	 try{
 			String line = reader.readLine();
 			while(line != null){
 				// The pattern captures the label before the colon and the digits before kB; e.g.
 				// 'MemTotal:  3887412 kB' gives group(1) 'MemTotal' and group(2) '3887412'.
 				Matcher m = PROCFS_MEMFILE_FORMAT.matcher(line);
 	            if (m.find()) {
 	                if (m.group(1).equals("MemTotal")) {

 	                    // The value is in kB, and the loop stops at the first MemTotal line.
 	                    result = Long.parseLong( m.group(2) );
 	                    break;
 	                }
 	     		}
                line = reader.readLine();
 			}
 		}catch (IOException e) {
 			
 		}finally{
			// Runs whether or not reading succeeded; an IOException while reading is swallowed, so
			// the value read so far, possibly 0, is returned.
			try {
				fReader.close();
				reader.close();
			} catch (IOException e) {
			}
		}
 		
         return result; 
     }
    
    
	
	/** 获取当前可用内存  */
	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// availMem is reported in bytes, like totalMem.
		am.getMemoryInfo(mi);
		// mi.availMem; 是目前分配可用的
		return mi.availMem;
	}
	
	/**
	 * 杀应用进程接口
	 *
	 * @param context
	 * @param processes
	 * @return 返回杀死进程的个数
	 */
	public static int killProcessesAsync(Context context, List<ProcessItem> processes) {
		// Counts packages for which a kill was requested, not confirmed deaths;
		// killBackgroundProcesses acts on a whole package, not on a single pid.
		int killPids = 0;
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

	    for (ProcessItem process : processes) {

	      // Items flagged as system or as this app are skipped; mIsSelf is set only by the process
	      // branch of getRunningTaskList.
	      if (!process.mIsSys&&!process.mIsSelf) {
	        PackageManager pm = context.getPackageManager();
	        try {
	          // The lookup result is not used; a NameNotFoundException is only printed, and the
	          // kill below is still issued.
	          pm.getPackageInfo(process.mPackageName, 0);
	        } catch (NameNotFoundException e) {
	          e.printStackTrace();
	        }
	        am.killBackgroundProcesses(process.mPackageName);
	        killPids++;
	      }
	    }

	    // Blocks the calling thread for 300 ms before returning the count, so callers should not
	    // invoke it on the main thread.
	    SystemClock.sleep(300);
	    return killPids;

	  }
	/**
	 * 获取运行进程列表,过滤掉不需要清理的程序
	 * @param context
	 * @return
	 */
	public	static List<ProcessItem> getRunningTaskList(Context context) {
		SystemClock.elapsedRealtime();
	    // The LinkedHashMap keeps insertion order and one entry per package; the first process or
	    // service seen for a package wins, so its mPid holds only that first pid.
	    HashMap<String, ProcessItem> mProcessMap=new LinkedHashMap<String, ProcessItem>();
	    ActivityManager mAm=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
	    List<ProcessItem> mSelectedProcessList=new ArrayList<ProcessItem>();
	    

	    List<RunningAppProcessInfo> runProcessList = mAm.getRunningAppProcesses();

	    if (runProcessList != null) {
	      for (RunningAppProcessInfo amProcess : runProcessList) {
	        String pkgName = getPackageNameByProcess(amProcess);
	        ProcessItem process = mProcessMap.get(pkgName);
	        // The filter runs only for packages not yet mapped; a rejected package is not cached
	        // and is checked again for each of its later processes.
	        if (process == null&&isNeedCleanApp(context, pkgName,amProcess.uid)) {
	          process = new ProcessItem();
	          process.init(pkgName, amProcess.processName, amProcess);
	          process.mIsSys = isSystemApp(context, pkgName);
	          if(context.getPackageName().equals(pkgName)){
	        	   process.mIsSelf=true; 
	          }
	          process.addPid(amProcess.pid);
	          mProcessMap.put(pkgName, process);
	         mSelectedProcessList.add(process);
	        }
	      } 
	      // Asks for at most 150 running services; packages already added by the process pass are
	      // skipped.
	      List<RunningServiceInfo> runServiceList = mAm.getRunningServices(150);
	      if (runServiceList != null) {
	        for (RunningServiceInfo amService : runServiceList) {
	          // Only services that were started and are not waiting to restart can add a package.
	          if (!amService.started || amService.restarting > 0) {
	            continue;
	          }
	          String pkgName = amService.service.getPackageName();

	          ProcessItem process = mProcessMap.get(pkgName);
	          if (process == null&&isNeedCleanApp(context, pkgName,amService.uid)) {
	            process = new ProcessItem();
	            // Uses the service overload of init, so mRunningAppProcessInfo stays null,
	            // mForegruond comes from the service's foreground flag, and mIsSelf is never set
	            // on this path.
	            process.init(pkgName, amService.process, amService);
	            process.mIsSys = isSystemApp(context, pkgName);
	            process.addPid(amService.pid);
	            mProcessMap.put(pkgName, process);
	           mSelectedProcessList.add(process);
	          }
	        }

	      }

	    }
	    return mSelectedProcessList;
	  }
	
	
	/**
	 * 是否是系统自带的应用, context 判断的包名
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isSystemApp(Context context, String pkgName) {
	    PackageManager packageManager = context.getPackageManager();
	    // Defaults to true, so a package the PackageManager cannot find counts as system and is
	    // left alone by killProcessesAsync and by the two-argument isNeedCleanApp.
	    boolean result=true;
	    try {
	        ApplicationInfo ai= packageManager.getApplicationInfo(pkgName, 0);
	        result=isSystemApp(ai.flags);
	      } catch (NameNotFoundException e) {
	      }
	    return result;
	  }
	
	/**
	 * 是否是系统应用
	 *
	 * @param appInfoFlags
	 * @return
	 */
	public static boolean isSystemApp(int appInfoFlags) {
	    // Tests only the FLAG_SYSTEM bit; e.g. flags 0x81 include bit 0x1 and yield true.
	    return (appInfoFlags & ApplicationInfo.FLAG_SYSTEM) != 0;
	  }

	/** 根据进程信息获取包名 */
	 private static String getPackageNameByProcess(RunningAppProcessInfo runningAppProcessInfo) {

		    String processName = runningAppProcessInfo.processName;
		    String[] pkgList = runningAppProcessInfo.pkgList;
		    String packageName = null;
		    // Returns the process name when it equals a listed package; otherwise the last entry
		    // of pkgList, or the process name when the list is null or empty. E.g. process
		    // 'com.a:remote' with pkgList {'com.a'} yields 'com.a'.
		    if (pkgList != null) {
		      for (String pkgName : pkgList) {
		        if (pkgName.equals(processName)) {
		          packageName = processName;
		          return packageName;
		        }
		        // Remembers the last package checked, so the fallback after the loop uses it.
		        packageName = pkgName;
		      }
		    }

		    if (TextUtils.isEmpty(packageName)) {
		      packageName = processName;
		    }

		    return packageName;
		  }
	 
	 /**
		 * 查询包是否需要清理
		 *
		 * @param context
		 * @param packageName
		 * @return
		 */
		public static boolean isNeedCleanApp(Context context, String packageName, int uid) {
			
		    // uid 小于 10000 时不做过滤
		    if(uid<10000){
		        // Such uids pass at once, so the own-package, whitelist, launcher, keyboard and
		        // fixed-list exclusions below apply only to uids of 10000 and above.
		        return  true;
		      }
		    if (packageName.equals(context.getPackageName())) {
		      return false;
		    }

		    if (isWhiteApp(packageName)) {
		      return false;
		    }

		    // The launcher is resolved again on every call; getLauncherPackageName gives an empty
		    // string when it finds no distinct launcher package, and that never equals a non-empty
		    // package name.
		    if (packageName.equals(getLauncherPackageName(context))) {
		      return false;
		    }

		    // This is a prefix test against the default input method setting, which reads like
		    // "pkg/.Service", so the keyboard's package matches.
		    String inputMethod = getInputMethodPackageName(context);
		    if (inputMethod != null && inputMethod.startsWith(packageName + "/")) {
		      return false;
		    }

		    // Excludes three fixed package names, matched exactly.
		    if(isGoogleApp(packageName)){
		      return false;
		    }

		    return true;
		  }
		
		/**
		 * Unlike the uid overload, this one has no uid bypass and no launcher or keyboard checks,
		 * and it also rejects system apps, including any package the PackageManager cannot find.
		 */
		public static boolean isNeedCleanApp(Context context, String packageName) {
		    if (packageName.equals(context.getPackageName())) {
		      return false;
		    }

		    if (isWhiteApp(packageName)) {
		      return false;
		    }

		    if(isGoogleApp(packageName)){
		      return false;
		    }

		    if(isSystemApp(context, packageName)){
		      return false;
		    }
		    return true;
		  }

		 /**
		   * 查询应用是否需要过滤掉
		   *
		   * @param packageName
		   * @return
		   */
		  private static boolean isWhiteApp(String packageName) {
			  	// An entry ending in '.' matches as a prefix and any other entry only exactly;
			  	// e.g. 'com.android.providers.media' matches the first entry, while 'android.test'
			  	// matches none.
			  	String[] WHITE_APPS = { "com.android.providers.", "system", "com.android.phone", "android", "com.android.systemui","com.baidu.easyroot"  };

			    boolean isWhiteApp = false;
			    for (String app : WHITE_APPS) {
			      if (packageName.equals(app) || (app.endsWith(".") && packageName.startsWith(app))) {
			        isWhiteApp = true;
			      }
			    }

			    return isWhiteApp;
			  }
		  
		  
		  private static boolean isGoogleApp(String packageName) {
			  String[] GOOGLE_APPS ={"com.google.android.gms","com.google.android.gsf.login","com.google.android.gsf"};
		    for(String app : GOOGLE_APPS){
		      if(packageName.equals(app)){
		        return true;
		      }

		    }
		    return false;
		  }
		  
		  // 获取默认Launch的包名
		  private static String getLauncherPackageName(Context context) {
		    Intent intent = new Intent(Intent.ACTION_MAIN);
		    intent.addCategory(Intent.CATEGORY_HOME);

		    ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
		    // Resolves the default HOME activity; when the resolved activity belongs to package
		    // 'android', an empty string is returned instead of a launcher package.
		    return res.activityInfo == null ? "" : res.activityInfo.packageName.equals("android") ? "" : res.activityInfo.packageName;
		  }
		  
		  private static String getInputMethodPackageName(Context context){
			  // Settings.Secure.getString returns null when the setting is unset; otherwise the
			  // value is a flattened component such as 'pkg/.Service'.
			  String systemInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

			  return systemInputMethod;
		  }
	
		  /**
			 * AUTO_BOOT_TRIGGER 广播接收列表
			 */
			private static final String[] AUTO_BOOT_TRIGGER = {
			    "android.net.wifi.WIFI_STATE_CHANGED",
			    "android.net.conn.CONNECTIVITY_CHANGE", //网络连接状态改变
			    "android.net.wifi.STATE_CHANGE",
			    "android.intent.action.MEDIA_EJECT",
			    "android.intent.action.USER_PRESENT",
			    "android.intent.action.PHONE_STATE",
			    "android.intent.action.PACKAGE_ADDED",
			    "android.intent.action.MEDIA_UNMOUNTED",
			    "android.intent.action.MEDIA_REMOVED",
			    "android.intent.action.MEDIA_CHECKING",
			    "android.intent.action.PACKAGE_REPLACED",
			    "android.intent.action.NEW_OUTGOING_CALL",
			    "android.bluetooth.adapter.action.STATE_CHANGED" };
			
			/**
			 * 
			 * 执行shell的命令
			 * 
			 */
			public static void executeRunCommand(Context mContext ,String pkg){
			     StringBuilder rmBuilder = new StringBuilder()
				     .append("am force-stop ")
				     .append(pkg)
				     .append(";");
			    
			    // Runs 'am force-stop <pkg>;' as one root shell command and ignores its output.
			    ShellUtil.runRootCmd(rmBuilder.toString());
			 
				
			}
			
			/**
			 * 禁止App自启动功能 
			 * 
			 * 禁用接收广播
			 * @param context
			 * @param packageName
			 * @param isEnable true启用  false禁用
			 */
			public static void changeItemState(Context context,String packageName, boolean isEnable) {
				
			   // Reads the root shell's LD_LIBRARY_PATH and re-exports it at the head of the
			   // combined command, so the am and pm commands below run with that library path.
			   String echoResult = ShellUtil.runRootCmd("echo $LD_LIBRARY_PATH");
			   StringBuilder exportBuilder = new StringBuilder()
			     .append("export LD_LIBRARY_PATH=")
			     .append(echoResult)
			     .append(";");

			   StringBuilder stopAppBuilder = new StringBuilder()
			     .append("am force-stop ")
			     .append(packageName)
			     .append(";");

			   // This is the same object as exportBuilder, so every command below is appended
			   // after the export.
			   StringBuilder commandBuilder = exportBuilder;

			   // Disabling also force-stops the package before its receivers change; enabling
			   // leaves the app running.
			   if(!isEnable){
			     commandBuilder.append(stopAppBuilder.toString());
			   }
			   String pmCmd = isEnable?"enable":"disable";
			   // successRet is the word searched for in the shell output at the end.
			   String successRet = isEnable?"enabled":"disabled";

			   PackageManager mPackageManager = context.getPackageManager();
			   List<ResolveInfo> targetRecvs = new LinkedList<ResolveInfo>();
			   for (int i = 0, count = AUTO_BOOT_TRIGGER.length; i < count; i++) {
			    Intent intent = new Intent();
			    intent.setPackage(packageName);
			    intent.setAction(AUTO_BOOT_TRIGGER[i]);
			    // GET_DISABLED_COMPONENTS also returns receivers that are already disabled, so
			    // enabling can find them; a receiver that handles several of these actions is
			    // collected once per action, and its pm command then repeats.
			    List<ResolveInfo> items = mPackageManager.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);
			    if(null != items && !items.isEmpty()) {
			     targetRecvs.addAll(items);
			    }
			    
			    for(int k = 0; k < items.size() ;k++){
			    	 Logger.e("changeItemSate result Audo Receivers :"+items.get(k).toString());
			    }
			    
			   }
			   // Collects receivers for BOOT_COMPLETED the same way as the trigger actions above.
			   Intent intent = new Intent();
			   intent.setPackage(packageName);
			   intent.setAction(Intent.ACTION_BOOT_COMPLETED);
			   List<ResolveInfo> items = mPackageManager.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);
			   if(null != items && !items.isEmpty()) {
			    targetRecvs.addAll(items);
			   }
			   for(int k = 0; k < items.size() ;k++){
			    Logger.e("changeItemSate result Boot Receivers :"+items.get(k).toString());
			   }

			   for (ResolveInfo item : targetRecvs) {
			    StringBuilder pmCommand = new StringBuilder();
			    // Each receiver becomes pm <enable|disable> 'pkg/Class';, e.g. disabling
			    // com.a.BootRecv of com.a appends pm disable 'com.a/com.a.BootRecv';.
			    pmCommand.append("pm ").append(pmCmd).append(" ")
			     .append("'").append(packageName).append("/").append(item.activityInfo.name).append("';");
			    commandBuilder.append(pmCommand);
			   }

			   
			   // All commands run in a single root shell call; the output is only tested for
			   // successRet, and no result reaches the caller.
			   String forbiddenResult = ShellUtil.runRootCmd(commandBuilder.toString());
			   
			   if(null != forbiddenResult && forbiddenResult.contains(successRet)){
			    //切换关联禁用项成功
			   }
			  }
	

}
