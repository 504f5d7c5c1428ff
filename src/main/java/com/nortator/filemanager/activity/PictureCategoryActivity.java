package com.nortator.filemanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.ApkInstaller;
import com.nortator.filemanager.activityhelper.FileAdapter;
import com.nortator.filemanager.activityhelper.FileEntry;
import com.nortator.filemanager.activityhelper.FileIconHelper;
import com.nortator.filemanager.activityhelper.FileOpener;
import com.nortator.filemanager.dbhelper.FileDbSchema;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.FileUtils;
import com.nortator.filemanager.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * The pictures of the local storage index in a grid, with an info bar for the selected one. A
 * click opens a picture; MENU opens the item dialog (install/update for an APK, delete, open,
 * cancel).
 */
public class PictureCategoryActivity extends Activity {

	// Delay of the reload that follows each return to the screen.
	private static final long REFRESH_DELAY = 1000;

	Context context = null;

	View fileInfoLayout = null;
	TextView fileNameView = null;
	TextView fileSizeView = null;
	TextView subFileNumberView = null;
	TextView fileTimeView = null;

	private LocalFileDBHelper dbHelper = null;
	private ArrayList<FileEntry> pictureList = new ArrayList<FileEntry>();
	FileAdapter adapter = null;

	int selectedPosition = 0;
	int selectedIndex = 0;

	Handler handler = new PictureCategoryHandler(this);
	Timer refreshTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pic);

		context = this;

		fileInfoLayout = findViewById(R.id.rel_file_info);
		fileNameView = (TextView) findViewById(R.id.tv_file_name);
		fileSizeView = (TextView) findViewById(R.id.tv_file_size);
		subFileNumberView = (TextView) findViewById(R.id.tv_subfile_number);
		fileTimeView = (TextView) findViewById(R.id.tv_file_time);
		dbHelper = LocalFileDBHelper.getInstance(context);

		GridView gridView = (GridView) findViewById(R.id.gv_pic);
		adapter = new FileAdapter(context, R.layout.category_file_browser_item, pictureList,
				null, new FileIconHelper(context));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PictureItemClickListener(this));
		gridView.setOnItemSelectedListener(new PictureCategorySelectListener(this));

		refreshView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A moment after the screen shows again, the grid is reloaded, so pictures indexed or
		// removed meanwhile show up. PictureRefreshTask clears refreshTimer when it fires.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new PictureRefreshTask(this), REFRESH_DELAY);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}

	/**
	 * Reloads the grid from the image rows of the index, newest first. Rows are keyed by their
	 * path under the storage root; a row whose file is gone gives an entry that is not valid.
	 */
	void refreshView() {
		pictureList.clear();
		String root = StorageUtils.getStoragePath();
		Cursor cursor = dbHelper.getReadableDatabase().query(FileDbSchema.imageType,
				new String[] { FileDbSchema.imageId, FileDbSchema.imageFilePath }, null, null,
				null, null, FileDbSchema.imageModifyDate + " desc");
		while (cursor.moveToNext()) {
			File file = new File(root, cursor.getString(1));
			FileEntry entry = FileUtils.createFileEntry(file, null, false);
			entry.recordId = cursor.getLong(0);
			entry.type = FileDbSchema.imageType;
			entry.valid = file.exists();
			pictureList.add(entry);
		}
		cursor.close();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showItemDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog of the selected entry. Its first two buttons are labelled by the install state,
	 * as on the APK screen; the listeners pick their action by these labels. An entry that is not
	 * an APK gets no install button.
	 */
	private void showItemDialog() {
		FileEntry entry = adapter.getEntry(selectedPosition);
		View layout = LayoutInflater.from(context).inflate(R.layout.information_dialog, null);
		Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(layout);

		Button installButton = (Button) layout.findViewById(R.id.btn_install);
		Button deleteButton = (Button) layout.findViewById(R.id.btn_delete);
		Button openButton = (Button) layout.findViewById(R.id.open);
		Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel);

		// 4 (no file) when there is no entry, as compareApkVersion gives for a missing file.
		int state = entry == null ? 4 : FileManagerUtils.compareApkVersion(context, entry.path);
		installButton.setText(state == 2 ? R.string.dialog_update_btn
				: state == 1 || state == 3 ? R.string.dialog_delete_btn : R.string.dialog_install_btn);
		deleteButton.setText(state == 1 ? R.string.dialog_open_btn : R.string.dialog_delete_btn);
		if (entry != null && !FileDbSchema.apkType.equals(entry.type)) {
			installButton.setVisibility(View.GONE);
		}

		installButton.setOnFocusChangeListener(new PictureInstallFocusListener(this,
				(ImageView) layout.findViewById(R.id.iv_install_focus)));
		deleteButton.setOnFocusChangeListener(new PictureDeleteFocusListener(this,
				(ImageView) layout.findViewById(R.id.iv_delete_focus)));
		openButton.setOnFocusChangeListener(new PictureOpenFocusListener(this,
				(ImageView) layout.findViewById(R.id.iv_open_focus)));
		cancelButton.setOnFocusChangeListener(new PictureCancelFocusListener(this,
				(ImageView) layout.findViewById(R.id.iv_cancel_focus)));

		installButton.setOnClickListener(new PictureInstallClickListener(this, entry, installButton, dialog));
		deleteButton.setOnClickListener(new PictureDeleteListener(this, entry, deleteButton, dialog));
		openButton.setOnClickListener(new PictureOpenClickListener(this, entry, dialog));
		cancelButton.setOnClickListener(new DialogDismissClickListener(this, dialog));

		dialog.show();
	}

	String formatFileSize(long size) {
		return FileManagerUtils.formatFileSize(size);
	}

	String formatTime(long time) {
		return FileManagerUtils.formatDate(time);
	}

	void installApk(FileEntry entry) {
		ApkInstaller.install(context, entry.path);
	}

	// Index rows are keyed by the path under the storage root.
	private static String indexPath(String path) {
		return path.replace(StorageUtils.getStoragePath() + File.separator, "");
	}

	/**
	 * Deletes the file and its row in the index table named by type, then reloads.
	 */
	void deleteFile(String path, String type) {
		new File(path).delete();
		dbHelper.getWritableDatabase().delete(type, FileDbSchema.filePath + "=?",
				new String[] { indexPath(path) });
		refreshView();
	}

	/**
	 * Deletes the picture file and its image row, then reloads.
	 */
	static void deletePicture(PictureCategoryActivity activity, String path, long recordId) {
		new File(path).delete();
		activity.dbHelper.getWritableDatabase().delete(FileDbSchema.imageType,
				FileDbSchema.imageId + "=?", new String[] { String.valueOf(recordId) });
		activity.refreshView();
	}

	static void openEntry(PictureCategoryActivity activity, FileEntry entry) {
		FileOpener.openFile(activity, entry.path);
	}
}
