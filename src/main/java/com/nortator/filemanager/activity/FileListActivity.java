/*
 * Shows the files of one category in one folder under a root path, with a side panel for the
 * focused file and a dialog for the chosen one. The category picks which of three lists and
 * adapters backs the grid. reloadFiles empties all lists and starts one background task: for local
 * storage when rootPath equals the local root, for the device otherwise. Focus changes update the
 * panel through showFileInfo, while clicks and the MENU key build the dialog from
 * selectedPosition. The list reloads on media broadcasts and on resume after a pause, and the
 * activity finishes when its own root is unmounted.
 */
package com.nortator.filemanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.adapter.FileGridAdapter;
import com.nortator.filemanager.adapter.FileThumbAdapter;
import com.nortator.filemanager.adapter.PictureGridAdapter;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.model.FileAttributes;
import com.nortator.filemanager.model.FileItem;
import com.nortator.filemanager.receiver.StateReceiver;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;
import com.nortator.filemanager.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files of one category inside one folder under a storage root. It shows details for the
 * chosen file and can delete that file and its database record.
 */
public class FileListActivity extends Activity implements StateReceiver.StateListener {

	private static final String TAG = FileListActivity.class.getSimpleName();

	Context context;

	private TextView categoryNameView = null;
	TextView totalView = null;
	private GridView gridView = null;
	private LinearLayout emptyView = null;

	// 调出文件信息界面
	RelativeLayout fileInfoView = null;
	TextView fileNameView = null;
	TextView fileSizeView = null;
	TextView subCountView = null;
	TextView timeView = null;

	/**
	 * Local database helper, used only when rootPath is the local storage root.
	 */
	LocalFileDBHelper dbHelper = null;
	/**
	 * One list per category. Only the list matching category is attached to the grid; the others
	 * stay empty.
	 */
	List<FileItem> videos = new ArrayList<FileItem>();
	List<FileAttributes> images = new ArrayList<FileAttributes>();
	List<DownloadInfo> music = new ArrayList<DownloadInfo>();
	FileThumbAdapter videoAdapter = null;
	PictureGridAdapter imageAdapter = null;
	FileGridAdapter musicAdapter = null;

	// 文件分类，0：图片；1：视频，2：音频
	int category;
	/**
	 * rootPath is the storage root the files sit under and chooses local or device loading.
	 * parentPath is only appended to the title.
	 */
	String rootPath, parentPath;
	String removedPath = ""; // 某USB设备卸载名称
	/**
	 * Absolute path of the item last filled into the dialog: rootPath, a separator, then the
	 * item's relative path.
	 */
	String selectedPath; // 当前选中项的路径

	private String storagePath;

	private StateReceiver stateReceiver;

	private static final int DIALOG_RESERVED_101 = 101;
	private static final int DIALOG_RESERVED_102 = 102;
	private static final int DIALOG_RESERVED_103 = 103;
	/**
	 * Id for the file dialog, used by both grid clicks and the MENU key.
	 */
	private static final int DIALOG_FILE_INFO = 1004;

	// 当前焦点位置
	int selectedPosition = 0;

	Handler handler = new FileListHandler(this);

	// 标记已暂停过，onResume()时据此刷新
	private boolean resumeRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filelist);

		context = this;
		rootPath = getIntent().getStringExtra("root_path");
		category = getIntent().getIntExtra("category", 0);
		parentPath = getIntent().getStringExtra("parent_path");

		storagePath = StorageUtils.getLocalStoragePath();

		categoryNameView = (TextView) findViewById(R.id.tv_category_name);
		totalView = (TextView) findViewById(R.id.tv_files_total);
		gridView = (GridView) findViewById(R.id.gv_data);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		fileInfoView = (RelativeLayout) findViewById(R.id.rel_file_info);
		fileNameView = (TextView) findViewById(R.id.tv_file_name);
		fileSizeView = (TextView) findViewById(R.id.tv_file_size);
		subCountView = (TextView) findViewById(R.id.tv_subfile_number);
		timeView = (TextView) findViewById(R.id.tv_file_time);

		dbHelper = LocalFileDBHelper.getInstance(context);

		// 根据category确认图片画面标题
		switch (category) {
		// Title, count and adapter all depend on category. For a value outside 0 to 2 no adapter
		// is attached.
		case 0:
			// The title joins the category name and the folder with "-", e.g. folder "DCIM" gives
			// the image title followed by "-DCIM".
			categoryNameView.setText(getString(R.string.image_files) + "-"
					+ parentPath);
			// The count shows 0 here because the lists are still empty before reloadFiles runs.
			totalView.setText(String.format(
					getString(R.string.files_total_number), images.size()));
			imageAdapter = new PictureGridAdapter(context, rootPath, images);
			gridView.setAdapter(imageAdapter);
			break;
		case 1:
			categoryNameView.setText(getString(R.string.video_files) + "-"
					+ parentPath);
			totalView.setText(String.format(
					getString(R.string.files_total_number), videos.size()));
			videoAdapter = new FileThumbAdapter(context, rootPath, videos);
			gridView.setAdapter(videoAdapter);
			break;
		case 2:
			categoryNameView.setText(getString(R.string.music_files) + "-"
					+ parentPath);
			totalView.setText(String.format(
					getString(R.string.files_total_number), music.size()));
			musicAdapter = new FileGridAdapter(context, rootPath, music);
			gridView.setAdapter(musicAdapter);
			break;
		default:
			break;
		}

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				selectedPosition = position;

				// 显示文件信息
				showDialog(DIALOG_FILE_INFO);
			}
		});

		gridView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Focus movement both stores the position and refreshes the side panel, so the
				// panel describes the highlighted cell.
				selectedPosition = position;

				// 显示选中文件的信息
				switch (category) {
				case 0:
					FileAttributes image = images.get(position);
					// Images and videos give their time through getModifiedTime and audio through
					// getModifyDate. All three feed a long into formatDate.
					showFileInfo(image.getName(), image.getFileSize(), image.getModifiedTime());
					break;
				case 1:
					FileItem video = videos.get(position);
					showFileInfo(video.getName(), video.getFileSize(), video.getModifiedTime());
					break;
				case 2:
					DownloadInfo audio = music.get(position);
					showFileInfo(audio.getName(), audio.getFileSize(), audio.getModifyDate());
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		reloadFiles();

		// Listens for USB state, remote share refresh and scan refresh actions with this activity
		// as listener. Unregistered in onDestroy.
		stateReceiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FileManagerUtils.USB_STATE_ACTION);
		filter.addAction(FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION);
		filter.addAction(FileManagerUtils.REFRESH_ACTION);
		this.registerReceiver(stateReceiver, filter);
		stateReceiver.setListener(this);
	}

	/**
	 * Clears all three lists and notifies the attached adapter before the load starts, so the grid
	 * empties at once rather than showing old rows while the task runs. The cast relies on the
	 * attached adapter being a BaseAdapter.
	 */
	final void reloadFiles() {
		images.clear();
		videos.clear();
		music.clear();
		((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();

		// Only the exact local root string selects the local loader. Any other root string goes to
		// the device loader.
		if (rootPath.equals(storagePath)) {
			loadLocalFiles();
		} else {
			loadDeviceFiles();
		}
	}

	// 在后台线程中读取本地存储的文件
	private void loadLocalFiles() {
		new Thread(new LocalFileLoadTask(this)).start();

	}

	// 在后台线程中读取USB设备的文件
	private void loadDeviceFiles() {
		// A new helper bound to rootPath is created on every reload.
		ExternalFileDBHelper dbHelper = new ExternalFileDBHelper(context, rootPath);

		new Thread(new DeviceFileLoadTask(this, dbHelper)).start();

	}

	/**
	 * Fills the side panel. The name gets " : " appended, e.g. "a.jpg" shows as "a.jpg : ".
	 */
	private void showFileInfo(String name, long size, long time) {
		fileNameView.setText(name + " : ");
		fileSizeView.setText(FileManagerUtils.formatFileSize(size));
		timeView.setText(FileManagerUtils.formatDate(time));
	}

	/**
	 * Empty shows the placeholder and makes the info panel INVISIBLE so it keeps its space. Only
	 * emptyView is null-checked.
	 */
	void setEmptyState(boolean empty) {
		if (emptyView != null) {
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			fileInfoView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onResume(this);

		// Reloads once per pause and resume cycle, then clears the flag, so a resume without a
		// preceding pause does nothing. The flag starts false, so the first resume after onCreate
		// does not repeat the load onCreate started.
		if (resumeRefresh) {
			reloadFiles();
			resumeRefresh = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

		// Set on every pause, so the list is read again when the activity comes back to the front.
		resumeRefresh = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of MENU opens the dialog, for the current selectedPosition. Other keys
		// use the default handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_MENU)) {
			showDialog(DIALOG_FILE_INFO);
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// After showing, super's result is returned. Its default is null, so nothing is cached for
		// this id and each showDialog rebuilds the dialog from the current selection.
		if (id == DIALOG_FILE_INFO) {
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

			// 绑定数据到相关控件
			switch (category) {
			// Each branch fills icon, name, path and size only when selectedPosition lies inside
			// its list. Otherwise the dialog opens with its layout's default content.
			case 0:
				if (images != null && images.size() > 0
						&& selectedPosition < images.size()) {
					FileAttributes item = images.get(selectedPosition);

					// Item paths are relative to rootPath, so the join gives an absolute path,
					// e.g. "/mnt/usb" and "DCIM/a.jpg" give "/mnt/usb/DCIM/a.jpg".
					selectedPath = rootPath + File.separator + item.getPath();

					// The thumbnail is requested at 48 by 48.
					fileIcon.setImageBitmap(FileManagerUtils.getImageThumbnail(
							selectedPath, 48, 48));
					fileNameTitle.setText(item.getName());
					filePath.setText(rootPath + File.separator + item.getPath());
					fileSize.setText(FileManagerUtils.formatFileSize(item
							.getFileSize()));
				}
				break;
			case 1:
				if (videos != null && videos.size() > 0
						&& selectedPosition < videos.size()) {
					FileItem video = videos.get(selectedPosition);

					selectedPath = rootPath + File.separator + video.getPath();

					// A frame taken from the video is preferred. When none comes back, the icon is
					// chosen from the file name.
					Bitmap videoFrame = FileManagerUtils
							.getVideoFrame(selectedPath);
					if (videoFrame != null) {
						fileIcon.setImageBitmap(videoFrame);
					} else {
						FileManagerUtils.setFileIcon(fileIcon,
								video.getName());
					}

					fileNameTitle.setText(video.getName());
					filePath.setText(selectedPath);
					fileSize.setText(FileManagerUtils.formatFileSize(video
							.getFileSize()));
				}
				break;
			case 2:
				if (music != null && music.size() > 0
						&& selectedPosition < music.size()) {
					DownloadInfo audio = music.get(selectedPosition);

					selectedPath = rootPath + File.separator + audio.getPath();

					// 先获取专辑封面路径
					String albumArt = FileManagerUtils.getAlbumArt(context,
							selectedPath);
					// Album art is used only when a path comes back, the file exists and it
					// decodes to a bitmap. Each of the three failures falls back to the name-based
					// icon.
					if (albumArt == null) {
						FileManagerUtils.setFileIcon(fileIcon,
								audio.getName());
					} else {
						File file = new File(albumArt);
						if (file != null && file.exists()) {

							// 获得图像的位图
							Bitmap myBitmap = BitmapFactory
									.decodeFile(albumArt);
							if (myBitmap != null) {
								Drawable d = new BitmapDrawable(myBitmap);
								fileIcon.setImageDrawable(d);

							} else {
								FileManagerUtils.setFileIcon(fileIcon,
										audio.getName());
							}
						} else {
							FileManagerUtils.setFileIcon(fileIcon,
									audio.getName());
						}
					}

					fileNameTitle.setText(audio.getName());
					filePath.setText(selectedPath);
					fileSize.setText(FileManagerUtils.formatFileSize(audio
							.getFileSize()));
				}
				break;
			default:
				break;
			}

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

			// Deletes the file at selectedPath and its record, then reloads.
			deleteButton.setOnClickListener(new FileDeleteConfirmListener(this, dialog));

			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

		}

		return super.onCreateDialog(id);
	}

	/**
	 * Removes the current category's database record of one file, not the file itself, and does
	 * not reload the grid. The absolute path is made relative by removing the root plus "/", e.g.
	 * storagePath "/sdcard" and "/sdcard/Music/a.mp3" give "Music/a.mp3". String.replace removes
	 * every occurrence of that text, not only the leading one.
	 */
	final void deleteEntry(String path) {
		// 更新数据库
		if (rootPath.equals(storagePath)) {
			String filePath = path.replace(storagePath + "/", "");

			switch (category) {
			case 0:
				if (dbHelper != null)
					dbHelper.deleteImageByPath(filePath);
				break;
			case 1:
				if (dbHelper != null)
					dbHelper.deleteVideoByPath(filePath);
				break;
			case 2:
				if (dbHelper != null)
					dbHelper.deleteAudioByPath(filePath);
				break;
			default:
				break;
			}
		} else {
			// Device records are reached through a helper bound to rootPath, created on each call.
			ExternalFileDBHelper dbHelper = new ExternalFileDBHelper(context,
					rootPath);
			String filePath = path.replace(rootPath + "/", "");
			switch (category) {
			case 0:
				if (dbHelper != null)
					dbHelper.deleteImageByPath(filePath);
				break;
			case 1:
				if (dbHelper != null)
					dbHelper.deleteVideoByPath(filePath);
				break;
			case 2:
				if (dbHelper != null)
					dbHelper.deleteAudioByPath(filePath);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A mount leaves this screen unchanged.
	 */
	@Override
	public void onDeviceMounted(String path) {
	}

	@Override
	public void onDeviceUnmounted(String path) {
		removedPath = path;

		// 如果当前目录所属要卸载的USB设备则直接退出
		if (path.equals(rootPath)) {
			// Only an unmount of this screen's own root closes it. Unmounts of other devices are
			// ignored here.
			this.finish();
		}
	}

	@Override
	public void onMediaChanged() {
		// Scan and share refresh broadcasts reload the current folder.
		reloadFiles();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Balances registerReceiver from onCreate.
		this.unregisterReceiver(stateReceiver);
	}
}
