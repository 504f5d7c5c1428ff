package com.nortator.filemanager.activityhelper;

import android.content.Context;
import android.widget.ImageView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.util.FileManagerUtils;

/**
 * Icons of file browser entries: the folder icon, or the file type's icon by extension.
 */
public class FileIconHelper {
	public FileIconHelper(Context context) {
	}

	public void setIcon(FileEntry entry, ImageView view) {
		if (entry.isDir) {
			view.setImageResource(R.drawable.file_icon);
		} else {
			FileManagerUtils.setFileIcon(view, entry.name);
		}
	}
}
