package com.nortator.filemanager.util;

import com.nortator.filemanager.activityhelper.FileEntry;

import java.util.Comparator;

/**
 * Sort order of a file listing: folders first, then by name.
 */
public class SortSetting {
	public Comparator<FileEntry> getComparator() {
		return new Comparator<FileEntry>() {
			@Override
			public int compare(FileEntry a, FileEntry b) {
				if (a.isDir != b.isDir) {
					return a.isDir ? -1 : 1;
				}
				return a.name.compareToIgnoreCase(b.name);
			}
		};
	}
}
