/*
 * Shows a grid of APK files found on local storage and on the storage paths passed in by the
 * starting intent, and lets the user install or delete the selected one from a dialog. When there
 * is no "usbpath" extra, reloadList empties the shared apkList and starts one background thread
 * for local storage plus one for each external path, passing this activity to every thread. When
 * that extra is set, only that one path is loaded. The menu key opens the dialog for the entry at
 * selectedIndex, and the dialog's buttons are labelled by comparing the APK with the installed
 * version. A StateReceiver registered in onCreate and removed in onDestroy calls back on mount,
 * unmount and media changes, and each of these reloads the list.
 */
package com.nortator.filemanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.adapter.ApkGridAdapter;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.receiver.StateReceiver;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkActivity extends Activity implements StateReceiver.StateListener { 
	
	private static final String TAG = ApkActivity.class.getSimpleName();
	
	Context context = null;

	TextView totalTextView = null;
	GridView  gridView = null;
	private LinearLayout emptyView = null;
	RelativeLayout fileInfoLayout = null;
	TextView fileNameView = null;
	TextView fileSizeView = null;
	TextView subFileNumberView = null;
	TextView fileTimeView = null;
	
	LocalFileDBHelper dbHelper = null;
	/**
	 * apkList is assigned only here and is cleared in place, so the adapter built in onCreate is
	 * always handed this one object.
	 */
	List<FileInfo> apkList = new ArrayList<FileInfo>();
	ApkGridAdapter  adapter = null;

	/**
	 * When usbPath is set, loading is limited to that single path. pathList is null if the intent
	 * has no "path" extra, and both reloadList and onDeviceMounted allow for that.
	 */
	private String   usbPath = null;
	private ArrayList<String> pathList = new ArrayList<String>();

	/**
	 * selectedIndex starts at 0 and picks the entry that onKeyDown checks and onCreateDialog
	 * shows.
	 */
	int selectedIndex = 0;
	String pendingPath;
	/**
	 * Holds the last unmounted device path and is cleared when that same path mounts again.
	 */
	String removedPath = null;
	
	private StateReceiver stateReceiver = null;
	
	Handler handler = new RefreshHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_apk);
		
		context = this;
		
		usbPath = getIntent().getStringExtra("usbpath");
		pathList = getIntent().getStringArrayListExtra("path");
		
		totalTextView = (TextView) findViewById(R.id.tv_apk_total);
		gridView = (GridView) findViewById(R.id.gv_apk);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		fileInfoLayout = (RelativeLayout)findViewById(R.id.rel_file_info);
		fileNameView = (TextView) findViewById(R.id.tv_file_name);
		fileSizeView = (TextView) findViewById(R.id.tv_file_size);
		subFileNumberView = (TextView) findViewById(R.id.tv_subfile_number);
		fileTimeView = (TextView) findViewById(R.id.tv_file_time);
		dbHelper = LocalFileDBHelper.getInstance(context);
		
		// The adapter must exist before reloadList runs, because reloadList calls
		// notifyDataSetChanged on it.
		adapter = new ApkGridAdapter(context, apkList);
		gridView.setAdapter(adapter);
		gridView.setSelection(selectedIndex);
		
		reloadList();
		
		gridView.setOnItemClickListener(new ApkItemClickListener(this));
		
		gridView.setOnItemSelectedListener(new ApkSelectListener(this));
		
		stateReceiver = new StateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(FileManagerUtils.USB_STATE_ACTION);
		intentFilter.addAction(FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION);
		intentFilter.addAction(FileManagerUtils.REFRESH_ACTION);
		// This registration is undone in onDestroy; the two must stay paired so the receiver does
		// not outlive the activity.
		registerReceiver(stateReceiver, intentFilter);
		stateReceiver.setListener(this);
	}
	
	/**
	 * The list is cleared at once and the grid told, so it counts no entries until the background
	 * threads bring them back.
	 */
	private void reloadList() {
		
		if(null != apkList) {
			apkList.clear();
			adapter.notifyDataSetChanged();
		}
		if(usbPath == null) {
			loadLocalApks();
			if(pathList != null && pathList.size() > 0) {
				int len = pathList.size();
				for(int i = 0; i < len; i++) {
					loadPathFiles(pathList.get(i));
				}
			}
		} else {
			loadPathFiles(usbPath);
		}
	}
	
	private void loadLocalApks(){
		new Thread(new ApkLoadRunnable(this)).start();
	}
	
	private void loadPathFiles(String path){
        
        // This local helper shadows the dbHelper field. Each path gets its own
        // ExternalFileDBHelper bound to that path, handed to its own thread.
        ExternalFileDBHelper dbHelper = new ExternalFileDBHelper(TVFileApplication.context, path);
        new Thread(new ApkQueryRunnable(this, path, dbHelper)).start();
	}
	
	void setEmptyViewVisible(boolean isVisible) {
		if(emptyView != null){
			emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			// The empty view and the file-info panel are shown in opposite states. The panel turns
			// INVISIBLE rather than GONE, so it keeps its space in the layout. Only emptyView is
			// checked for null.
			fileInfoLayout.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired with onPause under the same TAG.
		MobclickAgent.onPageStart(TAG);
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			
			// The dialog is for the selected APK, so none opens while apkList holds no entry at
			// selectedIndex, such as an empty list.
			if(selectedIndex < apkList.size()) {
				showDialog(DIALOG_APK_INSTALL);
			}
			
			// The menu key is consumed even when no dialog opens, so the default menu handling
			// never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private static final int DIALOG_ID_UNUSED = 101;
	private static final int DIALOG_APK_INSTALL = 102;

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		View layout;
		switch (id) {
		case DIALOG_APK_INSTALL:
			
			layout = LayoutInflater.from(context).inflate(R.layout.dialog_apk_install, null);
			
			final Dialog myDialog = new Dialog(context, R.style.custom_dialog);
			myDialog.setContentView(layout);
			myDialog.getWindow().setGravity(Gravity.CENTER);
			
			ImageView apkLogoView = (ImageView) layout.findViewById(R.id.iv_icon);
			TextView apkModuleView = (TextView) layout.findViewById(R.id.tv_name);
			TextView apkVersionView = (TextView) layout.findViewById(R.id.tv_version);
			TextView apkUpdateVersionView = (TextView) layout.findViewById(R.id.tv_update_version);
			TextView apkSizeView = (TextView) layout.findViewById(R.id.tv_size);
			
			final Button installButton = (Button) layout.findViewById(R.id.btn_install);
			final Button deleteButton = (Button) layout.findViewById(R.id.btn_delete);
			
			ImageView installBg = (ImageView) layout.findViewById(R.id.iv_install_focus);
			ImageView deleteBg = (ImageView) layout.findViewById(R.id.iv_delete_focus);
			
			FrameLayout deleteLayout = (FrameLayout) layout.findViewById(R.id.fl_delete);
			
			// onKeyDown asks for this dialog only while apkList holds an entry at selectedIndex.
			final FileInfo info = apkList.get(selectedIndex);
			
			if(info != null) {
				
				// The full file path is the label joined to the relative path, the same
				// root-plus-path form deleteFile uses. If no icon can be read from the APK, an
				// icon is chosen by file name.
				Drawable apkLogo = FileManagerUtils.getApkIcon(context, info.getLabel()+ File.separator + info.getPath());
				if(apkLogo != null) {
					apkLogoView.setImageDrawable(apkLogo);
				} else {
					FileManagerUtils.setFileIcon(apkLogoView, info.getName());
				}
				
				apkModuleView.setText(info.getAppName());
				
				String apkVersion = info.getVersionName();
				String modulePackage = info.getPackageName();
				
				apkVersionView.setText("("+apkVersion+")");
				
				String apkSize = FileManagerUtils.formatFileSize(info.getSize());	
				apkSizeView.setText(apkSize);
				
				int versionstats = FileManagerUtils.compareApkVersion(context, info.getLabel()+File.separator+info.getPath());
				
				// Button labels depend on compareApkVersion's result. Values 0 and 4 give the same
				// labels, and 2 shows "apkVersion -> installedVersionName" in place of the plain
				// version. Value 3 hides the second button and its frame, and any other value
				// keeps the layout's defaults.
				switch (versionstats) {
				
					case 0:
					{
						installButton.setText(R.string.dialog_install_btn);
						deleteButton.setText(R.string.dialog_delete_btn);	
						deleteButton.setVisibility(View.VISIBLE);
					}
					break;
					
					case 1:
					{
						installButton.setText(R.string.dialog_delete_btn);
						deleteButton.setText(R.string.dialog_open_btn);
						deleteButton.setVisibility(View.VISIBLE);
						
					}
					break;			
				
					case 2:
					{
						String installedVersionName = FileManagerUtils.getInstalledVersionName(context, modulePackage);		
						
						installButton.setText(R.string.dialog_update_btn);			
						apkVersionView.setVisibility(View.GONE);
						apkUpdateVersionView.setVisibility(View.VISIBLE);
						apkUpdateVersionView.setText(apkVersion+" -> "+installedVersionName);	
						deleteButton.setText(R.string.dialog_delete_btn);	
						deleteButton.setVisibility(View.VISIBLE);
						
					}
					break;
					
					case 3:
					{
						installButton.setText(R.string.dialog_delete_btn);
						deleteButton.setVisibility(View.GONE);
						deleteLayout.setVisibility(View.GONE);
					}
					break;	
					
					case 4:
					{
						installButton.setText(R.string.dialog_install_btn);
						deleteButton.setText(R.string.dialog_delete_btn);	
						deleteButton.setVisibility(View.VISIBLE);
					}
					break;
				
					default:
						break;
				}
			}
			// Each focus listener gets the highlight image behind its button, and each click
			// listener gets the shown FileInfo, its button and the dialog.
			installButton.setOnFocusChangeListener(new ApkInstallFocusListener(this, installBg));
			deleteButton.setOnFocusChangeListener(new ApkDeleteFocusListener(this, deleteBg));
			
			installButton.setOnClickListener(new ApkInstallClickListener(this, info, installButton, myDialog));
			deleteButton.setOnClickListener(new ApkDeleteClickListener(this, info, deleteButton, myDialog));
			
			myDialog.show();

			break;
			
		default:
			break;
		}
		return super.onCreateDialog(id);
	}
	
	final void deleteFile(String usbPath, String path) {
		
		// A null root or path deletes nothing and skips the reload.
		if(usbPath == null || path == null) return;
		
		File deletedFile = new File(usbPath + File.separator + path);
		if (deletedFile.exists()) {
			deletedFile.delete();
		} else {
			Toast.makeText(context, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
		}
		// The database row is removed whether or not the file existed, so an entry for a missing
		// file is dropped too. For example, deleteFile("/mnt/usb1", "a/b.apk") removes
		// /mnt/usb1/a/b.apk, then opens a helper for /mnt/usb1 and removes the row there, because
		// that root is not StorageUtils.getStoragePath().
		if(usbPath.equals(StorageUtils.getStoragePath())) {
			dbHelper.deleteApkByPath(path);
		} else {
			new ExternalFileDBHelper(TVFileApplication.context, usbPath).deleteApkByPath(path);
		}
		reloadList();
	}

	@Override
	public void onDeviceMounted(String devPath) {
		// A device mounted again at its last unmount path is listed again
		if(android.text.TextUtils.equals(devPath, removedPath)) {
			removedPath = null;
		}
		// Paths are kept unique: mounting "/mnt/usb1" twice leaves one entry, and a null list is
		// created on the first mount. While usbPath is set, reloadList ignores pathList, so mounts
		// only change what is shown when usbPath is null.
		if(pathList != null) {
			if(!pathList.contains(devPath)) {
				pathList.add(devPath);
			}
		} else {
			pathList = new ArrayList<String>();
			pathList.add(devPath);
		}
		reloadList();
	}

	@Override
	public void onDeviceUnmounted(String devPath) {
		removedPath = devPath;
		// As with mounting, removing the path only changes what reloadList loads when usbPath is
		// null.
		if(pathList != null && pathList.contains(devPath)) {
			pathList.remove(devPath);
		}
		reloadList();		
	}

	@Override
	public void onMediaChanged() {
		// Any media change clears the grid and reloads every source.
		reloadList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(stateReceiver);
	}
}
