/*
 * Static helpers for an Android file manager. They read manifest metadata and app versions, probe
 * network state and the local address, and pack ints to and from 4-byte arrays. They also inspect
 * APK archives, launch an installed app, format sizes, dates and durations, and map file
 * extensions to MIME strings and icons. Others build image and video thumbnails, read media
 * metadata, measure storage, manage a database file in a hidden folder and list storage paths from
 * the mount command. Shared state is limited to two lazily built executors and public static
 * fields, and hasDatabaseFile and createDatabaseFile must build the same path.
 */
package com.nortator.filemanager.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.dbhelper.FileDbSchema;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileManagerUtils {
	/**
	 * Return codes of getNetworkType; the ethernet value 9 is also used directly as a switch label
	 * against NetworkInfo.getType(), so it has to stay equal to the framework's ethernet type
	 * value.
	 */
	private static final int NETWORK_TYPE_NONE = -1;
	private static final int NETWORK_TYPE_WIFI = 1;
	private static final int NETWORK_TYPE_ETHERNET = 9;
	private static String TAG = FileManagerUtils.class.getSimpleName();
	/**
	 * USB状态广播action
	 */
	public static String USB_STATE_ACTION = "com.nortator.filemanager.usbstate";
	/**
	 * 后台服务类名
	 */
	public static String BACKGROUND_SERVICE_CLASS = "com.nortator.filemanager.service.BackgroundService";
    /**
     * 刷新接口action
     */
    public static String REFRESH_ACTION = "com.nortator.filemanager.refresh";
    /**
     * 远端共享刷新接口action
     */
    public static String REMOTE_SHARE_REFRESH_ACTION = "com.nortator.filemanager.remoteshare.refresh";

	public static boolean enabled = true;

	/**
	 * 获取AndroidManifest文件meta信息的值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getMetaDataOrDefault(Context context, String key,
			String defaultValue) {
		// Falls back to the default only when the lookup yields null, so a meta-data entry whose
		// value is an empty string is returned as the empty string.
		String value = getMetaDataString(context, key);
		return (value == null) ? defaultValue : value;
	}

	/**
	 * 获取AndroidManifest文件meta信息的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaDataString(Context context, String key) {
		// Stays null when the context is null, the key is empty, the package lookup throws, or the
		// key is absent from the manifest meta-data.
		String value = null;
		if (context != null && !TextUtils.isEmpty(key)) {
			try {
				PackageManager pm = context.getPackageManager();
				if (pm != null) {
					// GET_META_DATA is required here; without that flag the returned
					// ApplicationInfo carries no metaData bundle and every lookup would yield
					// null.
					ApplicationInfo appInfo = pm.getApplicationInfo(
							context.getPackageName(), PackageManager.GET_META_DATA);
					if (appInfo != null && appInfo.metaData != null) {
						value = appInfo.metaData.getString(key);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
            // Logs the resolved value, null included, but only for calls that passed the context
            // and key guard.
            Log.d("appkey","appkey:"+value);
		}
		return value;
	}

	/**
	 * 获取本机的IP地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		// Walks every interface and every address in enumeration order and returns the first
		// address that is not loopback, not link-local and is site-local, such as a 192.168.x.x or
		// 10.x.x.x address; returns null when none qualifies or enumeration throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// 返回第一个非回环、非链路本地的站点本地地址
						if(!inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
							return inetAddress.getHostAddress().toString();
						}
					}
		        }
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
    }

    /**
     * 获取已经连接上的wifi的ssid
     * @param context
     * @return
     */
    public static String getWifiSsid(Context context) {
        // The SSID is returned exactly as the framework reports it, which is commonly wrapped in
        // double quotes, so callers comparing names must allow for that.
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getSSID() : null;
    }

	// 缓存线程池
	public static ExecutorService cachedExecutor;

	/**
	 * 懒加载获取缓存线程池
	 * 
	 * @return
	 */
	public static synchronized ExecutorService getCachedThreadPool() {
		// The class-level lock makes concurrent first callers share one pool instead of each
		// creating one; the same lock guards getSingleThreadExecutor.
		if (cachedExecutor == null) {
			cachedExecutor = Executors.newCachedThreadPool();
		}
		return cachedExecutor;
	}

	// 单线程线程池
	public static ExecutorService singleExecutor;

	/**
	 * A single-thread executor runs submitted tasks one at a time in submission order, so work
	 * queued here is serialized, unlike the cached pool which starts threads as needed.
	 */
	public static synchronized ExecutorService getSingleThreadExecutor() {
		if (singleExecutor == null) {
			singleExecutor = Executors.newSingleThreadExecutor();
		}
		return singleExecutor;
	}

	/**
	 * 获取当前网络类型：wifi返回1，以太网返回9，其他返回-1
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		// Mapping: active Wi-Fi gives 1, an active network of type 9 gives 9, and anything else,
		// including mobile data or no active network, gives -1.
		NetworkInfo activeNetInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		int ret = NETWORK_TYPE_NONE;
		if (activeNetInfo != null) {
			switch (activeNetInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				ret = NETWORK_TYPE_WIFI;
				break;
			case NETWORK_TYPE_ETHERNET:
				ret = NETWORK_TYPE_ETHERNET;
				break;
			}
		}
		return ret;
	}

	// 检查网络是否可用
	public static boolean isNetworkAvailable(Context context) {
		// Uses isAvailable, which reports that connectivity is possible rather than established;
		// isAnyNetworkConnected checks for an actual CONNECTED state instead.
		if (context != null) {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();

			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}

		}
		return false;
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @return
	 */
	public static boolean isAnyNetworkConnected(Context ctx) {
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null) {
			// Returns true on the first entry in CONNECTED state whether or not it is the active
			// network; falls through to false when the manager or array is null or no entry is
			// connected.
			NetworkInfo[] allNetworkInfo = manager.getAllNetworkInfo();
			if (allNetworkInfo != null) {
				for (int i = 0; i < allNetworkInfo.length; i++) {
					if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * 检查Wifi网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public boolean isWifiAvailable(Context context) {
		// Unlike its neighbours this is an instance method; it inspects the Wi-Fi network info
		// even when Wi-Fi is not the active network, and reports availability rather than
		// connection.
		if (context != null) {
			// 获取wifi网络信息
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 判断当前网络是否已连接，或移动网络类型是否为UMTS
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDataConnected(Context context) {
		// True when the active network is connected, or when the telephony network type is UMTS
		// regardless of any connection state.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return ((connMgr.getActiveNetworkInfo() != null && connMgr
				.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || (telephonyManager
				.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS));
	}

	/**
	 * 获取应用版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Returns the empty string when the package lookup throws; otherwise whatever versionName
		// the package info holds.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取应用版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		// Returns 0 when the package lookup throws.
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * int转为byte[]，小端字节序
	 * 
	 * @param a
	 * @return
	 */
	public static byte[] intToBytesLittle(int a) {
		// 小端字节序
		byte[] b = new byte[4];
		// Least significant byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12};
		// bytesToIntLittle reverses it.
		b[3] = (byte) ((a >> 24) & 0xFF);
		b[2] = (byte) ((a >> 16) & 0xFF);
		b[1] = (byte) ((a >> 8) & 0xFF);
		b[0] = (byte) (a & 0xFF);
		return b;
	}

	/**
	 * int转为byte[]，大端字节序
	 * 
	 * @param a
	 * @return
	 */
	public static byte[] intToBytesBig(int a) {
		byte[] b = new byte[4];
		// Most significant byte first: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}; bytesToIntBig
		// reverses it.
		b[0] = (byte) ((a >> 24) & 0xFF);
		b[1] = (byte) ((a >> 16) & 0xFF);
		b[2] = (byte) ((a >> 8) & 0xFF);
		b[3] = (byte) (a & 0xFF);
		return b;
	}

	/**
	 * byte数组中取int数值，小端字节序
	 * 
	 * @param b
	 * @param offset
	 * @return
	 */
	public static int bytesToIntLittle(byte b[], int offset) {
		int ret = 0;
		// Masking each byte with 0xFF stops sign extension, since a byte 0xFF would otherwise
		// widen to -1 and set all high bits. Reads b[offset] to b[offset+3], so four bytes must be
		// available from offset. {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
		ret |= b[offset] & 0xFF;
		ret |= (b[offset + 1] & 0xFF) << 8;
		ret |= (b[offset + 2] & 0xFF) << 16;
		ret |= (b[offset + 3] & 0xFF) << 24;
		return ret;
	}

	/**
	 * byte数组中取int数值，大端字节序
	 * 
	 * @param b
	 * @param offset
	 * @return
	 */
	public static int bytesToIntBig(byte b[], int offset) {
		int ret = 0;
		// Same masking as the little-endian reader, with the first byte shifted into the top
		// position: {0x12, 0x34, 0x56, 0x78} gives 0x12345678.
		ret |= (b[offset] & 0xFF) << 24;
		ret |= (b[offset + 1] & 0xFF) << 16;
		ret |= (b[offset + 2] & 0xFF) << 8;
		ret |= b[offset + 3] & 0xFF;
		return ret;
	}

	/**
	 * 比较apk版本
	 * 
	 * @param context
	 * @param apkPath
	 *            apk路径
	 * @return 1:版本相同 2:apk版本较新 3:apk版本较旧 4:文件不存在 0:未安装
	 */
	public static int compareApkVersion(Context context, String apkPath) {
		// Stays 0 when no installed package matches. Otherwise the first installed package whose
		// name is a suffix of the archive's package name decides, by versionCode: equal gives 1,
		// archive higher gives 2, archive lower gives 3.
		int ret = 0;
		File apkFile = new File(apkPath);
		if (null == apkPath || !apkFile.exists()) {
			return 4;
		}
		PackageManager pManager = context.getPackageManager();
		// GET_UNINSTALLED_PACKAGES also lists packages that were removed while keeping their data.
		List<PackageInfo> paklist = pManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// getPackageArchiveInfo parses the APK file without installing it and returns null when
		// the file cannot be parsed, which leaves the name empty and the version 0.
		PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		String apkPkgName = "";
		int apkVerCode = 0;
		if (null != packageInfo) {
			apkPkgName = packageInfo.packageName;
			apkVerCode = packageInfo.versionCode;
		}
		for (PackageInfo installed : paklist) {
			String pkgName = installed.packageName;
			int verCode = installed.versionCode;
			if (apkPkgName.endsWith(pkgName)) {
				if (apkVerCode == verCode) {
					ret = 1;
				} else if (apkVerCode > verCode) {
					ret = 2;
				} else {
					ret = 3;
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * 获取apk应用程序的名字
	 * 
	 * @param context
	 * @param apkPath
	 *            apk路径
	 * @return
	 */
	public static String getApkLabel(Context context, String apkPath) {
		String apkLabel = "";
		File apkFile = new File(apkPath);
		if (null == apkPath || !apkFile.exists()) {
			return "";
		}
		PackageManager pManager = context.getPackageManager();
		PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		ApplicationInfo appInfo = null;
		if (null != packageInfo) {
			appInfo = packageInfo.applicationInfo;
			// Pointing sourceDir and publicSourceDir at the archive lets the package manager load
			// label resources from the file itself; an uninstalled archive has no other location
			// to read them from.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			apkLabel = (String) pManager.getApplicationLabel(appInfo);
		}
		return apkLabel;
	}

	/**
	 * 获取apk文件的版本号
	 * 
	 * @param context
	 * @param apkPath
	 * @return
	 */
	public static int getApkVersionCode(Context context, String apkPath) {
		// Returns 0 when the file is missing or cannot be parsed as a package.
		int apkVersionCode = 0;
		File apkFile = new File(apkPath);
		if (null == apkPath || !apkFile.exists()) {
			return apkVersionCode;
		}
		// 获取包管理
		PackageManager pManager = context.getPackageManager();
		PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (null != packageInfo) {
			apkVersionCode = packageInfo.versionCode;
		}
		return apkVersionCode;
	}

	/**
	 * 获取apk文件的版本名
	 * 
	 * @param context
	 * @param apkPath
	 * @return
	 */
	public static String getApkVersionName(Context context, String apkPath) {
		// Returns the empty string when the file is missing or cannot be parsed.
		String apkVersionName = "";
		File apkFile = new File(apkPath);
		if (null == apkPath || !apkFile.exists()) {
			return apkVersionName;
		}
		// 获取包管理
		PackageManager pManager = context.getPackageManager();
		PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (null != packageInfo) {
			apkVersionName = packageInfo.versionName;
		}
		return apkVersionName;
	}

	/**
	 * 获取apk文件的包名
	 * 
	 * @param context
	 * @param apkPath
	 * @return
	 */
	public static String getApkPackageName(Context context, String apkPath) {
		// Returns the empty string when the file is missing or cannot be parsed.
		String apkPkgName = "";
		File apkFile = new File(apkPath);
		if (null == apkPath || !apkFile.exists()) {
			return apkPkgName;
		}
		// 获取包管理
		PackageManager pManager = context.getPackageManager();
		PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (null != packageInfo) {
			apkPkgName = packageInfo.packageName;
		}
		return apkPkgName;
	}

	/**
	 * 获取未安装的APK图标
	 * 
	 * @param context
	 * @param apkPath
	 *            APK文件路径
	 * @return APK图标
	 */
	public static Drawable getApkIcon(Context context, String apkPath) {
		Drawable d = null;
		File apkFile = new File(apkPath);
		if (null == apkPath || !apkFile.exists()) {
			return d;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (null != info) {
			ApplicationInfo appInfo = info.applicationInfo;
			// As in getApkLabel, the resource paths must name the archive so loadIcon can read the
			// icon from the uninstalled file.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			d = appInfo.loadIcon(pm);
		}
		return d;
	}

	/**
	 * 启动应用
	 * 
	 * @param packageName
	 */
	public static void launchApp(Context context, String packageName) {
		Intent intent = null;
		PackageInfo packageinfo = null;
		PackageManager pm = context.getPackageManager();
		// Builds an ACTION_MAIN and CATEGORY_LAUNCHER query limited to the package, resolves its
		// launcher activities and starts the first match; nothing is started when the package is
		// not installed or has no launcher activity.
		intent = new Intent(Intent.ACTION_MAIN, null);
		try {
			packageinfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageinfo.packageName);
		if (packageinfo == null) {
			return;
		}
		List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, 0);
		Iterator<ResolveInfo> iterator = resolveinfoList.iterator();
		if (iterator.hasNext()) {
			ResolveInfo resolveinfo = iterator.next();
			String pkgName = resolveinfo.activityInfo.packageName;
			String className = resolveinfo.activityInfo.name;

			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such
			// as a service or the application context, where startActivity would otherwise throw.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(pkgName, className);

			launchIntent.setComponent(cn);
			context.startActivity(launchIntent);
		}
	}

	/**
	 * 获取已安装应用的版本名
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getInstalledVersionName(Context context,
			String packageName) {
		// Any exception, including an unknown package, is caught and yields null.
		String localVersionName = null;
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(packageName, 0);
			localVersionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localVersionName;
	}

	/**
	 * Scans /proc/partitions line by line and reports true when any line contains "sd" at a
	 * position other than its very first character; false when the file is absent, has no such
	 * line, or reading fails.
	 */
	public static boolean hasSdPartition() {
		if (new File("/proc/partitions").exists()) {
			try {
				FileReader fileReader = new FileReader(
						"/proc/partitions");
				if (fileReader != null) {
					BufferedReader reader = new BufferedReader(
							fileReader);
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.indexOf("sd") > 0) {
							reader.close();
							return true;
						}
					}
					reader.close();
					fileReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	// 文件的大小转换
	public static String formatFileSize(long fileLength) {
		// Chooses the largest unit reaching 1 with 1024 as the step: 5,242,880 bytes gives
		// "5.0MB", 3,221,225,472 gives "3.0GB", and 2,048 gives "2KB". Below a megabyte the value
		// is rounded to whole kilobytes, so 100 bytes shows "0KB".
		String hrSize = null;

		DecimalFormat oneDecimal = new DecimalFormat("0.0");
		DecimalFormat wholeNumber = new DecimalFormat("0");

		if ((fileLength / 1024.0 / 1024.0 / 1024.0) >= 1) {
			hrSize = oneDecimal.format(fileLength / 1024.0 / 1024.0 / 1024.0)
					.toString()
					+ "GB";
		} else if ((fileLength / 1024.0 / 1024.0) >= 1) {
			hrSize = oneDecimal.format(fileLength / 1024.0 / 1024.0).toString()
					+ "MB";
		} else {
			hrSize = wholeNumber.format(fileLength / 1024.0).toString() + "KB";
		}
		return hrSize;
	}

	public static String formatDate(long time) {
		// Formats in the default time zone, giving for example "2015.03.07"; a fresh formatter per
		// call avoids sharing one SimpleDateFormat, which is not thread-safe, across threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date(time);

		return format.format(date);
	}

	public static String getMimeType(String fileName) {
		String type = "*";
		final int dotIndex = fileName.lastIndexOf(".");

		/* 获取文件的后缀名 */
		final String end = fileName
				.substring(dotIndex + 1, fileName.length()).toLowerCase();

		if (end.equals("apk") || end.equals("lca")) {
			type = "application/vnd.android.package-archive";
			return type;
		} else if (end.equals("mp4") || end.equals("avi") || end.equals("3gp")
				|| end.equals("rmvb") || end.equals("wmv") || end.equals("flv")

				|| end.equals("mkv") || end.equals("rm")) {
			type = "video";
		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")
				|| end.equals("wma"))

		{
			type = "audio";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("txt") || end.equals("log") || end.equals("ini")
				|| end.equals("java")

				|| end.equals("lrc") || end.equals("xml")) {
			type = "text";
		} else if (end.equals("zip")) {
			type = "zip";
		} else if (end.equals("pdf")) {
			return "application/pdf";
		} else if (end.equals("chm")) {
			return "application/x-chm";
		} else if (end.equals("doc")) {
			return "application/msword";
		} else if (end.equals("xls")) {
			return "application/vnd.ms-excel";
		} else if (end.equals("ppt")) {
			return "application/vnd.ms-powerpoint";
		}
		return type + "/*";

	}

	public static Bitmap getImageThumbnail(String imagePath, int width,
			int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		// The first decode with inJustDecodeBounds reads only the image dimensions into options
		// without allocating pixels.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;

		int h = options.outHeight;
		int w = options.outWidth;

		// The sample size is the smaller of the two integer ratios, clamped to at least 1, so both
		// decoded sides stay at least as large as the target. For 4000x3000 to 200x200, the ratios
		// are 20 and 15 and 15 is chosen, which the decoder may round down to a power of two.
		// Width and height must be positive.
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;

		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;

		bitmap = BitmapFactory
				.decodeFile(imagePath, options);
		// Centre-crops and scales the decoded bitmap to exactly width by height;
		// OPTIONS_RECYCLE_INPUT frees the larger intermediate bitmap.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return bitmap;
	}

	public static Bitmap getVideoFrame(String videoPath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			// With no time argument the retriever picks a representative frame. Any failure yields
			// null, and release in finally frees the retriever's native resources either way.
			bitmap = retriever.getFrameAtTime();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {

			}
		}

		return bitmap;
	}

	// MINI_KIND:512x384，MICRO_KIND: 96x96
	public static Bitmap getVideoThumbnail(String videoPath, int width,
			int height, int kind) {
		Bitmap bitmap = null;
		// kind selects the size class of the platform thumbnail, which is then cropped and scaled
		// to the exact requested size with the intermediate recycled.
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,

		ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	public static String getAlbumArt(Context context, String filePath) {
		String albumArt = null;
		ContentResolver resolver = context.getContentResolver();

		String[] cursor_cols = { MediaStore.Audio.Albums.ALBUM_ART };

		// First query finds the media row whose DATA column equals the given path, to read its
		// ALBUM_ID; the result is null if the file is not indexed in MediaStore.
		Cursor cur = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.Audio.Media.DATA + "=?",
				new String[] { filePath }, MediaStore.Audio.Media.TITLE_KEY);

		if (cur != null && cur.moveToFirst()) {
			// Second query reads the ALBUM_ART column of that album's row, which holds a file path
			// to the cover image rather than image data.
			Cursor albumCur = resolver.query(Uri.parse("content://media/external/audio/albums/"
					+ Integer.toString(cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)))), cursor_cols, null, null,
					null);
			if (albumCur.getCount() > 0 && albumCur.getColumnCount() > 0) {
				// A fresh cursor sits before the first row, so one moveToNext lands on the first
				// row before the single requested column is read.
				albumCur.moveToNext();
				albumArt = albumCur.getString(0);
			}
			albumCur.close();
		}
		if (cur != null) {
			cur.close();
		}
		return albumArt;
	}

	public static String getMediaDuration(String filePath) {
		String duration = "0";
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// The retriever reports the duration as a string of milliseconds, or null when the
			// file lacks that metadata.
			duration = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (Exception ex) {
			ex.printStackTrace();
			duration = "0";
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
			}
		}

		// Normalizes to "0" when metadata is missing or exceeds Integer.MAX_VALUE, so callers can
		// parse the result as an int: "2147483648" becomes "0".
		if (duration == null || duration.equals("null")) {
			duration = "0";
		} else if (Long.valueOf(duration) > Integer.MAX_VALUE) {
			duration = "0";
		}

		return duration;
	}

	public static String formatDuration(long millseconds) {
		long minutes = 0, seconds;

		// Truncates to whole seconds and never splits hours: 125,000 ms gives "02:05", 9,500 ms
		// gives "00:09", and 6,000,000 ms gives "100:00".
		seconds = millseconds / 1000;
		if (seconds >= 60) {
			minutes = seconds / 60;
			seconds = seconds % 60;
		}
		String second = seconds < 10 ? "0" + seconds : (seconds + "");
		String minute = minutes < 10 ? "0" + minutes : (minutes + "");

		return minute + ":" + second;
	}

	/**
	 * 文件名后缀
	 */
	public static final String FILE_APK = "apk";
	public static final String FILE_WAV = "wav";
	public static final String FILE_M4A = "m4a";
	public static final String FILE_MP3 = "mp3";
	public static final String FILE_MID = "mid";
	public static final String FILE_XMF = "xmf";
	public static final String FILE_OGG = "ogg";
	public static final String FILE_WMA = "wma";
	public static final String FILE_AAC = "aac";

	public static final String FILE_JPG = "jpg";
	public static final String FILE_JPEG = "jpeg";
	public static final String FILE_GIF = "gif";
	public static final String FILE_PNG = "png";
	public static final String FILE_BMP = "bmp";

	public static final String FILE_MP4 = "mp4";
	public static final String FILE_AVI = "avi";
	public static final String FILE_3GP = "3gp";
	public static final String FILE_RMVB = "rmvb";
	public static final String FILE_WMV = "wmv";
	public static final String FILE_FLV = "flv";
	public static final String FILE_MKV = "mkv";
	public static final String FILE_RM = "rm";

	public static final String FILE_TXT = "txt";
	public static final String FILE_FLAC = "flac";


	public static void setFileIcon(ImageView view, String name) {
		// Takes the extension the same way as getMimeType, then picks a per-extension drawable;
		// any other extension, including a name with no dot, gets main_icon.
		final int dotIndex = name.lastIndexOf(".");
		/* 获取文件的后缀名 */
		final String end = name.substring(dotIndex + 1, name.length())
				.toLowerCase();

		if (end.equals(FILE_APK)) {
			view.setImageResource(R.drawable.file_apk_icon);
		}
		// 音频
		else if (end.equals(FILE_WAV)) {
			view.setImageResource(R.drawable.file_music_wav);
		} else if (end.equals(FILE_M4A)) {
			view.setImageResource(R.drawable.file_music_m4a);
		} else if (end.equals(FILE_MP3)) {
			view.setImageResource(R.drawable.file_music_mp3);
		} else if (end.equals(FILE_MID)) {
			view.setImageResource(R.drawable.file_music_mid);
		} else if (end.equals(FILE_XMF)) {
			view.setImageResource(R.drawable.file_music_xmf);
		} else if (end.equals(FILE_OGG)) {
			view.setImageResource(R.drawable.file_music_ogg);
		} else if (end.equals(FILE_WMA)) {
			view.setImageResource(R.drawable.file_music_wma);
		} else if (end.equals(FILE_AAC)) {
			view.setImageResource(R.drawable.file_music_aac);
		} else if (end.equals(FILE_FLAC)) {
			view.setImageResource(R.drawable.file_music_flac);
		}
		// 图片
		else if (end.equals(FILE_JPG)) {
			view.setImageResource(R.drawable.file_pic_jpg);
		} else if (end.equals(FILE_JPEG)) {
			view.setImageResource(R.drawable.file_pic_jpeg);
		} else if (end.equals(FILE_GIF)) {
			view.setImageResource(R.drawable.file_pic_gif);
		} else if (end.equals(FILE_PNG)) {
			view.setImageResource(R.drawable.file_pic_png);
		} else if (end.equals(FILE_BMP)) {
			view.setImageResource(R.drawable.file_pic_bmp);
		}
		// 视频
		else if (end.equals(FILE_MP4)) {
			view.setImageResource(R.drawable.file_video_mp4);
		} else if (end.equals(FILE_AVI)) {
			view.setImageResource(R.drawable.file_video_avi);
		} else if (end.equals(FILE_3GP)) {
			view.setImageResource(R.drawable.file_video_3gp);
		} else if (end.equals(FILE_RMVB)) {
			view.setImageResource(R.drawable.file_video_rmvb);
		} else if (end.equals(FILE_WMV)) {
			view.setImageResource(R.drawable.file_video_wmv);
		} else if (end.equals(FILE_FLV)) {
			view.setImageResource(R.drawable.file_video_flv);
		} else if (end.equals(FILE_MKV)) {
			view.setImageResource(R.drawable.file_video_mkv);
		} else if (end.equals(FILE_RM)) {
			view.setImageResource(R.drawable.file_video_rm);
		}
		// 文本
		else if (end.equals(FILE_TXT)) {

			view.setImageResource(R.drawable.file_txt_icon);
		}
		// 未知
		else {
			view.setImageResource(R.drawable.main_icon);

		}
	}

	/**
	 * 获取指定路径的磁盘空间信息
	 * 
	 * @param dirPath
	 * @return 数组中元素long[0]表示“可用空间”, long[1]表示“总空间”(字节) 获取失败返回null
	 */
	public static long[] getStorageSpace(String dirPath) {
		long[] storageInfo = null;
		// Returns null for a null or empty path, a path that does not exist, or a StatFs failure;
		// otherwise {available, total} in bytes.
		if (null == dirPath || dirPath.equals("")) {
			return storageInfo;
		}
		File f = new File(dirPath);
		if (null == f || !f.exists()) {
			return storageInfo;
		}
		try {
			StatFs sf = new StatFs(dirPath);
			long blockSize = sf.getBlockSize();
			long totalblockCount = sf.getBlockCount();
			long availableblockCount = sf.getAvailableBlocks();
			// Multiplying in long keeps large volumes exact: 4,096-byte blocks times 1,000,000
			// available blocks gives 4,096,000,000 bytes, beyond the int range. Available blocks
			// are those open to non-root apps.
			long availableSize = availableblockCount * blockSize;
			long totalSize = totalblockCount * blockSize;
			storageInfo = new long[] { availableSize, totalSize };
		} catch (Exception e) {
			e.printStackTrace();
		}

		return storageInfo;
	}

	// 检查指定路径下是否存在数据库文件

	public static boolean hasDatabaseFile(String realPath) {
		// Checks only that the file exists, not its contents; a null or empty path gives false.
		if (realPath == null || realPath.equals("")) {
			return false;
		}
		// The database always lives at <realPath>/.nortator/filemanager.db. This path must match
		// createDatabaseFile.
		File f = new File(realPath + File.separator + ".nortator"
				+ File.separator + FileDbSchema.databaseFileName);
		if (f != null && f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	// 创建（已存在则重建）数据库文件，失败返回null
	public static String createDatabaseFile(String realPath) {
		String pathString = null;
		boolean flag = false;
		File file = null;
		if (realPath == null || realPath.equals("")) {
			return pathString;
		} else {
			String dbPath = realPath + File.separator + ".nortator";
			pathString = dbPath + File.separator + FileDbSchema.databaseFileName;
			// 如果文件夹不存在则创建
			file = new File(dbPath);
			if (!file.exists()) {
				// If the folder cannot be created, createNewFile below throws, the exception is
				// caught, flag stays false and the method returns null.
				file.mkdirs();
			}

			file = new File(pathString);

			if (!file.exists()) {

				try {
					flag = file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Deleting first is needed because createNewFile returns false for an existing
				// file, which would make this method return null instead of a fresh empty file.
				file.delete();
				try {
					flag = file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!flag) {
				pathString = null;
			}

			return pathString;
		}

	}

	// 检查服务是否在运行

	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 50 running services are checked, matching the class name exactly; on
		// recent Android versions getRunningServices lists only the caller's own services.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (className.equals(serviceList.get(i).service.getClassName()) == true) {
				isRunning = true;
				break;

			}

		}
		return isRunning;
	}

	
	/**
	 * 获取通过挂载返回的的内存路径信息
	 * 
	 * @return
	 */
	public static String getMountedStoragePaths() {
		String storagePaths = "";

		String output = "";
		try {
			// Runs the mount command and collects its whole output, with errors merged in, as one
			// string; on any failure the output stays empty and the result is "".
			ProcessBuilder builder = new ProcessBuilder();
			builder.command("mount");
			// Reading the output to end of stream before waitFor keeps the child from stalling on
			// a full pipe; merging stderr means only one stream has to be drained.
			builder.redirectErrorStream(true);
			Process process = builder.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[1024];
			int len;
			while (-1 != (len = in.read(re))) {
				output = output + new String(re, 0, len);
			}
			in.close();
			process.waitFor();
			process.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// A line is kept when it names a "/mnt/" or "/storage/" path together with "blksize" or
		// "ufsd"; the first matching branch decides which marker its tokens must contain.
		String[] items = output.split("\n");
		for (int i = 0; i < items.length; i++) {
			if ((-1 != items[i].indexOf(" /mnt/"))
					&& (-1 != items[i].indexOf("blksize"))) {
				// Splitting on single whitespace characters yields empty tokens between repeated
				// spaces; those never contain the marker and are skipped.
				String[] mounts = items[i].split("\\s");
				for (int j = 0; j < mounts.length; j++) {
					if ((-1 != mounts[j].indexOf("/mnt/"))
							&& (-1 == storagePaths.indexOf(mounts[j]))) {
						// Paths are joined with a trailing semicolon, e.g. "/mnt/usb/sda1;". The
						// duplicate test looks for the token anywhere in the string built so far,
						// so a token already contained in an earlier path is not added again.
						storagePaths += mounts[j] + ";";
					}
				}
			} else if ((-1 != items[i].indexOf("/storage/"))
					&& (-1 != items[i].indexOf("blksize"))) {
				String[] mounts = items[i].split("\\s");
				for (int j = 0; j < mounts.length; j++) {
					if ((-1 != mounts[j].indexOf("/storage/"))
							&& (-1 == storagePaths.indexOf(mounts[j]))) {
						storagePaths += mounts[j] + ";";
					}
				}
			} else if ((-1 != items[i].indexOf("/mnt/"))
					&& (-1 != items[i].indexOf("ufsd"))) {
				String[] mounts = items[i].split("\\s");
				for (int j = 0; j < mounts.length; j++) {
					if ((-1 != mounts[j].indexOf("/mnt/"))
							&& (-1 == storagePaths.indexOf(mounts[j]))) {
						storagePaths += mounts[j] + ";";
					}
				}
			} else if ((-1 != items[i].indexOf("/storage/"))
					&& (-1 != items[i].indexOf("ufsd"))) {
				String[] mounts = items[i].split("\\s");
				for (int j = 0; j < mounts.length; j++) {
					if ((-1 != mounts[j].indexOf("/storage/"))
							&& (-1 == storagePaths.indexOf(mounts[j]))) {
						storagePaths += mounts[j] + ";";
					}
				}
			}

		}
		return storagePaths;
	}
}
