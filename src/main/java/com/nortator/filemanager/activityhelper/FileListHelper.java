package com.nortator.filemanager.activityhelper;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activity.FileAllActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the root and current folder of a FileListHost and moves between folders: a click on a
 * folder in the grid enters it, a click on a file opens it.
 */
public class FileListHelper implements AdapterView.OnItemClickListener {
	public enum ViewMode {
		View
	}

	private final FileListHost host;
	private final AdapterView<?> listView;
	private ViewMode viewMode;
	private String rootPath;
	private String currentPath;
	private FileAllActivity.FileListListener listener;

	public FileListHelper(FileListHost host) {
		this.host = host;
		listView = (AdapterView<?>) host.findView(R.id.gv_fileall_list);
		listView.setOnItemClickListener(this);
	}

	// The adapter of the host's file grid.
	public BaseAdapter getAdapter() {
		return (BaseAdapter) listView.getAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileEntry entry = host.getFileAt(position);
		if (entry == null) {
			return;
		}
		if (entry.isDir) {
			setCurrentPath(entry.path);
			reload();
		} else {
			FileOpener.openFile(host.getContext(), entry.path);
		}
	}

	public void setViewMode(ViewMode mode) {
		this.viewMode = mode;
	}

	public void setRootPath(String path) {
		this.rootPath = path;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setCurrentPath(String path) {
		this.currentPath = path;
	}

	public void reload() {
		host.listDirectory(currentPath, SortHelper.getInstance().getSortSetting());
	}

	/**
	 * Goes to the parent folder and reloads; returns false at the root.
	 */
	public boolean navigateUp() {
		if (currentPath.equals(rootPath)) {
			return false;
		}
		setCurrentPath(new File(currentPath).getParent());
		reload();
		return true;
	}

	// The app has no setting to show hidden files.
	public boolean isHideEnabled() {
		return true;
	}

	public boolean isHiddenPath(String path) {
		return host.isHiddenFile(path);
	}

	public void setFiles(ArrayList<FileEntry> files) {
		host.getAllFiles().clear();
		mergeFiles(files);
	}

	public void mergeFiles(ArrayList<FileEntry> files) {
		for (FileEntry entry : files) {
			host.addFile(entry);
		}
		if (listener != null) {
			listener.onFilesUpdated(files);
		}
	}

	public void setListener(FileAllActivity.FileListListener listener) {
		this.listener = listener;
	}
}
