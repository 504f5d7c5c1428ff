package com.nortator.filemanager.activityhelper;

import android.content.Context;
import android.view.View;

import com.nortator.filemanager.util.SortSetting;

import java.util.Collection;

/**
 * The screen a FileListHelper browses in: it lists folders, holds the entries and their views.
 * The defaults serve a screen that picks no file and keeps no positions.
 */
public interface FileListHost {
	Collection getAllFiles();

	boolean listDirectory(String path, SortSetting sort);

	View findView(int id);

	Context getContext();

	void refreshAdapter();

	default void returnSelectedFile(FileEntry entry) {
	}

	default boolean isPickAllowed() {
		return false;
	}

	default boolean isHiddenItem(int position) {
		return false;
	}

	default String formatPath(String path) {
		return path;
	}

	default String formatSdPath(String path) {
		return path;
	}

	boolean isHiddenFile(String path);

	default boolean isItemEnabled(int position) {
		return true;
	}

	FileIconHelper getIconHelper();

	FileEntry getFileAt(int position);

	void sortFiles(SortSetting sort);

	void addFile(FileEntry entry);

	default int getFileCount() {
		return getAllFiles().size();
	}

	default void postRunnable(Runnable runnable) {
	}

	default int pushPosition(int pos) {
		return pos;
	}

	default int popPosition() {
		return 0;
	}
}
