package com.nortator.filemanager.activityhelper;

import android.content.Context;

import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

/**
 * File categories by type: the filter of the category being browsed, and the count and size of
 * each category on local storage.
 */
public class FileCategoryHelper {
	public enum FileCategory {
		All, Music, Video, Picture, Apk, Other, Favorite
	}

	public static final FileCategory[] CATEGORIES = { FileCategory.Music,
			FileCategory.Video, FileCategory.Picture, FileCategory.Apk,
			FileCategory.Other };

	public static class CategoryInfo {
		public long count;
		public long size;
	}

	private FileCategory category = FileCategory.All;
	private final HashMap<FileCategory, CategoryInfo> categoryMap = new HashMap<FileCategory, CategoryInfo>();

	public FileCategoryHelper(Context context) {
	}

	public void setCategory(FileCategory category) {
		this.category = category;
	}

	/**
	 * Null (every entry) for All; otherwise folders and the files of the category.
	 */
	public FilenameFilter getFilter() {
		if (category == FileCategory.All) {
			return null;
		}
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return new File(dir, name).isDirectory() || categoryOf(name) == category;
			}
		};
	}

	private static FileCategory categoryOf(String name) {
		String type = FileManagerUtils.getMimeType(name);
		if (type.equals("audio/*")) {
			return FileCategory.Music;
		} else if (type.equals("video/*")) {
			return FileCategory.Video;
		} else if (type.equals("image/*")) {
			return FileCategory.Picture;
		} else if (type.equals("application/vnd.android.package-archive")) {
			return FileCategory.Apk;
		}
		return FileCategory.Other;
	}

	/**
	 * Counts the files of each category under the local storage root and sums their sizes.
	 */
	public void refresh() {
		categoryMap.clear();
		for (FileCategory fc : CATEGORIES) {
			categoryMap.put(fc, new CategoryInfo());
		}
		String root = StorageUtils.getStoragePath();
		if (root != null) {
			addFolder(new File(root));
		}
	}

	private void addFolder(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				addFolder(f);
			} else {
				CategoryInfo info = categoryMap.get(categoryOf(f.getName()));
				info.count++;
				info.size += f.length();
			}
		}
	}

	public HashMap<FileCategory, CategoryInfo> getCategoryMap() {
		return categoryMap;
	}
}
