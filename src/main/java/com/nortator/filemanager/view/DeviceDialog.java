/*
 * Shows a centered system-alert dialog for one storage path, with five focusable buttons: video,
 * music, pictures, apps and all files. Moving focus hides every border image and shows the one
 * belonging to the focused button. A click starts the matching activity through the application
 * context with FLAG_ACTIVITY_NEW_TASK, passes the path as an extra, then dismisses the dialog.
 * Only the three-argument constructor sets the layout and wires the views; the one-argument
 * constructor leaves every view field null.
 */
package com.nortator.filemanager.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.activity.ApkActivity;
import com.nortator.filemanager.activity.FileAllActivity;
import com.nortator.filemanager.activity.FileGroupActivity;

public class DeviceDialog extends Dialog implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Passed on as the "usbpath" extra, or as "ROOT_DIR" for the all-files screen, and appended to
	 * the header text.
	 */
	private String usbPath;
	private Window window = null;

	public DeviceDialog(Context context) {
		super(context);
	}

	/**
	 * The content view must be set before initViews, because the findViewById lookups there need
	 * the inflated layout.
	 */
	public DeviceDialog(Context context, String path, int theme) {
		super(context, theme);

		setContentView(R.layout.dialog_device);

		window = getWindow();
		// 系统级Dialog
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		// Centers the dialog on screen by rewriting the window's layout params.
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.gravity = Gravity.CENTER;
		window.setAttributes(lParams);

		this.usbPath = path;
		initViews();
	}

	private TextView pathText = null;
	private ImageView videoBorder = null;
	private ImageView musicBorder = null;
	private ImageView apkBorder = null;
	private ImageView picBorder = null;
	private ImageView allBorder = null;

	private FrameLayout videoButton = null;
	private FrameLayout musicButton = null;
	private FrameLayout picButton = null;
	private FrameLayout apkButton = null;
	private FrameLayout allButton = null;

	/**
	 * Binds the five buttons and their border images, shows the path, and registers this dialog as
	 * focus and click listener for each button.
	 */
	private void initViews() {
		pathText = (TextView) findViewById(R.id.device_text);
		videoBorder = (ImageView) findViewById(R.id.video_border);
		musicBorder = (ImageView) findViewById(R.id.music_border);
		apkBorder = (ImageView) findViewById(R.id.apk_border);
		picBorder = (ImageView) findViewById(R.id.pic_border);
		allBorder = (ImageView) findViewById(R.id.all_border);

		videoButton = (FrameLayout) findViewById(R.id.video_btn);
		musicButton = (FrameLayout) findViewById(R.id.music_btn);
		apkButton = (FrameLayout) findViewById(R.id.apk_btn);
		picButton = (FrameLayout) findViewById(R.id.pic_btn);
		allButton = (FrameLayout) findViewById(R.id.all_btn);

		pathText.setText(TVFileApplication.context
				.getString(R.string.device_path) + usbPath);
		videoButton.setOnFocusChangeListener(this);
		musicButton.setOnFocusChangeListener(this);
		apkButton.setOnFocusChangeListener(this);
		picButton.setOnFocusChangeListener(this);
		allButton.setOnFocusChangeListener(this);

		// The apps button gets the initial focus. Focus listeners are attached first so that any
		// resulting focus change reaches onFocusChange.
		apkButton.requestFocus();

		videoButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		apkButton.setOnClickListener(this);
		allButton.setOnClickListener(this);

	}

	/**
	 * hasFocus is not checked: every call hides all five borders and then shows the border of v.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

			videoBorder.setVisibility(View.GONE);
			musicBorder.setVisibility(View.GONE);
			picBorder.setVisibility(View.GONE);
			apkBorder.setVisibility(View.GONE);
			allBorder.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.video_btn:
				videoBorder.setVisibility(View.VISIBLE);
				break;
			case R.id.music_btn:
				musicBorder.setVisibility(View.VISIBLE);
				break;
			case R.id.apk_btn:
				apkBorder.setVisibility(View.VISIBLE);
				break;
			case R.id.pic_btn:
				picBorder.setVisibility(View.VISIBLE);
				break;
			case R.id.all_btn:
				allBorder.setVisibility(View.VISIBLE);
				break;
			}
		}

	@Override
	public void onClick(View v) {
		// Category codes sent to FileGroupActivity are 0 for pictures, 1 for video and 2 for
		// music. Apps and all files start their own activities instead.
		switch (v.getId()) {
		case R.id.video_btn:
			openCategory(1);
			break;
		case R.id.music_btn:
			openCategory(2);
			break;
		case R.id.apk_btn:
			Intent intent = new Intent(TVFileApplication.context,
					ApkActivity.class);
			intent.putExtra("usbpath", usbPath);
			// NEW_TASK is required because the activity is started from an application context
			// rather than an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			TVFileApplication.context.startActivity(intent);
			this.dismiss();
			break;
		case R.id.pic_btn:
			openCategory(0);
			break;
		case R.id.all_btn:
			Intent fileAllIntent = new Intent(TVFileApplication.context,
					FileAllActivity.class);
			fileAllIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fileAllIntent.putExtra("ROOT_DIR", usbPath);
			TVFileApplication.context.startActivity(fileAllIntent);
			this.dismiss();
			break;
		}
	}

	/**
	 * Starts FileGroupActivity with the category code and the path, then closes the dialog.
	 */
	private void openCategory(int category) {
		Intent intent = new Intent(TVFileApplication.context,
				FileGroupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("category", category);
		intent.putExtra("usbpath", usbPath);
		TVFileApplication.context.startActivity(intent);
		this.dismiss();
	}
}
