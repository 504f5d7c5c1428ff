/*
 * Runs a foreground service that indexes apk, image, video and audio files under storage paths
 * into databases. A start intent's "path" extra picks the target: the value from
 * StorageUtils.getRootPath() goes to the shared LocalFileDBHelper through ScanDirectoryTask, and
 * any other path, including a newly mounted USB volume, goes to an ExternalFileDBHelper built for
 * that path through ScanDirectoryWithDbTask. Each scan runs on its own thread, and the root scan
 * walks the tree depth-first by calling back into indexFiles. Each matching file is inserted or
 * updated by its relative path under the service's lock. scannedPaths, shared by the main thread
 * and the scan threads, stops a second scan of a path while one is still running.
 */
package com.nortator.filemanager.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;

import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.model.FileAttributes;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.model.FileItem;
import com.nortator.filemanager.receiver.UsbReceiver;
import com.nortator.filemanager.util.AppLog;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台服务,进行扫描添加更新数据库操作
 */

public class BackgroundService extends Service implements UsbReceiver.UsbListener {

	private static final String TAG = BackgroundService.class.getSimpleName();

	/**
	 * Holds the "path" extra of the latest start command; each onStartCommand overwrites it, and
	 * it becomes null when an intent lacks the extra.
	 */
	private String currentPath = "";
	/**
	 * Set once in onCreate; a start path equal to it is scanned into the local database, and any
	 * other path into an external one.
	 */
	private String rootPath;
	/**
	 * Registered once in onCreate through registerUsbReceiver and unregistered in onDestroy.
	 */
	private UsbReceiver usbReceiver;

	/**
	 * Last path reported ejected; indexFile compares each scan's source path with it before
	 * writing. It keeps its value until the next eject.
	 */
	String unmountedPath = "";

	/**
	 * False while a scan of that path runs, set to true by ScanDirectoryTask once the whole tree is
	 * indexed. Written from scan threads as well as the main thread.
	 */
	ConcurrentHashMap<String, Boolean> scannedPaths = new ConcurrentHashMap<String, Boolean>();  // 目录 -> 扫描是否已完成

	// 供同包的扫描任务调用
	static void runIndexFiles(BackgroundService service, String sourcePath, File[] files, LocalFileDBHelper dbHelper) {
		// Package-private bridges that let ScanDirectoryTask, ScanFilesTask and other classes in
		// this package reach the private indexing methods, with the service passed in explicitly.
		service.indexFiles(sourcePath, files, dbHelper);
	}

	static void runIndexFilesWithDb(BackgroundService service, String sourcePath, File[] files, ExternalFileDBHelper dbHelper) {
		service.indexFilesWithDb(sourcePath, files, dbHelper);
	}

	private void registerUsbReceiver() {
		// The null check stops a second call from registering the receiver twice.
		if(usbReceiver == null) {
			IntentFilter usbFilter = new IntentFilter();

			usbFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			usbFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			usbFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			usbFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			usbFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			// Media broadcasts carry a file: data URI, so without this scheme the filter would
			// match none of the actions above.
			usbFilter.addDataScheme("file");

			usbReceiver = new UsbReceiver();
			BackgroundService.this.registerReceiver(usbReceiver, usbFilter);
			// The listener is this service, so mount and eject events arrive at onUsbMounted and
			// onUsbEjected.
			usbReceiver.setListener(this);
		}
	}


	private void scheduleRepeatingAlarm(Context context) {
		// initialize AlarmManager
		AlarmManager alarmMgr;
		PendingIntent alarmIntent;

		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, BackgroundService.class);
		// Request code 0 with this extra-less intent gives the same PendingIntent on every call,
		// which lets the cancel below remove an alarm set earlier. The alarm fires at once, then
		// every 30000 ms (30 seconds). Each firing starts this service without a "path" extra, so
		// onStartCommand starts no scan for it.
		alarmIntent = PendingIntent.getService(context, 0, intent, 0);

		// clear prior alarm if any
		alarmMgr.cancel(alarmIntent);

		// setup repeating alarm with conditions
		alarmMgr.setRepeating(
			AlarmManager.ELAPSED_REALTIME_WAKEUP,
			SystemClock.elapsedRealtime(),
			30000,
			alarmIntent
		);
	}

	private void startForegroundNotification() {
		// 启动前台服务
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A bare Notification with only an icon and the ongoing flag; notify and startForeground
		// both use NOTIFICATION_ID, so they refer to one entry.
		Notification notif = new Notification();
		// The system refuses a foreground notification without a small icon.
		notif.icon = R.drawable.main_icon;
		notif.flags = Notification.FLAG_ONGOING_EVENT;
		nm.notify(NOTIFICATION_ID, notif);
		startForeground(NOTIFICATION_ID, notif);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		startForegroundNotification();

		//设置定时启动Receiver
		scheduleRepeatingAlarm(TVFileApplication.context);

		registerUsbReceiver();

		// onCreate runs before the first onStartCommand, so this value is ready for the comparison
		// there.
		rootPath = StorageUtils.getRootPath();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			currentPath = intent.getStringExtra("path"); //获取传来的参数
			// A null or empty path, as from the repeating alarm, skips scanning, but the service
			// keeps running.
			if(currentPath != null && !currentPath.equals("")) {
				AppLog.log(TAG, "path:"+currentPath);

				// 未扫描过或上次扫描已完成时扫描,正在扫描时跳过
				if(currentPath.equals(rootPath)) {
					// There are three cases. No entry means the path was never scanned, so it is
					// scanned. true means the last scan finished, so it is scanned again. false
					// means a scan is running, so it is skipped. For example, two quick starts for
					// the root launch one scan, because scanRootPath stores false on this thread
					// before the second start arrives.
					if(scannedPaths.containsKey(rootPath)) {
						if(scannedPaths.get(rootPath)) {
							scanRootPath();
						}
					} else {
						scanRootPath();
					}
				} else {
					// The same three-way check applies to every non-root path.
					if(scannedPaths.containsKey(currentPath)) {
						if(scannedPaths.get(currentPath)) {
							scanPath(currentPath);
						}
					} else {
						scanPath(currentPath);
					}
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Passing true also removes the ongoing notification.
		stopForeground(true);
		if (usbReceiver != null) {
			unregisterReceiver(usbReceiver);
		}
	}


	@Override
	public void onUsbMounted(String path) {
		AppLog.log("usbpath", "bg service:"+path);

		// 广播U盘挂载状态
		Intent stateIntent = new Intent();
		// The extras "state" set to "on" and "path" tell listeners of USB_STATE_ACTION which
		// volume appeared.
		stateIntent.setAction(FileManagerUtils.USB_STATE_ACTION);
		stateIntent.putExtra("state","on");
		stateIntent.putExtra("path",path);
		TVFileApplication.context.sendBroadcast(stateIntent);

		// The same three-way check as onStartCommand; a volume reported mounted twice is not
		// scanned again while its first scan still runs.
		if(scannedPaths.containsKey(path)) {
			if(scannedPaths.get(path)) {
				scanPath(path);
			}
		} else {
			scanPath(path);
		}

	}

	@Override
	public void onUsbEjected(String path) {
		// Once this is set, indexFile stops writing rows for a scan whose source path is this
		// path. indexFileWithDb relies on its own existence check instead.
		unmountedPath = path;

		// 广播U盘卸载状态
		Intent stateIntent = new Intent();
		stateIntent.setAction(FileManagerUtils.USB_STATE_ACTION);
		stateIntent.putExtra("state","off");
		stateIntent.putExtra("path",path);
		TVFileApplication.context.sendBroadcast(stateIntent);
	}


	/*************************************************************************************************
	 *  业务逻辑
	 */

	private void scanPath(final String path) {
		// Marked false before the thread starts, so the checks in onStartCommand and onUsbMounted
		// see a running scan.
		scannedPaths.put(path, false);
		// A fresh helper, constructed with the scanned path, serves this scan only.
		final ExternalFileDBHelper dbHelper = new ExternalFileDBHelper(TVFileApplication.context, path);

		startScanWithDb(path, dbHelper);
	}

	private void scanRootPath() {
		scannedPaths.put(rootPath, false);

		// The root always uses the LocalFileDBHelper singleton, shared by every root scan.
		final LocalFileDBHelper dbHelper = LocalFileDBHelper.getInstance(TVFileApplication.context);

		// 遍历指定目录
		startScan(rootPath, dbHelper);
	}

	private void startScan(String path, LocalFileDBHelper dbHelper) {
		// 遍历指定目录
		ScanDirectoryTask scanDirectoryTask = new ScanDirectoryTask(this, path, dbHelper);
		// Nothing joins this thread, so completion shows only through scannedPaths and the
		// REFRESH_ACTION broadcast that ScanDirectoryTask sends.
		new Thread(scanDirectoryTask).start();
	}

	/**
	 * Indexes one directory listing by MIME type: apk as 0, image 1, video 2, audio 3. Other types
	 * are ignored. Each subdirectory is listed and handed to a ScanFilesTask run on this thread, so
	 * the whole tree is indexed before the scan ends. A null or empty listing does nothing.
	 */
	private void indexFiles(String sourcePath, File[] files, LocalFileDBHelper dbHelper) {
		if(files != null && files.length != 0) {
			for (int i = 0, length = files.length; i < length; i++) {
				// Anything that is not a regular file is treated as a directory and listed;
				// listFiles returns null for an unreadable entry, and the nested indexFiles call
				// ignores that.
				if(files[i].isFile()) {
					// The result is compared as an exact string, so only the four values below are
					// indexed; getMimeType must not return null here.
					String type = FileManagerUtils.getMimeType(files[i].getName());

					if(type.equals("application/vnd.android.package-archive")) { // 安装包类型
						indexFile(sourcePath, files[i].getPath(), 0, dbHelper);
					} else if(type.equals("image/*")) { // 图片类型
						indexFile(sourcePath, files[i].getPath(), 1, dbHelper);
					} else if(type.equals("video/*")) { // 视频类型
						indexFile(sourcePath, files[i].getPath(), 2, dbHelper);
					} else if(type.equals("audio/*")) {  // 音频类型
						indexFile(sourcePath, files[i].getPath(), 3, dbHelper);
					}
				} else {
					// The nested task passes the same sourcePath, so paths stay relative to the
					// scan root at any depth. Example: with root /sdcard, the file
					// /sdcard/DCIM/a/b.jpg is stored as DCIM/a/b.jpg.
					File[] subFiles = new File(files[i].getAbsolutePath()).listFiles();

					ScanFilesTask scanFilesTask = new ScanFilesTask(this, sourcePath, subFiles, dbHelper);
					// run() is called directly, not on a new thread, so the subtree finishes
					// before the loop moves to the next entry and before ScanDirectoryTask marks
					// the path done.
					scanFilesTask.run();
				}
			}
		}
	}

	/**
	 * Synchronized on the service, so the scan threads (one per path), and indexFileWithDb, take
	 * turns. The query-then-insert for one relative path cannot interleave between them and add
	 * the row twice.
	 */
	private synchronized void indexFile(String sourcePath, String current, int type, LocalFileDBHelper dbHelper) {
		File path = new File(current);
		String relativePath = "";

		if(path != null) {
			// A file deleted between listing and indexing is skipped.
			if(path.exists()) {
				// 去掉根目录与当前目录相同部分的目录
				String part = sourcePath + "/";
				// Example: sourcePath /mnt/usb and current /mnt/usb/Music/a.mp3 give Music/a.mp3,
				// the key for the query-then-insert-or-update below.
				relativePath = current.replace(part, "");

				switch (type) {
					case 0: {  // 安装包
						PackageManager pm = TVFileApplication.context.getPackageManager();
						// Returns null for an archive the package manager cannot parse, and such
						// files are not indexed.
						PackageInfo pkgInfo =  pm.getPackageArchiveInfo(current, PackageManager.GET_ACTIVITIES);
						if(pkgInfo != null) {
							ApplicationInfo appInfo = pkgInfo.applicationInfo;
							FileInfo entry = new FileInfo();

							//获取apk内的包名、版本号、名字以及图标
							appInfo.sourceDir = current;
							// Pointing both source dirs at the archive file lets
							// getApplicationLabel read the label from the apk's own resources.
							appInfo.publicSourceDir = current;
							appInfo.loadIcon(pm);

							entry.setAppName((String) pm.getApplicationLabel(appInfo));
							entry.setPackageName(pkgInfo.packageName);
							entry.setFileName(path.getName());
							entry.setPath(relativePath);
							entry.setVersionName(pkgInfo.versionName);
							entry.setVersionCode(pkgInfo.versionCode);
							entry.setSize(path.length());
							entry.setLastModified(path.lastModified());

							// The entry is always built, but rows are written only when the source
							// path differs from the last ejected one.
							if(!sourcePath.equals(unmountedPath) && dbHelper != null) {
								List<FileInfo> entries = dbHelper.queryApksByPath(relativePath);

								// If no row has this relative path, one is inserted; otherwise the
								// existing row is updated with fresh size, time and version.
								if(entries.size() == 0) {
									dbHelper.insertApk(entry);
								} else {
									dbHelper.updateApk(entry);
								}
							}
						}
						break;
					}
					case 1: {  // 图片
						FileAttributes file = new FileAttributes();
						file.setFileName(path.getName());
						file.setPath(relativePath);
						// Only the immediate parent's name is kept, e.g. Music for
						// /mnt/usb/Music/a.mp3, not the whole relative directory.
						file.setFolderName(path.getParentFile().getName());
						file.setLastModified(path.lastModified());
						file.setSize(path.length());

						if(!sourcePath.equals(unmountedPath) && dbHelper != null) {
							List<FileAttributes> files = dbHelper.queryImagesByPath(relativePath);

							if(files.size() == 0) {
								dbHelper.insertImage(file);
							} else {
								dbHelper.updateImage(file);
							}
						}
						break;
					}
					case 2: {  // 视频
						FileItem item = new FileItem();
						item.setFileName(path.getName());
						item.setPath(relativePath);
						item.setSize(path.length());
						item.setLastModified(path.lastModified());
						item.setFolderName(path.getParentFile().getName());

						if(!sourcePath.equals(unmountedPath) && dbHelper != null) {
							List<FileItem> items = dbHelper.queryVideosByPath(relativePath);

							if(items.size() == 0) {
								dbHelper.insertVideo(item);
							} else {
								dbHelper.updateVideo(item);
							}
						}
						break;
					}
					case 3: {  // 音频
						DownloadInfo audio = new DownloadInfo();
						audio.setFileName(path.getName());
						audio.setPath(relativePath);
						audio.setFolderName(path.getParentFile().getName());
						audio.setSize(path.length());
						audio.setLastModified(path.lastModified());

						if(!sourcePath.equals(unmountedPath) && dbHelper != null) {
							List<DownloadInfo> audios = dbHelper.queryAudiosByPath(relativePath);

							if(audios.size() == 0) {
								dbHelper.insertAudio(audio);
							} else {
								dbHelper.updateAudio(audio);
							}
						}
						break;
					}
				}
			}
		}
	}

	private void startScanWithDb(String path, ExternalFileDBHelper dbHelper) {
		// 遍历指定目录
		Thread thread = new Thread(new ScanDirectoryWithDbTask(this, path, dbHelper));
		// As with startScan, nothing waits on this thread.
		thread.start();
	}

	/**
	 * Same walk as indexFiles, but over a per-volume ExternalFileDBHelper, with a
	 * ScanFilesWithDbTask run on this thread for each subdirectory.
	 */
	private void indexFilesWithDb(String sourcePath, File[] files, ExternalFileDBHelper dbHelper) {
		if(files != null && files.length != 0) {
			for (int i = 0, length = files.length; i < length; i++) {
				if(files[i].isFile()) {
					String type = FileManagerUtils.getMimeType(files[i].getName());

					if(type.equals("application/vnd.android.package-archive")) { // 安装包类型
						indexFileWithDb(sourcePath, files[i].getPath(), 0, dbHelper);
					} else if(type.equals("image/*")) { // 图片类型
						indexFileWithDb(sourcePath, files[i].getPath(), 1, dbHelper);
					} else if(type.equals("video/*")) { // 视频类型
						indexFileWithDb(sourcePath, files[i].getPath(), 2, dbHelper);
					} else if(type.equals("audio/*")) {  // 音频类型
						indexFileWithDb(sourcePath, files[i].getPath(), 3, dbHelper);
					}
				} else {
					File[] subFiles = new File(files[i].getAbsolutePath()).listFiles();

					// Runs on the caller's thread like ScanFilesTask, which keeps the walk
					// depth-first.
					new ScanFilesWithDbTask(this, sourcePath, subFiles, dbHelper).run();
				}
			}
		}
	}

	/**
	 * Mirrors indexFile with the external helper's query methods. Writes are guarded by whether
	 * the source root still exists, not by unmountedPath.
	 */
	private synchronized void indexFileWithDb(String sourcePath, String current, int type, ExternalFileDBHelper dbHelper) {
		File path = new File(current);
		String relativePath = "";

		if(path != null) {
			if(path.exists()) {
				// 去掉根目录与当前目录相同部分的目录
				String part = sourcePath + "/";
				relativePath = current.replace(part, "");

				switch (type) {
					case 0: {  // 安装包
						PackageManager pm = TVFileApplication.context.getPackageManager();
						PackageInfo pkgInfo =  pm.getPackageArchiveInfo(current, PackageManager.GET_ACTIVITIES);
						if(pkgInfo != null) {
							ApplicationInfo appInfo = pkgInfo.applicationInfo;
							FileInfo entry = new FileInfo();

							//获取apk内的包名、版本号、名字以及图标
							appInfo.sourceDir = current;
							appInfo.publicSourceDir = current;
							appInfo.loadIcon(pm);

							entry.setAppName((String) pm.getApplicationLabel(appInfo));
							entry.setPackageName(pkgInfo.packageName);
							entry.setFileName(path.getName());
							entry.setPath(relativePath);
							entry.setVersionName(pkgInfo.versionName);
							entry.setVersionCode(pkgInfo.versionCode);
							entry.setSize(path.length());
							entry.setLastModified(path.lastModified());

							File sourceRoot = new File(sourcePath);
							// The check repeats for every file, so once the volume's root
							// disappears from disk, files listed earlier are no longer written.
							if(sourceRoot.exists() && dbHelper != null) {  // 判断存储根目录仍存在
								List<FileInfo> entries = dbHelper.queryApkByPath(relativePath);

								if(entries.size() == 0) {
									dbHelper.insertApk(entry);
								} else {
									dbHelper.updateApk(entry);
								}
							}
						}
						break;
					}
					case 1: {  // 图片
						FileAttributes file = new FileAttributes();
						file.setFileName(path.getName());
						file.setPath(relativePath);
						file.setFolderName(path.getParentFile().getName());
						file.setLastModified(path.lastModified());
						file.setSize(path.length());

						File sourceRoot = new File(sourcePath);
						if(sourceRoot.exists() && dbHelper != null) {  // 判断存储根目录仍存在
							List<FileAttributes> files = dbHelper.queryImageByPath(relativePath);

							if(files.size() == 0) {
								dbHelper.insertImage(file);
							} else {
								dbHelper.updateImage(file);
							}
						}
						break;
					}
					case 2: {  // 视频
						FileItem item = new FileItem();
						item.setFileName(path.getName());
						item.setPath(relativePath);
						item.setSize(path.length());
						item.setLastModified(path.lastModified());
						item.setFolderName(path.getParentFile().getName());

						File sourceRoot = new File(sourcePath);
						if(sourceRoot.exists() && dbHelper != null) {  // 判断存储根目录仍存在
							List<FileItem> items = dbHelper.queryVideosByPath(relativePath);

							if(items.size() == 0) {
								dbHelper.insertVideo(item);
							} else {
								dbHelper.updateVideo(item);
							}
						}
						break;
					}
					case 3: {  // 音频
						DownloadInfo audio = new DownloadInfo();
						audio.setFileName(path.getName());
						audio.setPath(relativePath);
						audio.setFolderName(path.getParentFile().getName());
						audio.setSize(path.length());
						audio.setLastModified(path.lastModified());

						File sourceRoot = new File(sourcePath);
						if(sourceRoot.exists() && dbHelper != null) {
							List<DownloadInfo> audios = dbHelper.queryAudioByPath(relativePath);

							if(audios.size() == 0) {
								dbHelper.insertAudio(audio);
							} else {
								dbHelper.updateAudio(audio);
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Shared by notify and startForeground in startForegroundNotification. startForeground does
	 * not accept an id of 0.
	 */
	public static final int NOTIFICATION_ID = 123;
}
