package com.nortator.filemanager.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;

import com.nortator.filemanager.model.AppItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Local storage space, RAM use, the running apps and the memory clean of the home screen.
 */
public class MemoryUtils {
	private final Context context;
	private final ActivityManager activityManager;

	public MemoryUtils(Context context) {
		this.context = context;
		this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * {"avail", "total"} in bytes of the local storage (the data partition when it is not mounted).
	 */
	public static JSONObject getStorageInfoJson() {
		String path = StorageUtils.getStoragePath();
		if (path == null) {
			path = Environment.getDataDirectory().getPath();
		}
		long[] space = FileManagerUtils.getStorageSpace(path);
		JSONObject json = new JSONObject();
		try {
			json.put("avail", space[0]);
			json.put("total", space[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** Percent of the RAM in use, 0-100. */
	public int getUsedPercent() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		if (info.totalMem <= 0) {
			return 0;
		}
		return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
	}

	/** RAM in use after a clean; the same measure as getUsedPercent. */
	public int getMemoryUsagePercent() {
		return getUsedPercent();
	}

	/** The running app processes other than this app's, with their memory (PSS) in KB. */
	public List<AppItem> getRunningApps() {
		List<AppItem> apps = new ArrayList<AppItem>();
		List<ActivityManager.RunningAppProcessInfo> processes = getOtherProcesses();
		if (processes.isEmpty()) {
			return apps;
		}
		int[] pids = new int[processes.size()];
		for (int i = 0; i < pids.length; i++) {
			pids[i] = processes.get(i).pid;
		}
		Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(pids);
		PackageManager pm = context.getPackageManager();
		for (int i = 0; i < pids.length; i++) {
			String packageName = packageOf(processes.get(i));
			String label = packageName;
			try {
				label = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
			} catch (PackageManager.NameNotFoundException e) {
				// a process without an installed package keeps its name as label
			}
			long kb = memory != null && i < memory.length ? memory[i].getTotalPss() : 0;
			apps.add(new AppItem(packageName, label, kb));
		}
		return apps;
	}

	/**
	 * Kills the background processes of the other running apps. Returns {"flag": true when done,
	 * "size": bytes of RAM freed}.
	 */
	public JSONObject cleanMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		long before = info.availMem;
		boolean done = true;
		try {
			for (ActivityManager.RunningAppProcessInfo process : getOtherProcesses()) {
				activityManager.killBackgroundProcesses(packageOf(process));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			done = false;
		}
		activityManager.getMemoryInfo(info);
		JSONObject json = new JSONObject();
		try {
			json.put("flag", done);
			json.put("size", Math.max(0, info.availMem - before));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private List<ActivityManager.RunningAppProcessInfo> getOtherProcesses() {
		List<ActivityManager.RunningAppProcessInfo> others = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (!context.getPackageName().equals(packageOf(process))) {
					others.add(process);
				}
			}
		}
		return others;
	}

	private static String packageOf(ActivityManager.RunningAppProcessInfo process) {
		if (process.pkgList != null && process.pkgList.length > 0) {
			return process.pkgList[0];
		}
		return process.processName;
	}
}
