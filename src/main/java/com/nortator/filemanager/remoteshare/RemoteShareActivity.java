package com.nortator.filemanager.remoteshare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activity.MainActivity;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.receiver.ConnectivityReceiver;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;
import com.nortator.filemanager.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 远程安装的Activity
 */
public class RemoteShareActivity extends Activity implements
		ConnectivityReceiver.ConnectivityListener {

	private static final String TAG = RemoteShareActivity.class.getSimpleName();
	
	
	private Intent serviceIntent;
	/**
	 * 端口
	 */
	public static int port = 6699;
	private TextView ipText = null;
	private TextView titleIpText = null;
	private LinearLayout methodLayout = null;
	private RelativeLayout resultLayout = null;
	ListView listView = null;
	/**
	 * Backing list for FileListAdapter; refreshFileList clears and refills it in place so the
	 * adapter keeps reading the same list object.
	 */
	private List<File> fileList = new ArrayList<File>();
	private File[] files;
	FileListAdapter adapter;
	ConnectivityReceiver networkReceiver;
	/**
	 * Applied with setSelection at the end of every refresh that reaches the adapter.
	 */
	int listPosition = 0;//listview滑动的位置，默认为0
	/**
	 * Read by getView on every bind to decide which button requests focus, so a change takes
	 * effect on the next redraw.
	 */
	int focusIndex = 0;//listview每一项焦点所在位置（0为打开  1为删除）
	
	private RefreshReceiver refreshReceiver ;
	Context activityContext;
	private AdapterView.OnItemSelectedListener selectionListener = new ItemSelectedListener(this);
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remoteshare);

		activityContext=this;
		initViews();

	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		ipText = (TextView) findViewById(R.id.tv_ip);
		titleIpText = (TextView) findViewById(R.id.tv_title_ip);
		methodLayout = (LinearLayout) findViewById(R.id.lin_method);
		resultLayout = (RelativeLayout) findViewById(R.id.rel_result);
		listView = (ListView) findViewById(R.id.lv_data);
		// 启动http远程安装服务
		
		serviceIntent = new Intent(this,HttpWebService.class);
		
		// 网络断开
		String ip = FileManagerUtils.getLocalIpAddress();
		// Without an IP the service is not started here; it is started once onConnected finds an
		// address.
		if (ip == null) {
			ipText.setText(R.string.network_anomaly);
			titleIpText.setText(R.string.network_anomaly);
		} else { // 连接正常
			String http = "http://" + ip + ":" + port + "/";
			ipText.setText(http);
			titleIpText.setText(http);
			startService(serviceIntent);
		}
		refreshFileList();
		listView.setItemsCanFocus(true);
		listView.setOnItemSelectedListener(selectionListener);
		
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION);
		// Registered here and unregistered in onDestroy, so refresh broadcasts are handled for the
		// whole lifetime of the activity, even while paused.
		registerReceiver(refreshReceiver, filter);
		networkReceiver = new ConnectivityReceiver();
		// The connectivity receiver is only created here; it is registered in onResume and
		// unregistered in onPause, so network changes are not handled while the activity is in the
		// background.
		networkReceiver.setListener(this);
	}
	
	/**
	 * Rescans the upload folder and switches between the instructions layout when there is nothing
	 * to list and the list layout with the title URL otherwise. If the folder is missing it is
	 * created and the method returns before the adapter is created or notified; an existing empty
	 * folder still reaches the adapter, which then reports zero rows.
	 */
	final void refreshFileList(){
		if(fileList != null)fileList.clear();
		
		File file = new File(Environment.getExternalStorageDirectory(),
				"duolefilemgr/upload");
		if (file != null && file.exists()) {
			files = file.listFiles();
		}else{
			file.mkdirs();
			methodLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			titleIpText.setVisibility(View.GONE);
			return;
		}
		int size = files == null ? 0 : files.length;
		if (files == null || size<=0) {
			methodLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			titleIpText.setVisibility(View.GONE);
		} else {
			// The array is copied into fileList rather than wrapped, so sorting with
			// FileDateComparator reorders only the adapter's list.
			for (File f : files) {
				fileList.add(f);
			}
			sortFiles(fileList);
			methodLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			titleIpText.setVisibility(View.VISIBLE);
		}
		
		if(adapter == null){
			adapter = new FileListAdapter();
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		listView.setSelection(listPosition);
	}
	
	private void sortFiles(List<File> fileList){
		Collections.sort(fileList, new FileDateComparator(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RemoteShareActivity");
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RemoteShareActivity");
		MobclickAgent.onPause(this);
		unregisterReceiver(networkReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns to MainActivity with CLEAR_TOP, removing activities above an
		// existing MainActivity, and finishes this screen instead of the default back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			RemoteShareActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		
	}

	/**
	 * 用于刷新界面
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again although the filter already limits it, then rescans on the
			// main thread, where a receiver registered this way runs.
			if (intent != null
					&& intent.getAction().equals(
							FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION)) {
				refreshFileList();
			}
		}
	}

	/**
	 * 用于网络连接成功时，开启服务
	 */
	@Override
	public void onConnected() {
		// Repeats the startup logic from initViews; calling startService again reaches
		// HttpWebService.onStartCommand, which starts the server thread only if it is not alive.
		serviceIntent = new Intent(this,HttpWebService.class);
		// 网络断开
		String ip = FileManagerUtils.getLocalIpAddress();
		if (ip == null) {
			ipText.setText(R.string.network_anomaly);
			titleIpText.setText(R.string.network_anomaly);
		} else { // 连接正常
			String http = "http://" + ip + ":" + port + "/";
			ipText.setText(http);
			titleIpText.setText(http);
			startService(serviceIntent);
		}
	}

	/**
	 * 用于网络断开时，显示网络异常
	 */
	@Override
	public void onDisconnected() {
		// Only the text changes; the running service is not stopped.
		ipText.setText(R.string.network_anomaly);
		titleIpText.setText(R.string.network_anomaly);
	}

	/**
	 * listview的适配器
	 */
	class FileListAdapter extends BaseAdapter {

		final RemoteShareActivity activity = RemoteShareActivity.this;

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return fileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated and its children cached in a ViewHolder
			// only when convertView is null, otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activityContext).inflate(
						R.layout.remoteshare_listview_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.name = (MarqueeTextView) convertView
						.findViewById(R.id.tv_name);
				holder.size = (TextView) convertView.findViewById(R.id.tv_other);
				holder.openButton = (TextView) convertView.findViewById(R.id.open);
				holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
				holder.openFocus = (ImageView) convertView.findViewById(R.id.iv_open_focus);
				holder.deleteFocus = (ImageView) convertView.findViewById(R.id.iv_delete_focus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			File f = fileList.get(position);

			// The MIME type picks how the icon and the second text line are filled; every branch
			// sets the icon and the name, so recycled rows never keep an old file's values.
			String type = FileManagerUtils.getMimeType(f.getName());
			if (type.equals("image/*")) {
				// 设置图片
				Bitmap bitmap = FileManagerUtils.getImageThumbnail(
						f.getPath(), 48, 48);
				holder.icon.setImageBitmap(bitmap);
				holder.name.setText(f.getName());
				holder.size.setText(FileManagerUtils.formatFileSize(f.length()));
			} else if (type
					.equals("application/vnd.android.package-archive")) {
				// 设置apk文件图标和文件名及大小
				Drawable apkIcon = FileManagerUtils.getApkIcon(activityContext,
						f.getPath());
				if (apkIcon != null) {
					holder.icon.setImageDrawable(apkIcon);
				} else {
					FileManagerUtils.setFileIcon(holder.icon, f.getName());
				}
				holder.name.setText(f.getName());
				holder.size.setText(FileManagerUtils.formatFileSize(f.length()));
			} else if (type.equals("audio/*")) {
				// 设置音频文件的图标和文件名及时长或大小
				String albumArt = FileManagerUtils.getAlbumArt(activityContext,
						f.getPath());
				if (albumArt == null) {
					FileManagerUtils.setFileIcon(holder.icon, f.getName());
				} else {
					File albumArtFile = new File(albumArt);
					if (albumArtFile != null && albumArtFile.exists()) {
						Bitmap b = BitmapFactory.decodeFile(albumArt);
						if (b != null) {
							holder.icon.setImageDrawable(new BitmapDrawable(b));
						} else {
							FileManagerUtils.setFileIcon(holder.icon,
									f.getName());
						}
					} else {
						FileManagerUtils.setFileIcon(holder.icon, f.getName());
					}
				}
				holder.name.setText(f.getName());
				String duration = FileManagerUtils
						.getMediaDuration(f.getPath());
				// A duration of "0" falls back to showing the file size; any other value is parsed
				// as a long and passed to formatDuration.
				if (duration.equals("0")) {
					holder.size.setText(FileManagerUtils
							.formatFileSize(f.length()));
				} else {
					holder.size.setText(FileManagerUtils.formatDuration(Long
							.valueOf(duration).longValue()));
				}
			} else if (type.equals("video/*")) {
				// 设置视频文件的图标和文件名及时长或大小
				Bitmap bitmap = FileManagerUtils.getVideoFrame(f.getPath());
				if (bitmap != null) {
					holder.icon.setImageBitmap(bitmap);
				} else {
					FileManagerUtils.setFileIcon(holder.icon, f.getName());
				}
				holder.name.setText(f.getName());

				String duration = FileManagerUtils
						.getMediaDuration(f.getPath());
				if (duration.equals("0")) {
					holder.size.setText(FileManagerUtils
							.formatFileSize(f.length()));
				} else {
					holder.size.setText(FileManagerUtils.formatDuration(Long
							.valueOf(duration).longValue()));
				}
			} else {
				FileManagerUtils.setFileIcon(holder.icon, f.getName());
				holder.name.setText(f.getName());
				holder.size.setText(FileManagerUtils.formatFileSize(f.length()));
			}
			
			// Only one of the two buttons is focusable at a time: focusIndex 0 makes open take
			// focus, any other value makes delete take focus.
			if(focusIndex==0){
				holder.openButton.setFocusable(true);
				holder.openButton.setFocusableInTouchMode(true);
				holder.openButton.requestFocus();
				holder.deleteButton.setFocusable(false);
			}else{
				holder.openButton.setFocusable(false);
				holder.deleteButton.setFocusable(true);
				holder.deleteButton.setFocusableInTouchMode(true);
				holder.deleteButton.requestFocus();
			}
			
			// Listeners are replaced on every bind so that a recycled row's buttons act on the
			// file now at this position, not the one it showed before.
			holder.openButton.setOnFocusChangeListener(new OpenButtonFocusListener(this, holder));
			holder.deleteButton.setOnFocusChangeListener(new DeleteButtonFocusListener(this, holder));

			holder.openButton.setOnClickListener(new OpenFileClickListener(this, f));
			holder.deleteButton.setOnClickListener(new DeleteFileClickListener(this, f));
			
			return convertView;
		}
		
		/**
		 * Same index cleanup as FileManagerUtil.removeFileRecord but using the activity context:
		 * the storage root plus slash is stripped from the path and the row is deleted from the
		 * table matching the MIME type.
		 */
		final void removeFileRecord(File file){
			String type = FileManagerUtils.getMimeType(file.getName());
			String filePath = file.getPath().replace(StorageUtils.getRootPath()+"/", "");
			if (type.equals("image/*")) {
				LocalFileDBHelper.getInstance(activityContext).deleteImageByPath(filePath);
			}else if(type.equals("application/vnd.android.package-archive")){
				LocalFileDBHelper.getInstance(activityContext).deleteApkByPath(filePath);
			}else if(type.equals("audio/*")){
				LocalFileDBHelper.getInstance(activityContext).deleteAudioByPath(filePath);
			}else if(type.equals("video/*")){
				LocalFileDBHelper.getInstance(activityContext).deleteVideoByPath(filePath);
			}
		}
		
		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder{
			ImageView icon;
			MarqueeTextView name;
			TextView size;
			TextView openButton;
			TextView deleteButton;
			ImageView openFocus;
			ImageView deleteFocus;
		}
		
	}

}
