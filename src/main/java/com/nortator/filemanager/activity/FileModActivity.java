/*
 * Shows used and total space for local storage and for each device root as rows with progress
 * circles, and opens FileAllActivity on a clicked row's root. onCreate builds one local row plus
 * one row per entry in usbPaths, then updateUsage fills them, so the views must exist before
 * numbers are written. Row holders are matched to paths by index, so usbHolders and usbPaths stay
 * aligned only while buildDeviceViews runs after each change to usbPaths. Mount and unmount
 * broadcasts edit usbPaths, rebuild the rows and recompute the numbers.
 */
package com.nortator.filemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.receiver.StateReceiver;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.MemoryUtils;
import com.nortator.filemanager.util.StorageUtils;
import com.nortator.filemanager.view.ProgressCircle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class FileModActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, StateReceiver.StateListener {
	private RelativeLayout localRow;
	private TextView localPercentView, localUsedView, localTotalView;

	private ProgressCircle localProgress;

	private MemoryUtils memoryUtils;

	private ImageView localIcon;

	private JSONObject memoryInfo;

	/**
	 * Scratch values rewritten on every updateUsage. The usb pair is overwritten for each device
	 * row in turn.
	 */
	private int localPercent, localProgressValue, usbPercent, usbProgressValue;

	private long availBytes, totalBytes;

	private LinearLayout deviceContainer;

	private StateReceiver stateReceiver;

	/**
	 * Views of one device row. Holder i belongs to usbPaths entry i.
	 */
	private class UsbItemHolder {
		public RelativeLayout row;
		public TextView totalView, usedView, percentView;
		public ImageView icon;
		public ProgressCircle progress;
		public FrameLayout frame;
	}

	/**
	 * Device roots from the intent's "path" extra. Their order sets the row order.
	 */
	private ArrayList<String> usbPaths = new ArrayList<String>();
	private ArrayList<UsbItemHolder> usbHolders = new ArrayList<UsbItemHolder>();

	private Context context;
	private FrameLayout localFrame;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_mod);

		context = this;
		usbPaths = getIntent().getStringArrayListExtra("path");

		buildDeviceViews();

		updateUsage();

		// Only the USB state action is registered on this screen.
		registerStateReceiver();
	}

	private void registerStateReceiver() {
		stateReceiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FileManagerUtils.USB_STATE_ACTION);
		this.registerReceiver(stateReceiver, filter);
		stateReceiver.setListener(this);
	}

	/**
	 * Clears the container, adds the local row first, then one row per device path, so a rebuild
	 * after a mount or unmount does not stack duplicate rows.
	 */
	private void buildDeviceViews() {
		deviceContainer = (LinearLayout) findViewById(R.id.ll_device);

		// 填充内部空间
		LayoutInflater inflater = getLayoutInflater();
		View localView = inflater.inflate(R.layout.filemod_sys_item, null);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// 更新
		deviceContainer.removeAllViews();
		deviceContainer.addView(localView, flp);

		localRow = (RelativeLayout) localView.findViewById(R.id.rl_local);
		localPercentView = (TextView) localView
				.findViewById(R.id.tv_tv_percent);
		localUsedView = (TextView) localView
				.findViewById(R.id.tv_filemod_local_used);
		localTotalView = (TextView) localView
				.findViewById(R.id.tv_filemod_local_total);
		localProgress = (ProgressCircle) localView
				.findViewById(R.id.progresswheel1);
		localProgress.setRimColor("#004762");
		localProgress.setBarColor("#00b264");

		localIcon = (ImageView) localView.findViewById(R.id.iv_local);
		localFrame = (FrameLayout) localView.findViewById(R.id.fl_local);

		localRow.setOnClickListener(this);
		localRow.setOnFocusChangeListener(this);

		// Holders are cleared and refilled in the same order as usbPaths, keeping index i valid in
		// updateUsage and onClick.
		usbHolders.clear();
		for (int i = 0; i < usbPaths.size(); i++) {
			View usbView = inflater.inflate(R.layout.filemod_item, null);
			RelativeLayout usbRow = (RelativeLayout) usbView.findViewById(R.id.rl_usb);
			TextView usbPercentView = (TextView) usbView.findViewById(R.id.tv_usb_percent);
			TextView usbUsedView = (TextView) usbView.findViewById(R.id.tv_filemod_usb_used);
			TextView usbTotalView = (TextView) usbView.findViewById(R.id.tv_filemod_usb_total);
			ProgressCircle progressWheel = (ProgressCircle) usbView.findViewById(R.id.progresscircle_usb);
			progressWheel.setRimColor("#004762");
			progressWheel.setBarColor("#00a9d4");
			ImageView usbIcon = (ImageView) usbView.findViewById(R.id.iv_usb);
			FrameLayout usbFrame = (FrameLayout) usbView.findViewById(R.id.fl_usb);
			UsbItemHolder holder = new UsbItemHolder();
			holder.row = usbRow;
			holder.percentView = usbPercentView;
			holder.totalView = usbTotalView;
			holder.usedView = usbUsedView;
			holder.frame = usbFrame;
			holder.icon = usbIcon;
			holder.progress = progressWheel;
			usbHolders.add(holder);

			usbRow.setOnClickListener(this);
			usbRow.setOnFocusChangeListener(this);
			deviceContainer.addView(usbView, flp);
		}
	}

	/**
	 * Local figures come from the "avail" and "total" keys of the JSON storage info, device
	 * figures from getStorageSpace for each path.
	 */
	private void updateUsage() {
		memoryUtils = new MemoryUtils(this);
		memoryInfo = memoryUtils.getStorageInfoJson();
		availBytes = memoryInfo.optLong("avail");
		totalBytes = memoryInfo.optLong("total");

		// Used percent is (total - free) * 100 / total with integer division, e.g. total 8000 and
		// free 2000 give 6000 * 100 / 8000 = 75.
		localPercent = (int) ((totalBytes - availBytes) * 100 / totalBytes);
		localTotalView.setText(FileManagerUtils.formatFileSize(totalBytes));
		localUsedView.setText(FileManagerUtils.formatFileSize(totalBytes
				- availBytes));
		localPercentView.setText(localPercent + "%");
		// Progress is that share of the circle's sweep angle, e.g. a sweep of 360 at 75 percent
		// gives 270.
		localProgressValue = localProgress.getSweepAngle() * localPercent / 100;
		localProgress.setProgress(localProgressValue);

		for (int i = 0; i < usbHolders.size(); i++) {
			// spaces[1] is shown as total and spaces[1] minus spaces[0] as used, so spaces[0] is
			// treated as free space. When the call returns null, that row keeps what its layout
			// shows.
			long[] spaces = FileManagerUtils.getStorageSpace(usbPaths.get(i));
			if (spaces != null) {
				usbPercent = (int) ((spaces[1] - spaces[0]) * 100 / spaces[1]);
				usbHolders.get(i).percentView.setText(usbPercent + "%");
				usbHolders.get(i).totalView
						.setText(FileManagerUtils.formatFileSize(spaces[1]));
				usbHolders
						.get(i)
						.usedView
						.setText(FileManagerUtils.formatFileSize(spaces[1]
								- spaces[0]));
				usbProgressValue = usbHolders.get(i).progress.getSweepAngle()
						* usbPercent / 100;
				usbHolders.get(i).progress.setProgress(usbProgressValue);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		// Shows the focus marker of the row gaining focus and hides it on the row losing focus.
		if (v == localRow) {
			if (hasFocus) {
				localIcon.setVisibility(View.VISIBLE);
			} else {
				localIcon.setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < usbHolders.size(); i++) {
			if (usbHolders.get(i).row == v) {
				if (hasFocus) {
					usbHolders.get(i).icon.setVisibility(View.VISIBLE);
				} else {
					usbHolders.get(i).icon.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The local row opens the local storage root. A device row opens the path at the same
		// index as its holder.
		if (v == localRow) {
			openDirectory(StorageUtils.getLocalStoragePath());
		}
		for (int i = 0; i < usbHolders.size(); i++) {
			if (usbHolders.get(i).row == v) {
				openDirectory(usbPaths.get(i));
			}
		}
	}

	private void openDirectory(String path) {
		// The target screen receives the root under the "ROOT_DIR" extra.
		Intent intent = new Intent(context, FileAllActivity.class);
		intent.putExtra("ROOT_DIR", path);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(stateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FileModActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FileModActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDeviceMounted(String path) {
		// 仅当之前没有发生过挂载的情况此处才能进行
		if (!usbPaths.contains(path)) {
			usbPaths.add(path);
		}
		// Rows are rebuilt and numbers recomputed even when the path was already listed.
		buildDeviceViews();
		updateUsage();
	}

	@Override
	public void onDeviceUnmounted(String path) {
		if (usbPaths.contains(path)) {
			usbPaths.remove(path);
		}

		// Rows are rebuilt before updateUsage so the holders match the shortened path list.
		buildDeviceViews();
		updateUsage();
	}

	@Override
	public void onMediaChanged() {
	}
}
