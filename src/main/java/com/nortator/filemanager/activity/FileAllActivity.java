/*
 * Shows one directory level as a grid and acts as the FileListHost that FileListHelper calls back
 * into for listing, sorting, adapter refreshes and scroll-position bookkeeping. listDirectory
 * refills the shared fileList, which the FileAdapter renders. saveScrollPosition decides which
 * grid position to restore after each navigation. The menu key opens a details popup for the
 * selected item; its delete action removes the file tree on a background task and drops matching
 * rows from the local or external media databases by MIME type. The receivers registered in
 * onCreate are released in onDestroy, and unmounting the root device finishes the activity.
 */
package com.nortator.filemanager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileAdapter;
import com.nortator.filemanager.activityhelper.FileCategoryHelper;
import com.nortator.filemanager.activityhelper.FileEntry;
import com.nortator.filemanager.activityhelper.FileIconHelper;
import com.nortator.filemanager.activityhelper.FileListHelper;
import com.nortator.filemanager.activityhelper.FileListHost;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.model.FileAttributes;
import com.nortator.filemanager.model.FileItem;
import com.nortator.filemanager.receiver.StateReceiver;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.FileUtils;
import com.nortator.filemanager.util.LogUtils;
import com.nortator.filemanager.util.SortSetting;
import com.nortator.filemanager.util.StorageUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * FileListHost lets FileListHelper drive the listing through this activity, and
 * StateReceiver.StateListener delivers USB mount and unmount events from the receiver registered
 * in onCreate.
 */
public class FileAllActivity extends Activity implements FileListHost,
		StateReceiver.StateListener {
	/**
	 * Log tag used by notifyMediaScanner; deleteFile logs with the same literal written out
	 * directly.
	 */
	private static final String TAG = "FileViewActivity";

	// Extras recognized by this activity

	public static final String EXTRA_EXT_FILTER = "ext_filter";
	public static final String EXTRA_EXT_FILE_FIRST = "ext_file_first";
	public static final String EXTRA_ROOT_DIRECTORY = "root_directory";
	public static final String EXTRA_PICK_FOLDER = "pick_folder";
	// Messages handled by the activity

	protected static final int REQUEST_CODE_PICK = 101;
	/**
	 * Message code that updateFolderSize sends to handler with the computed folder size.
	 */
	protected static final int MSG_SIZE = 100;

	// File list view components

	GridView fileGrid;
	private TextView totalNumView;
	TextView subNumView;
	TextView fileSizeView;
	TextView fileNameView;
	TextView modifyTimeView;

	// Fields

	private Activity activity;
	/**
	 * Holds the most recent FolderSizeTask started by calculateFolderSize; each popup for a
	 * non-empty folder replaces it.
	 */
	AsyncTask sizeTask;
	private Context context;
	/**
	 * Raw list of Integer positions used as a stack: pushPosition appends and popPosition takes
	 * from the end.
	 */
	ArrayList positionStack = new ArrayList();
	/**
	 * The adapter is built around this exact list object, so listDirectory, sortFiles and addFile
	 * mutate it in place; replacing the reference would leave the grid showing the old list.
	 */
	private ArrayList<FileEntry> fileList = new ArrayList<FileEntry>();
	/**
	 * Starting directory, replaced by the caller's ROOT_DIR in onCreate when one is given;
	 * formatSdPath also uses it as the prefix it substitutes in.
	 */
	private String currentPath = FileUtils.getSdCardPath();
	/**
	 * Stack of ancestor directories with the first visible grid item each was left at, maintained
	 * only by saveScrollPosition.
	 */
	private ArrayList<PathPosition> pathPositions = new ArrayList<PathPosition>();
	/**
	 * Path passed to the previous saveScrollPosition call; null until the first listing.
	 */
	private String lastPath;

	// File manager helpers

	ArrayAdapter<FileEntry> adapter; // File list adapter

	private FileListHelper fileListHelper; // Helper for viewing/manipulating
											// the file list

	private FilenameFilter fileFilter; // Filter extension name

	private FileCategoryHelper categoryHelper; // File category helper

	private FileIconHelper iconHelper; // Helper for viewing file icons

	private StateReceiver stateReceiver;

	/**
	 * Receives the MSG_SIZE messages that updateFolderSize builds.
	 */
	Handler handler = new FileAllHandler(this);
	private final BroadcastReceiver mediaReceiver = new MediaReceiver(this);

	/**
	 * Last value returned by popPosition, or 0 when the stack was empty.
	 */
	int poppedPosition;
	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// External interfaces

	private View popupView;
	/**
	 * Rebuilt by initPopup every time showOptionsPopup finds a selected entry.
	 */
	PopupWindow popupWindow;

	private TextView popupNameView;

	private TextView popupPathView;

	private ImageView popupIconView;

	/**
	 * Filled directly for files and empty folders; for folders with children, calculateFolderSize
	 * is started instead.
	 */
	TextView popupSizeView;

	private TextView popupSubFilesView;

	/**
	 * Hidden by updateEmptyView while the listing is empty; INVISIBLE keeps its space in the
	 * layout.
	 */
	private RelativeLayout infoLayout = null;

	@Override
	public Collection getAllFiles() {
		// Returns the live list, not a copy, so callers see later reloads and sorts.
		return FileAllActivity.this.getFileList();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// Life-cycle management
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findView or findViewById call below, or those lookups
		// return null.
		setContentView(R.layout.file_explorer_list);

		activity = this;
		context = this;

		this.categoryHelper = new FileCategoryHelper(this);
		this.categoryHelper.setCategory(FileCategoryHelper.FileCategory.All);

		// Created before the views are looked up; the views are wired to it below and the listing
		// starts through it.
		fileListHelper = new FileListHelper(this);
		// Root directory passed in by the caller, if any
		this.rootDir = this.activity.getIntent().getStringExtra("ROOT_DIR");

		fileListHelper.setViewMode(FileListHelper.ViewMode.View);

		totalNumView = (TextView) findView(R.id.tv_fileall_totalnum);
		subNumView = (TextView) findView(R.id.tv_fileall_subnum);
		fileSizeView = (TextView) findView(R.id.tv_fileall_filesize);
		fileNameView = (TextView) findView(R.id.tv_fileall_filename);
		modifyTimeView = (TextView) findView(R.id.tv_fileall_modifytime);

		// Setup the file list
		fileGrid = (GridView) findViewById(R.id.gv_fileall_list);
		iconHelper = new FileIconHelper(this.activity);
		// The adapter receives the same fileList reference that listDirectory later refills.
		adapter = new FileAdapter(activity, R.layout.file_browser_item,
				fileList, fileListHelper, iconHelper);

		// Set up the info bar
		infoLayout = (RelativeLayout) findViewById(R.id.rl_fileall_info);

		// Both branches give the helper the same root and current path, so the starting directory
		// is the root that navigateTo and onDeviceUnmounted compare against.
		if (this.rootDir != null) {
			currentPath = this.rootDir;
			this.fileListHelper.setRootPath(currentPath);
			this.fileListHelper.setCurrentPath(currentPath);
		} else {
			this.fileListHelper.setRootPath(currentPath);
			this.fileListHelper.setCurrentPath(currentPath);
		}

		fileGrid.setAdapter(adapter);
		fileGrid.setOnFocusChangeListener(new FileAllFocusListener(this));
		fileGrid.setOnItemSelectedListener(new FileAllItemSelectListener(this));

		// Load the file list
		fileListHelper.reload();

		// Media mount broadcasts carry file: URIs, so without the data scheme this filter would
		// not match them.
		IntentFilter f = new IntentFilter();
		f.addAction(Intent.ACTION_MEDIA_MOUNTED);
		f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		f.addDataScheme("file");
		activity.registerReceiver(mediaReceiver, f);

		this.stateReceiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FileManagerUtils.USB_STATE_ACTION);
		registerReceiver(this.stateReceiver, filter);
		this.stateReceiver.setListener(this);
		// When the card is mounted this reloads the helper a second time after the reload above.
		refreshMountState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases both receivers registered in onCreate, pairing each register call with an
		// unregister.
		activity.unregisterReceiver(mediaReceiver);
		unregisterReceiver(this.stateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {

		// The default back behaviour runs only when the card is mounted and navigateUp returns
		// false; if the card is unmounted the key press is swallowed and the activity stays open.
		if (FileUtils.isSdCardMounted() && fileListHelper != null
				&& !fileListHelper.navigateUp()) {
			super.onBackPressed();
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	private int saveScrollPosition(String path) {
		// Save the scroll position of the current directory
		int p = 0;
		// Returns the grid position to restore for path and keeps pathPositions as a stack of
		// ancestor directories, each with the first visible item it was left at. Nothing is
		// recorded on the first listing, while lastPath is still null. Reloading the same path
		// keeps its position; "forward" is decided by string prefix.
		if (lastPath != null) {
			// Reloading the same directory keeps whatever item is first visible now.
			if (path.equals(lastPath)) {
				p = fileGrid.getFirstVisiblePosition();
			} else if (path.startsWith(lastPath)) {
				// Moving forward
				p = fileGrid.getFirstVisiblePosition();
				// Update the position of the top of the stack
				if ((pathPositions.size() == 0)
						|| !lastPath.equals(pathPositions.get(
								pathPositions.size() - 1).path)) {
					// Example: leaving /sd/a for /sd/a/b with item 12 first visible pushes (/sd/a,
					// 12) and returns 0. If /sd/a is already on top, only its position is updated.
					pathPositions.add(new PathPosition(lastPath, p));
				} else
					pathPositions.get(pathPositions.size() - 1).position = p;
				// The position just saved belongs to the parent; the entered directory starts at
				// the top.
				p = 0;
			} else {
				// Moving up, retrieve the new directory position
				int i;
				// Stops at the first stack entry that is not a prefix of the target path. Example:
				// stack [(/sd,5), (/sd/a,12)] and target /sd/a give i = 2, return 12, and pop
				// (/sd/a), leaving [(/sd,5)].
				for (i = 0; i < pathPositions.size(); i++)
					if (path.startsWith(pathPositions.get(i).path) == false)
						break;

				// Retrieve the position of the visited directory
				if (i > 0)
					p = pathPositions.get(i - 1).position;

				// Remove positions that are being invalidated
				for (int j = pathPositions.size() - 1; j >= i - 1 && j >= 0; j--)
					pathPositions.remove(j);
			}
		}

		// Updated on every call, so the next call compares against this directory.
		lastPath = path;
		return p;
	}

	@Override
	public boolean listDirectory(String path, SortSetting sort) {
		// Verify the parameter
		File d = new File(path);
		// A missing path or a plain file returns false before the list or the scroll stack is
		// touched.
		if (!d.exists() || !d.isDirectory()) {
			return false;
		}

		// Must run before fileList.clear(), because it reads the first visible position of the
		// grid that still shows the old listing.
		int p = saveScrollPosition(path);

		// Update the list model

		fileList.clear();

		// When listFiles returns null, the list stays cleared and the sort, count, empty view and
		// scroll restore below are all skipped, yet true is still returned.
		File[] items = d.listFiles(categoryHelper.getFilter());
		if (items != null) {
			for (File f : items) {

				// Hidden paths are filtered only while hiding is enabled in the helper.
				if (fileListHelper.isHideEnabled()) {
					if (fileListHelper.isHiddenPath(f.getPath())) {

						continue;
					}

				}

				String filePath = f.getAbsolutePath();

				if (!FileUtils.isDisplayable(filePath))
					continue;

				if (!FileUtils.isAccessible(filePath))
					continue;

				// Entries that createFileEntry cannot build come back as null and are skipped.
				FileEntry e = FileUtils.createFileEntry(f,
						categoryHelper.getFilter(),
						false);

				if (e != null)
					fileList.add(e);
			}

			// sortFiles also posts the adapter refresh, so the sorted list reaches the grid.
			sortFiles(sort);

			updateEmptyView(fileList.size() == 0);

			totalNumView.setText(String.format(
					getString(R.string.sub_files_number), fileList.size()));

			// Restore the scrolling view position
			fileGrid.post(new FileAllSelectionRunnable(this, p));
		}

		return true;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	// Refresh mounting state

	private String rootDir;

	final void refreshMountState() {
		// Shows either the not-available page or the grid. A reload happens only when the card is
		// mounted, so an unmounted card keeps the previous list data.
		boolean mounted = FileUtils.isSdCardMounted();
		findViewById(R.id.sd_not_available_page).setVisibility(
				mounted ? View.GONE : View.VISIBLE);
		fileGrid.setVisibility(mounted ? View.VISIBLE : View.GONE);
		if (mounted) {
			fileListHelper.reload();
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// Implement FileListHost interface
	private void updateEmptyView(boolean visible) {
		// If the layout has no empty_view, neither that view nor the info bar changes.
		View emptyView = findViewById(R.id.empty_view);
		if (emptyView != null) {
			emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
			infoLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public View findView(int id) {
		return findViewById(id);
	}

	@Override
	public Context getContext() {
		// Returns the field set in onCreate, so this is null before onCreate runs.
		return this.activity;
	}

	@Override
	public void refreshAdapter() {
		// Posted to the UI thread so background work such as the delete task can request a
		// refresh.
		runOnUiThread(new FileAllNotifyRunnable(this));
	}

	@Override
	public void returnSelectedFile(FileEntry entry) {
		Intent intent;
		try {
			// The file path becomes a file: URI string, which parseUri turns into an Intent
			// carrying it as data. On a parse error no result is set and the activity stays open.
			intent = Intent.parseUri(
					Uri.fromFile(new File(entry.path)).toString(), 0);

			this.activity.setResult(RESULT_OK, intent);
			this.activity.finish();

		} catch (URISyntaxException e) {

			e.printStackTrace();
		}

	}

	@Override
	public boolean isPickAllowed() {
		// Picking is allowed unconditionally here. The queries below also return fixed answers: no
		// hidden items or files, every item enabled, and paths returned unchanged.
		return true;
	}

	@Override
	public boolean isHiddenItem(int position) {
		return false;
	}

	@Override
	public String formatPath(String path) {
		return path;
	}

	@Override
	public String formatSdPath(String path) {
		String sdcardDir = getString(R.string.sd_folder);
		// Example: with the sd_folder string written as X, the path X + "/Music" becomes
		// currentPath + "/Music"; other paths are returned as is.
		if (path.startsWith(sdcardDir)) {
			return currentPath + path.substring(sdcardDir.length());
		} else {
			return path;
		}
	}

	@Override
	public boolean isHiddenFile(String path) {
		return false;
	}

	@Override
	public boolean isItemEnabled(int i) {
		return true;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	public static interface FileListListener {
		/**
		 * Callback that setFileListListener hands to FileListHelper.
		 */
		public abstract void onFilesUpdated(ArrayList<FileEntry> files);
	}

	public void updateList(ArrayList<FileEntry> files) {
		fileListHelper.setFiles(files);
	}

	public void refresh() {
		if (this.fileListHelper != null) {
			fileListHelper.reload();
		}
	}

	public void mergeFiles(ArrayList<FileEntry> files) {
		fileListHelper.mergeFiles(files);
	}

	public void setFileListListener(final FileListListener listener) {
		fileListHelper.setListener(listener);
	}

	@Override
	public FileIconHelper getIconHelper() {
		return iconHelper;
	}

	public boolean navigateTo(String absolutePath) {
		// Example: with root /mnt/sdcard, /mnt/sdcard/Music is opened and reloaded, while
		// /mnt/other returns false and leaves the listing unchanged.
		if (!absolutePath.startsWith(this.fileListHelper.getRootPath())) {
			return false;
		}

		this.fileListHelper.setCurrentPath(absolutePath);
		this.fileListHelper.reload();
		return true;
	};

	@Override
	public FileEntry getFileAt(int position) {
		// Returns null for any index outside 0..size-1, including every index when the list is
		// empty.
		return position >= 0 && position <= fileList.size() - 1 ? fileList
				.get(position) : null;
	}

	@Override
	public void sortFiles(SortSetting sort) {
		// Sorts the shared list in place, then posts a refresh so the grid shows the new order.
		Collections.sort(fileList, sort.getComparator());
		refreshAdapter();
	}

	public ArrayList<FileEntry> getFileList() {
		return this.fileList;
	}

	@Override
	public void addFile(FileEntry entry) {
		// Appends without re-sorting; the entry stays at the end until the next sortFiles.
		fileList.add(entry);
		refreshAdapter();
	}

	@Override
	public int getFileCount() {
		return fileList.size();
	}

	@Override
	public void postRunnable(Runnable runnable) {
		// runOnUiThread runs the action at once when already on the UI thread, and queues it
		// otherwise.
		this.activity.runOnUiThread(runnable);
	}

	String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		DecimalFormat df2 = new DecimalFormat("0");
		String fileSizeString = "";
		// Picks the largest unit that is at least 1. Example: 5,368,709,120 bytes gives "5.00GB",
		// 3,145,728 gives "3.00MB", and 2,048 gives "2KB", with whole kilobytes and no decimals
		// below one megabyte.
		if ((double) size / (1024 * 1024 * 1024) >= 1) {
			fileSizeString = df.format((double) size / (1024 * 1024 * 1024))
					+ "GB";
		} else if ((double) size / (1024 * 1024) >= 1) {
			fileSizeString = df.format((double) size / (1024 * 1024)) + "MB";
		} else {
			fileSizeString = df2.format((double) size / 1024) + "KB";
		}

		return fileSizeString;
	}

	String formatTime(long time) {
		// Formats only the date part, as year.month.day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(new Date(time));
	}

	@Override
	public int pushPosition(int pos) {
		// Returns the pushed value unchanged so callers can push and use it in one expression.
		positionStack.add(pos);
		return pos;
	}

	@Override
	public int popPosition() {
		// An empty stack yields 0, which corresponds to the top of the grid.
		if (positionStack != null && positionStack.size() > 0) {
			poppedPosition = (Integer) positionStack
					.get(positionStack.size() - 1);
			positionStack.remove(positionStack.size() - 1);
		} else {
			poppedPosition = 0;
		}
		return poppedPosition;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// Options popup
	private void initPopup() {
		// Builds a fresh view and window on each call, so any views held from an earlier popup are
		// replaced.
		popupView = View.inflate(context, R.layout.fileallpopup, null);
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// PopupWindow dismisses on outside touches only when it has a background drawable, so an
		// empty BitmapDrawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		Button popupDeleteBt = (Button) popupView
				.findViewById(R.id.bt_fileall_popup_delete);
		Button popupCancelBt = (Button) popupView
				.findViewById(R.id.bt_fileall_popup_cancel);

		ImageView deleteFocusView = (ImageView) popupView
				.findViewById(R.id.iv_popup_focus1);
		ImageView cancelFocusView = (ImageView) popupView
				.findViewById(R.id.iv_popup_focus2);

		popupIconView = (ImageView) popupView
				.findViewById(R.id.iv_fileall_popup_pic);
		popupNameView = (TextView) popupView.findViewById(R.id.tv_file_name);
		popupPathView = (TextView) popupView.findViewById(R.id.tv_file_path);
		popupSizeView = (TextView) popupView.findViewById(R.id.tv_file_size);
		popupSubFilesView = (TextView) popupView
				.findViewById(R.id.tv_pop_subfile);

		// focus change
		popupDeleteBt
				.setOnFocusChangeListener(new FileAllDeleteFocusListener(this,
						deleteFocusView));

		popupCancelBt
				.setOnFocusChangeListener(new FileAllCancelFocusListener(this,
						cancelFocusView));

		// Delete and cancel actions live in separate listener classes that receive this activity.
		popupDeleteBt.setOnClickListener(new FileAllDeleteClickListener(this));
		popupCancelBt.setOnClickListener(new FileAllDismissClickListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		// Menu key opens the options popup
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is reported as handled even when no popup appears because nothing is
			// selected.
			showOptionsPopup();
		} else {
			bRet = super.onKeyDown(keyCode, event);

		}

		return bRet;
	}

	public void showOptionsPopup() {
		int position = 0;
		// Needs a non-empty list and a real selection; getSelectedItemPosition is negative when
		// nothing is selected.
		if (fileList.size() == 0 || fileGrid == null
				|| fileGrid.getSelectedItemPosition() < 0) {
			return;
		}

		FileEntry file = null;
		position = fileGrid.getSelectedItemPosition();
		if (position < fileList.size()) {
			file = fileList.get(position);
		}

		if (file != null) {
			// The popup is rebuilt before it is shown, and filled after it is shown.
			initPopup();
			popupWindow.showAtLocation(
					(View) findViewById(R.id.file_browse_frame),
					Gravity.CENTER, 0, 0);
			fillPopup(file);
		}

	}

	private void fillPopup(FileEntry file) {
		if (file.isDir) {
			popupIconView.setImageResource(R.drawable.file_icon);
			// A folder with no children shows a size of 0 at once; otherwise the size arrives
			// later from the background task.
			if (file.subFileCount == 0) {
				popupSizeView.setText(FileUtils.formatFileSize(0));
			} else {
				calculateFolderSize(file.path);
			}
			popupSubFilesView.setText(String.format(
					context.getString(R.string.popup_sub_files_number),
					file.subFileCount));
			popupSubFilesView.setVisibility(View.VISIBLE);

		} else {
			this.iconHelper.setIcon(file, popupIconView);
			popupSizeView.setText(FileUtils.formatFileSize(file.size));
			popupSubFilesView.setVisibility(View.GONE);
		}

		popupNameView.setText(file.name);
		popupPathView.setText(file.path);

	}

	private void calculateFolderSize(String path) {
		// FolderSizeTask runs with the folder path, keeping the directory walk off the UI thread.
		sizeTask = new FolderSizeTask(FileAllActivity.this).execute(path);
	}

	void updateFolderSize(long size) {
		// The size travels under the Bundle key "SIZE" so handler can read it back on its own
		// thread.
		Message msg = new Message();
		msg.what = MSG_SIZE;
		Bundle data = new Bundle();
		data.putLong("SIZE", size);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	// Queue deletion of the item at a position and start a worker thread for its file

	public void deleteItem(int position) {

		// The position must be a valid index or get throws. The null check only skips null
		// elements.
		FileEntry entry = this.fileList.get(position);
		if (entry != null) {

			// The file deletion task and the record-removal thread below start independently, so
			// their order is not fixed.
			queueDelete(entry);

			final File f = new File(entry.path);
			Thread deleteFolderThread = new Thread(new FileAllRemoveRecordsRunnable(this,
					f));
			deleteFolderThread.start();

		}

	}

	void removeRecords(final File f) {
		// MIME type comes from the file name, and the stored path is relative to the storage root.
		// Example: storage root /storage/x and /storage/x/Pictures/a.jpg give Pictures/a.jpg.
		String fileType = FileManagerUtils.getMimeType(f.getName());
		String path = f.getPath().replace(StorageUtils.getStoragePath() + "/",
				"");
		// Only image, APK, audio and video types have records; any other type leaves the databases
		// untouched. After a delete, the remaining rows of that table are logged.
		if (fileType.equals("image/*")) {
			new LocalFileDBHelper(context).deleteImageByPath(path);
			List<FileAttributes> imagelist = new LocalFileDBHelper(context)
					.queryAllImages();
			for (int i = 0; i < imagelist.size(); i++) {
				LogUtils.print("imagelist[" + i + "]="
						+ imagelist.get(i).getName());
			}
		} else if (fileType
				.equals("application/vnd.android.package-archive")) {
			new LocalFileDBHelper(context).deleteApkByPath(path);
		} else if (fileType.equals("audio/*")) {
			new LocalFileDBHelper(context).deleteAudioByPath(path);
			List<DownloadInfo> audiolist = new LocalFileDBHelper(context)
					.queryAllAudios();
			for (int i = 0; i < audiolist.size(); i++) {
				LogUtils.print("audiolist[" + i + "]="
						+ audiolist.get(i).getName());
			}
		} else if (fileType.equals("video/*")) {
			new LocalFileDBHelper(context).deleteVideoByPath(path);
			List<FileItem> videolist = new LocalFileDBHelper(context)
					.queryAllVideos();
			for (int i = 0; i < videolist.size(); i++) {
				LogUtils.print("videolist[" + i + "]="
						+ videolist.get(i).getName());
			}
		}
	}

	// Delete a path

	public boolean queueDelete(FileEntry file) {
		// Deletion runs on a background task, so true is returned before anything is deleted.
		runInBackground(new FileAllDeleteRunnable(this, file));

		return true;
	}

	protected void deleteFile(FileEntry f) {
		// Recursion passes createFileEntry results, which may be null; such a child is logged and
		// skipped.
		if (f == null) {
			Log.e("FileViewActivity", "DeleteFile: null parameter");
			return;
		}

		File file = new File(f.path);

		// Delete directory contents first

		if (file.isDirectory()) {
			// A null filter lists every child, hidden ones included, so the directory empties.
			File[] fl = file.listFiles(this.fileFilter);
			if (fl != null) {
				for (File ff : fl) {

					// Children are deleted first so that the directory is empty when its own
					// delete runs.
					deleteFile(FileUtils.createFileEntry(ff,
							this.fileFilter, true));

				}
			}

		}

		// Delete the file or directory

		file.delete();
		// Database rows are removed for every deleted path, directories included.
		removeFromDatabase(f.path);

	}

	private void removeFromDatabase(String path) {
		// Null or empty paths have no record to remove.
		if (path == null || path.equals("")) {
			return;
		}

		// Paths under the internal storage root go to the shared LocalFileDBHelper; all others go
		// to an ExternalFileDBHelper rooted at rootDir.
		if (path.startsWith(StorageUtils.getStoragePath())) {

			String newpath = path.replace(
					StorageUtils.getStoragePath() + "/", "");
			String fileType = FileManagerUtils.getMimeType(path);

			if (fileType.equals("image/*")) {
				LocalFileDBHelper.getInstance(context).deleteImageByPath(
						newpath);
			} else if (fileType
					.equals("application/vnd.android.package-archive")) {
				LocalFileDBHelper.getInstance(context).deleteApkByPath(newpath);
			} else if (fileType.equals("audio/*")) {
				LocalFileDBHelper.getInstance(context).deleteAudioByPath(
						newpath);
			} else if (fileType.equals("video/*")) {
				LocalFileDBHelper.getInstance(context).deleteVideoByPath(
						newpath);
			}

		} else {

			ExternalFileDBHelper externalFileDBHelper = new ExternalFileDBHelper(
					context, this.rootDir);
			String fileType = FileManagerUtils.getMimeType(path);

			// Example: with rootDir /mnt/usb, /mnt/usb/Music/s.mp3 is looked up as Music/s.mp3.
			String newpath = path.replace(this.rootDir + "/", "");
			if (fileType.equals("image/*")) {
				if (externalFileDBHelper != null) {
					externalFileDBHelper.deleteImageByPath(newpath);
				}

			} else if (fileType
					.equals("application/vnd.android.package-archive")) {
				if (externalFileDBHelper != null) {
					externalFileDBHelper.deleteApkByPath(newpath);
				}
			} else if (fileType.equals("audio/*")) {
				if (externalFileDBHelper != null) {
					externalFileDBHelper.deleteAudioByPath(newpath);
				}
			} else if (fileType.equals("video/*")) {
				if (externalFileDBHelper != null) {
					externalFileDBHelper.deleteVideoByPath(newpath);
				}
			}

		}

	}

	private void runInBackground(Runnable action) {
		// Wraps the action in a FileAllRunTask that runs it in the background.
		new FileAllRunTask(this, action).execute();
	}

	// Scan Android media database to update

	final void notifyMediaScanner(String fileName) {
		// A null name is ignored. A directory triggers a scan of the external storage root, and a
		// single file triggers a scan of just that file.
		if (fileName != null) {
			Intent intent;
			File file = new File(fileName);

			// A directory asks the media scanner to scan the external storage root
			if (file.isDirectory()) {
				// (A mounted broadcast would be a protected one, which an app may not send.)
				intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri
						.fromFile(Environment.getExternalStorageDirectory()));
				Log.v(TAG, "directory changed, send broadcast:"
						+ intent.toString());
			} else {
				intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(fileName)));
				Log.v(TAG, "file changed, send broadcast:" + intent.toString());
			}

			context.sendBroadcast(intent);

		}
	}

	/**
	 * One entry of the pathPositions stack: a directory and the first visible grid item when it
	 * was left.
	 */
	private class PathPosition {
		String path;
		int position;

		PathPosition(String p, int v) {
			path = p;
			position = v;
		}
	}

	@Override
	public void onDeviceMounted(String mountPath) {

	}

	@Override
	public void onDeviceUnmounted(String unmountPath) {
		// Finishes only when the unmounted path equals the root path exactly; unmounting any other
		// device leaves this activity open.
		if (this.fileListHelper.getRootPath().equals(unmountPath)) {
			this.finish();
		}

	}

	@Override
	public void onMediaChanged() {

	}
}
