package com.nortator.filemanager.activityhelper;

import android.content.Context;
import android.view.View;

import com.nortator.filemanager.util.SortSetting;

import java.util.Collection;

/**
 * The screen a FileListHelper browses in: it lists folders, holds the entries and their views.
 */
public interface FileListHost {
	Collection getAllFiles();

	boolean listDirectory(String path, SortSetting sort);

	View findView(int id);

	Context getContext();

	void refreshAdapter();

	void returnSelectedFile(FileEntry entry);

	boolean isPickAllowed();

	boolean isHiddenItem(int position);

	String formatPath(String path);

	String formatSdPath(String path);

	boolean isHiddenFile(String path);

	boolean isItemEnabled(int position);

	FileIconHelper getIconHelper();

	FileEntry getFileAt(int position);

	void sortFiles(SortSetting sort);

	void addFile(FileEntry entry);

	int getFileCount();

	void postRunnable(Runnable runnable);

	int pushPosition(int pos);

	int popPosition();
}
