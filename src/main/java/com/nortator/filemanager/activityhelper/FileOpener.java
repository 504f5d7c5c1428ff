/*
 * Builds a view intent for a file from a file Uri and the MIME type found from the file's name,
 * and starts it. When no activity accepts the intent, a short toast replaces the exception.
 */
package com.nortator.filemanager.activityhelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.nortator.filemanager.R;
import com.nortator.filemanager.util.FileManagerUtils;

import java.io.File;

/**
 * Opens a file in the app that views its type; an APK opens the package installer.
 */
public class FileOpener {
	public static void openFile(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), FileManagerUtils.getMimeType(file.getName()));
		// NEW_TASK lets startActivity work when the context passed in is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.can_not_open, Toast.LENGTH_SHORT).show();
		}
	}
}
