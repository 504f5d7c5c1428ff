/*
 * Static helpers for the upload folder and device storage: deleting and listing uploaded files,
 * reporting storage space as formatted sizes, and removing a file's row from the local media
 * index. deleteUploadedFile and listUploadedFiles pick the same folder as the download handler,
 * internal app storage when external storage is unmounted or removed and otherwise an upload
 * subfolder of external storage, which they create if absent.
 */
package com.nortator.filemanager.remoteshare;

import android.os.Environment;
import android.os.StatFs;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.util.AppLog;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileManagerUtil {
	public static String rootPath = Environment.getExternalStorageDirectory()
			.getPath() + "/";

	public static boolean deleteUploadedFile(String fileName) {
		String path;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)
				|| Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			path = TVFileApplication.context.getFilesDir().getAbsolutePath();
		} else {
			File file = new File(Environment.getExternalStorageDirectory(),
					"duolefilemgr/upload");
			if (!file.exists()) {
				file.mkdirs();
			}
			path = file.getAbsolutePath();
		}
		// 只保留文件名，防止删除上传目录以外的文件
		return deleteFile(new File(path + "/" + new File(fileName).getName()));
	}

	private static boolean deleteFile(File file) {
		// Directories are refused with false. For files, a FileDeleteTask thread is started before
		// file.delete() runs, and the returned value is the result of that delete call alone.
		if (file.isDirectory()) {
			return false;
		} else {
			new Thread(new FileDeleteTask(file)).start();
			return file.delete();
		}
	}

	private static String formatDate(String time) {
		// Expects epoch milliseconds as text; null gives a single space and unparsable text gives
		// an error message string instead of a date.
		if (time == null)
			return " ";
		Date date = new Date();
		try {
			date.setTime(Long.parseLong(time));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "Input string:" + time + " not correct,eg:2015-01-08 ";
		}
		return (new SimpleDateFormat("yyyy-MM-dd").format(date));
	}

	public static List<FileEntry> listUploadedFiles() {
		List<FileEntry> list = new ArrayList<FileEntry>();
		File[] files = null;
		int length = 0;

		String path;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)
				|| Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			path = TVFileApplication.context.getFilesDir().getAbsolutePath();
		} else {
			File f = new File(Environment.getExternalStorageDirectory(),
					"duolefilemgr/upload");
			if (!f.exists()) {
				f.mkdirs();
			}
			path = f.getAbsolutePath();
		}
		File file = new File(path);
		// Returns null rather than an empty list both when the folder is missing and when it holds
		// no entries, so callers must check for null.
		if (file.exists() && file.isDirectory()) {
			files = file.listFiles();
			length = files.length;
		} else {
			return null;
		}
		if (length == 0) {
			return null;
		} else {
			for (int i = 0; i < length; i++) {
				File f = files[i];
				FileEntry entry = new FileEntry();
				// Every entry gets the date as yyyy-MM-dd, the byte count as a string, the raw
				// modification time and the directory flag "1", whether or not the entry is a
				// folder.
				String date = formatDate(String.valueOf(f.lastModified()));
				entry.setFileName(f.getName());
				entry.setSize(String.valueOf(f.length()));
				entry.setUpdateDate(date);
				entry.setModifiedTime(f.lastModified());
				entry.setDirectory("1");
				list.add(entry);
			}

			sortEntries(list);
		}
		return list;
	}

	private static void sortEntries(List<FileEntry> list) {
		Collections.sort(list, new FileTimeComparator());
	}

	public static StorageInfo getStorageInfo() {
		String path;
		StorageInfo info = new StorageInfo();
		// Unlike the upload helpers, this checks only for MEDIA_MOUNTED; any other state,
		// including read-only, measures the data partition instead.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath();
		} else {
			path = Environment.getDataDirectory().getPath();
		}
		AppLog.log(HttpWebService.logTag, "data path:" + path);
		try {
			// 取得sdcard文件路径
			StatFs stat = new StatFs(path);
			// 获取block的SIZE
			long blockSize = stat.getBlockSize();
			// 获取BLOCK数量
			long totalBlocks = stat.getBlockCount();
			// 可使用的Block的数量
			long availableBlocks = stat.getAvailableBlocks();
			// 计算总空间和已用空间的数量
			long totalMemorySize = totalBlocks * blockSize;
			long availableSize = availableBlocks * blockSize;
			// Used space is derived as total minus available, e.g. 1000 blocks total and 400
			// available at 4096 bytes give 2457600 bytes used.
			AppLog.log(HttpWebService.logTag, "total:"
					+ totalMemorySize + "\t avail:" + availableSize
					+ "\t used:" + (totalMemorySize - availableSize));

			info.setTotalSize(formatSize(totalMemorySize));
			info.setAvailableSize(formatSize(availableSize));
			info.setUsedSize(formatSize(totalMemorySize - availableSize));

			AppLog.log(
							HttpWebService.logTag,

							"sdcard totalSize:"
									+ formatSize(totalMemorySize) + "\t availSize:"
									+ formatSize(availableSize) + "\t usedSize:"
									+ formatSize(totalMemorySize - availableSize));
		} catch (Exception e) {
			// Any exception is only logged; the info is still returned, with fields not yet set
			// left at their defaults.
			AppLog.log("exception",e.toString());
		}

		return info;
	}

	/**
	 * Uses binary units: 1610612736 bytes gives 1.50G, 5242880 gives 5.00M, and 512000 gives
	 * 500KB; anything under 1048576 bytes, including 0, is shown in whole kilobytes.
	 */
	public static String formatSize(long size) {
		DecimalFormat twoDecimals = new DecimalFormat("0.00");
		DecimalFormat noDecimals = new DecimalFormat("0");
		// 获得GB
		double gigabytes = size / 1073741824.0;
		double megabytes = size / 1048576.0;

		if (gigabytes >= 1) {
			return twoDecimals.format(gigabytes) + "G";
		} else if (megabytes >= 1) {
			return twoDecimals.format(megabytes) + "M";
		} else {
			return noDecimals.format(size / 1024.0) + "KB";
		}
	}

	/**
	 * Strips the storage root plus slash so root/Movies/a.mp4 becomes Movies/a.mp4, then deletes
	 * that path from the image, APK, audio or video table chosen by MIME type; other types are
	 * left alone.
	 */
	static void removeFileRecord(File file) {
		file = new File(file.getPath().replace(StorageUtils.getRootPath() + "/", ""));// 索引中的路径相对于存储根目录
		String type = FileManagerUtils.getMimeType(file.getName());
		if (type.equals("image/*")) {
			LocalFileDBHelper
					.getInstance(TVFileApplication.context)
					.deleteImageByPath(file.getPath());
		} else if (type.equals("application/vnd.android.package-archive")) {
			LocalFileDBHelper
					.getInstance(TVFileApplication.context)
					.deleteApkByPath(file.getPath());
		} else if (type.equals("audio/*")) {
			LocalFileDBHelper
					.getInstance(TVFileApplication.context)
					.deleteAudioByPath(file.getPath());
		} else if (type.equals("video/*")) {
			LocalFileDBHelper.getInstance(
							TVFileApplication.context)
					.deleteVideoByPath(file.getPath());
		}
	}
}
