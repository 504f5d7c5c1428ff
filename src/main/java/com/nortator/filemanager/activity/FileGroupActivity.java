/*
 * Lists the folder groups of one media category in a grid and lets the user remove a group's
 * records from the database. onCreate reads the category, an optional single device path and a
 * list of device paths from the intent. loadFiles clears the shared files list, then starts
 * background tasks: one for local storage and one per device, or only one for the single device
 * path. Mount, unmount and media callbacks from the registered StateReceiver edit paths and call
 * loadFiles again. Each files entry is a String pair: index 0 is a storage root, index 1 a folder
 * under it, and deleteEntry routes on index 0.
 */
package com.nortator.filemanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.adapter.FileGroupAdapter;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.receiver.StateReceiver;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;
import com.nortator.filemanager.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the folder groups of one media category from local storage and mounted devices. The groups
 * are reloaded whenever a USB state, remote share refresh or scan finished broadcast arrives.
 */
public class FileGroupActivity extends Activity implements StateReceiver.StateListener {

	private static final String TAG = FileGroupActivity.class.getSimpleName();

	/**
	 * Set to this activity in onCreate and handed to the adapter, the dialog and the database
	 * helpers.
	 */
	Context context;

	private TextView categoryNameView = null;
	TextView totalView = null;
	private GridView gridView = null;
	private LinearLayout emptyView = null;

	// 调出文件信息界面
	RelativeLayout fileInfoView = null;
	TextView fileNameView = null;

	/**
	 * Helper for local storage, used by deleteEntry only when an entry's root equals storagePath.
	 */
	LocalFileDBHelper dbHelper = null;
	/**
	 * The list the grid adapter reads. Cleared at the start of every loadFiles and indexed by
	 * selectedPosition when the dialog is built.
	 */
	List<String[]> files = new ArrayList<String[]>();
	FileGroupAdapter adapter = null;

	// 文件分类，0：图片；1：视频，2：音频
	int category;

	/**
	 * Local storage root. An entry whose index 0 equals it is handled by the local helper; any
	 * other root gets an ExternalFileDBHelper.
	 */
	String storagePath;

	/**
	 * When the intent sets this, only this device is loaded, and both local storage and paths are
	 * skipped.
	 */
	private String usbPath;
	/**
	 * Device roots loaded after local storage. It may be null when the intent has no "path" extra,
	 * so the mount handler creates it on demand.
	 */
	private ArrayList<String> paths = new ArrayList<String>();

	private StateReceiver stateReceiver;

	private static final int DIALOG_RESERVED_101 = 101;
	private static final int DIALOG_FILE_INFO = 102;

	// 当前焦点位置
	int selectedPosition = 0;

	// 记录最近卸载的USB设备路径
	String removedPath = "";

	Handler handler = new FileGroupHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_group);

		context = this;
		usbPath = getIntent().getStringExtra("usbpath");
		category = getIntent().getIntExtra("category", 0);
		paths = getIntent().getStringArrayListExtra("path");

		// Read once here and later compared with each entry's root.
		storagePath = StorageUtils.getLocalStoragePath();

		categoryNameView = (TextView) findViewById(R.id.tv_category_name);
		totalView = (TextView) findViewById(R.id.tv_group_total);
		gridView = (GridView) findViewById(R.id.gv_pic);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		fileInfoView = (RelativeLayout) findViewById(R.id.rel_file_info);
		fileNameView = (TextView) findViewById(R.id.tv_file_name);

		// 根据category确认图片画面标题
		switch (category) {
		case 0:
			categoryNameView.setText(R.string.image_files);
			break;
		case 1:
			categoryNameView.setText(R.string.video_files);
			break;
		case 2:
			categoryNameView.setText(R.string.music_files);
			break;
		default:
			break;
		}

		dbHelper = LocalFileDBHelper.getInstance(context);

		// files is still empty here, so the label shows a count of 0 until a load refreshes it.
		totalView.setText(String.format(getString(R.string.files_total_number),
				files.size()));
		adapter = new FileGroupAdapter(context, files);
		gridView.setAdapter(adapter);
		// Starts in the empty state because nothing has been loaded yet.
		setEmptyState(files.size() == 0);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// A click also records the position, so the dialog shows the clicked cell even
				// when focus had not moved onto it.
				selectedPosition = position;

				// 显示文件信息
				showDialog(DIALOG_FILE_INFO);
			}
		});

		gridView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Tracks D-pad focus, so selectedPosition matches the highlighted cell.
				selectedPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// First load. The same call runs again after each delete and after each device or media
		// event.
		loadFiles();

		// Listens for USB state, remote share refresh and scan refresh actions, with this activity
		// set as the listener for the callbacks below.
		stateReceiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FileManagerUtils.USB_STATE_ACTION);
		filter.addAction(FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION);
		filter.addAction(FileManagerUtils.REFRESH_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(stateReceiver, filter);
		stateReceiver.setListener(this);
	}

	/**
	 * Rebuilds the grid data. Local storage loads first, then each device in paths; when usbPath
	 * is set, only that device loads. Each task runs on its own thread, so this method fixes no
	 * order in which their results arrive.
	 */
	private void loadFiles() {

		// 清空内容
		if (files != null) {
			files.clear();
		}

		if (usbPath == null) {

			// 先读取本地存储，再逐个读取USB设备
			loadLocalGroups();

			if (paths != null && paths.size() > 0) {
				for (int i = 0, size = paths.size(); i < size; i++) {
					loadDeviceGroups(paths.get(i));
				}
			}

		} else {
			loadDeviceGroups(usbPath);
		}
	}

	// 在后台线程中读取本地存储的分组
	private void loadLocalGroups() {
		// The task receives this activity and runs off the UI thread.
		new Thread(new LocalGroupLoadTask(this)).start();
	}

	// 在后台线程中读取指定设备的分组
	private void loadDeviceGroups(String path) {

		// A new helper bound to this root is built for each device on every load. The local helper
		// field is left as it is.
		ExternalFileDBHelper dbHelper = new ExternalFileDBHelper(
				TVFileApplication.context, path);

		new Thread(new DeviceGroupLoadTask(this, path, dbHelper)).start();

	}

	/**
	 * Empty shows the placeholder and makes the info panel INVISIBLE, which keeps its layout
	 * space; non-empty reverses both. Only emptyView is null-checked, so fileInfoView is expected
	 * to exist whenever emptyView does.
	 */
	void setEmptyState(boolean empty) {
		if (emptyView != null) {
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			fileInfoView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU is consumed and does nothing here. All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// The dialog is shown from inside this method, and super's result is returned. Activity's
		// default returns null, so showDialog caches nothing for this id, and every call builds a
		// fresh dialog for the current selectedPosition.
		switch (id) {
		case DIALOG_FILE_INFO:
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_file_delete, null);
			final Dialog dialog = new Dialog(context, R.style.custom_dialog);
			dialog.setContentView(convertView);
			dialog.getWindow().setGravity(Gravity.CENTER);

			ImageView fileIcon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			TextView fileNameTitle = (TextView) convertView
					.findViewById(R.id.tv_name);
			MarqueeTextView filePath = (MarqueeTextView) convertView
					.findViewById(R.id.tv_path);
			TextView fileSize = (TextView) convertView
					.findViewById(R.id.tv_size);
			Button deleteButton = (Button) convertView
					.findViewById(R.id.btn_delete);
			Button cancelButton = (Button) convertView
					.findViewById(R.id.btn_cancel);
			final ImageView deleteImageButton = (ImageView) convertView
					.findViewById(R.id.iv_delete_focus);
			final ImageView cancelImageButton = (ImageView) convertView
					.findViewById(R.id.iv_cancel_focus);

			fileIcon.setImageResource(R.drawable.file_icon);

			// Captured as final so the delete button acts on the entry that was shown, even if
			// selectedPosition changes while the dialog is open.
			final String[] entry = files.get(selectedPosition);
			if (entry != null) {
				fileNameTitle.setText(entry[1]);
				// Root and folder are joined by "/", e.g. root "/mnt/usb" and folder "DCIM" give
				// "/mnt/usb/DCIM".
				filePath.setText(entry[0] + "/" + entry[1]);
			}

			// Each focus listener shows a highlight image only while its button holds focus.
			deleteButton.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						deleteImageButton.setVisibility(View.VISIBLE);
					} else {
						deleteImageButton.setVisibility(View.GONE);
					}
				}
			});

			cancelButton.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						cancelImageButton.setVisibility(View.VISIBLE);
					} else {
						cancelImageButton.setVisibility(View.GONE);
					}
				}
			});

			deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// Records are removed before the dialog closes, and deleteEntry also starts
					// the reload.
					deleteEntry(entry);

					dialog.dismiss();
				}
			});

			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

			break;

		default:
			break;
		}

		return super.onCreateDialog(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Deletes the current category's records under the folder in entry[1]. It uses the local
	 * helper when entry[0] is the local root and a helper for that root otherwise, then reloads. A
	 * category outside 0 to 2 deletes nothing but still reloads.
	 */
	private void deleteEntry(String[] entry) {
		if (entry[0].equals(storagePath)) {
			switch (category) {
			case 0:
				dbHelper.deleteImageByParentPath(entry[1]);
				break;
			case 1:
				dbHelper.deleteVideoByParentPath(entry[1]);
				break;
			case 2:
				dbHelper.deleteAudioByParentPath(entry[1]);
				break;
			default:
				break;
			}
		} else {
			ExternalFileDBHelper dbHelper = new ExternalFileDBHelper(context,
					entry[0]);
			switch (category) {
			case 0:
				dbHelper.deleteImageByParent(entry[1]);
				break;
			case 1:
				dbHelper.deleteVideoByParent(entry[1]);
				break;
			case 2:
				dbHelper.deleteAudioByParent(entry[1]);
				break;
			default:
				break;
			}
		}

		loadFiles();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Balances registerReceiver in onCreate.
		this.unregisterReceiver(stateReceiver);
	}

	@Override
	public void onDeviceMounted(String path) {
		// A device mounted again at its last unmount path is listed again
		if (android.text.TextUtils.equals(path, removedPath)) {
			removedPath = "";
		}
		// 仅当之前没有发生过挂载的情况此处才能进行
		if (paths != null) {
			// A path already listed is not added again, so a repeated mount broadcast does not add
			// a second task for the same device.
			if (!paths.contains(path)) {
				paths.add(path);
			}
		} else {
			// When the intent gave no list, the first mount creates it.
			paths = new ArrayList<String>();
			paths.add(path);
		}

		loadFiles();
	}

	@Override
	public void onDeviceUnmounted(String path) {

		// 记录USB设备路径
		removedPath = path;

		// The path is recorded in removedPath before the list changes. Removing a path that is not
		// listed leaves paths as it was.
		if (paths != null && paths.contains(path)) {
			paths.remove(path);
		}

		loadFiles();
	}

	@Override
	public void onMediaChanged() {

		// A media change keeps the device list and reloads every source.
		loadFiles();

	}
}
