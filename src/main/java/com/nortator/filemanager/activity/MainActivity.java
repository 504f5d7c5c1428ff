/*
 * Runs the main screen of a file manager. It shows memory use as an animated wheel, internal and
 * external disk usage bars, and per-category file counts, and it opens the file, APK, category,
 * remote-share and acceleration screens. onCreate reads the saved clean record, starts the
 * background, upgrade and web services, builds the views, starts count threads for each storage
 * path and registers a receiver whose mount, unmount and media callbacks trigger a rescan. The
 * ordered path list scanPaths is shared by the storage bars, the scans and every screen launched
 * from here. Worker threads and download callbacks report back through handler, using the MSG_
 * codes and the download codes 0 to 4.
 */
package com.nortator.filemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.activityhelper.FileCategoryHelper;
import com.nortator.filemanager.activityhelper.FileCategoryHelper.CategoryInfo;
import com.nortator.filemanager.activityhelper.FileCategoryHelper.FileCategory;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.download.FileDownloader;
import com.nortator.filemanager.receiver.StateReceiver;
import com.nortator.filemanager.remoteshare.HttpWebService;
import com.nortator.filemanager.remoteshare.RemoteShareActivity;
import com.nortator.filemanager.service.BackgroundService;
import com.nortator.filemanager.upgrade.UpgradeChecker;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.FileUtils;
import com.nortator.filemanager.util.MemoryUtils;
import com.nortator.filemanager.util.StorageUtils;
import com.nortator.filemanager.view.FocusViewOnDraw;
import com.nortator.filemanager.view.ProgressCircle;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * A single instance receives focus, click, download and storage-state callbacks, so every callback
 * works on the same fields and views.
 */
public class MainActivity extends Activity implements View.OnFocusChangeListener,
		View.OnClickListener, FileDownloader.DownloadListener, StateReceiver.StateListener {
	private final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Both statics are set in onCreate, so they refer to the most recently created instance of
	 * this screen.
	 */
	static Context appContext;
	public static MainActivity instance = null;

	static final int HIGH_MEMORY_PERCENT = 80;
	/**
	 * The message codes run consecutively from 10034 to 10042, so none of them collides with the
	 * download codes 0 to 4 that the download callbacks post to the same handler.
	 */
	static final int MSG_SCAN_PROGRESS = 10034;
	static final int MSG_CLEAN_DONE = MSG_SCAN_PROGRESS + 1;
	static final int MSG_SHOW_LAST_CLEAN = MSG_CLEAN_DONE + 1;
	static final int MSG_CLEAN_START = MSG_SHOW_LAST_CLEAN + 1;
	static final int MSG_WHEEL_REFILL = MSG_CLEAN_START + 1;
	static final int MSG_SHOW_PERCENT = MSG_WHEEL_REFILL + 1;
	static final int MSG_SHOW_BARCODE = MSG_SHOW_PERCENT + 1;
	static final int MSG_MENU_PRESSES_END = MSG_SHOW_BARCODE + 1;
	static final int MSG_REFRESH_TOTALS = MSG_MENU_PRESSES_END + 1;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Private preferences file that holds the last clean's date, size, percent and weekday, plus a
	 * check date; each key below has a getter that caches its value in a field and a setter that
	 * commits at once.
	 */
	private final String PREFS_NAME = "nortator_filemanager_main_clean";
	private final String KEY_LAST_DATE = "lastdate";
	private final String KEY_LAST_SIZE = "lastsize";
	private final String KEY_LAST_PERCENT = "lastpercent";
	private final String KEY_LAST_DAY_OF_WEEK = "lastdayofweek";
	private final String KEY_CHECK_DATE = "checkdate";
	final String DATE_FORMAT = "yyyy.MM.dd";

	FileDownloader downloader = null;

	/*
	 * 左边功能布局
	 */
	RelativeLayout accelerationLayout, fileLayout,remoteShareLayout,apkLayout,picLayout,videoLayout,musicLayout;

	/*
	 * 底部分类统计
	 */
	private TextView apkTitleView = null;	
	private TextView picTitleView = null;
	private TextView videoTitleView = null;
	private TextView musicTitleView = null;
	
	/*
	 * 右边布局
	 */
	TextView lastCleanDateView = null, lastCleanSizeView = null,
			lastCleanPercentView = null;
	TextView scanShowView = null;
	TextView cleanSizeView = null;
	TextView cleanAccRateView = null;
	TextView cleanPercentView = null;
	TextView resultView = null;
	/**
	 * While this is true, startMemoryAnimation and refreshMemoryAnimation skip starting another
	 * animation thread.
	 */
	boolean animating;
	/**
	 * Set to true at the end of onCreate. A click on the acceleration tile starts a scan only
	 * while it is true and clears it right away, so repeated clicks during a scan do nothing.
	 */
	boolean cleaning = false;
	int animStep = 0;
	public final int refreshInterval = 1000;

	/*
	 * 右边布局各个部分
	 */
	LinearLayout noCleanLayout;
	LinearLayout lastCleanLayout;
	LinearLayout scanningLayout;
	LinearLayout resultLayout;
	LinearLayout bestLayout;
	ProgressCircle progressWheel;

	private long availStorage,totalStorage;
	/**
	 * memoryPercentValue is the used-memory percent on display; wheelValue is that percent scaled
	 * to the wheel's sweep angle.
	 */
	int memoryPercentValue, cleanedPercent, wheelValue;
	MemoryUtils memoryUtils;
	private int storagePercent;
	private JSONObject storageJson;
	Runnable memoryAnimRunnable;

	private UpgradeChecker upgradeChecker;
	/*
	 * 弹出二维码二级页面布局变量
	 */
	PopupWindow popupWindow;
	private View popupView;
	ProgressBar popupProgress;

	// 焦点框
	FocusViewOnDraw focusView = null;
	boolean canStartDownload = true;
	Timer pressTimer;

	private TimerTask pressTimerTask;
	private StateReceiver stateReceiver;

	private TextView versionView;
	// 本地磁盘布局
	private LinearLayout localTotalLayout1, localTotalLayout2, localTotalLayout3;

	private TextView localSizeView1 = null, localSizeView2 = null,
			localSizeView3 = null;

	private ProgressBar localProgress1, localProgress2, localProgress3;
	// 外接磁盘布局
	private TextView externalSizeView2 = null, externalSizeView31 = null,
			externalSizeView32 = null;
	private ProgressBar externalProgress2, externalProgress31,
			externalProgress32;
	RelativeLayout channelInfoLayout;
	private TextView channelView,appKeyView;

	/**
	 * Number of MENU presses in the current burst; a press within clickWindowMillis of the
	 * previous one adds to it.
	 */
	int clickCount;
	private long lastClickTime = 0;
	/**
	 * The same 500 ms serves as the gap between presses that still counts as one burst and as the
	 * delay of the ClearFlagTask timer.
	 */
	private long clickWindowMillis = 500;

	/**
	 * scanPaths holds mounted storage paths with no duplicates, because every add checks contains
	 * first; scanResults maps a path to four counts, in the order apk, picture, video, music.
	 */
	private ArrayList<String> scanPaths = new ArrayList<String>();
	HashMap<String, int[]> scanResults = new HashMap<String, int[]>();;
	private int totalApkCount = 0,totalPictureCount = 0;
	private int totalVideoCount = 0,totalMusicCount = 0;
	
	/**
	 * Sums the four per-path counts over scanResults and writes the totals into the category title
	 * views. For example, entries {1,2,3,4} and {10,0,0,1} give 11 APKs, 2 pictures, 3 videos and
	 * 5 music files. An empty map shows zero for all four.
	 */
	final void refreshTotals() {
		totalApkCount = 0;
		totalPictureCount = 0;
		int[] counts=null;	

		totalVideoCount=0;
		totalMusicCount=0;


		if (scanResults != null && scanResults.size() > 0) {
			Set<Map.Entry<String, int[]>> mySet = scanResults.entrySet();
			for (Iterator<Map.Entry<String, int[]>> it = mySet.iterator(); it
					.hasNext();) {
				Map.Entry<String, int[]> entry = it.next();
				counts = entry.getValue();
				totalApkCount += counts[0];
				totalPictureCount += counts[1];
				totalVideoCount += counts[2];
				totalMusicCount += counts[3];
			}
		}

		apkTitleView.setText(totalApkCount+"");
		picTitleView.setText(totalPictureCount+"");
		videoTitleView.setText(totalVideoCount+"");
		musicTitleView.setText(totalMusicCount+"");
	}
	
	/**
	 * Created near the end of onCreate; refreshCategoryCounts dereferences it, so that method must
	 * not run before then.
	 */
	private FileCategoryHelper fileCategoryHelper = null;

	/**
	 * Set by onPause so that onResume rescans only when returning to the screen, not on the first
	 * resume right after onCreate, which has already scanned.
	 */
	private boolean resumedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initViews, because every findViewById there depends on
		// the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = this;
		instance = this;
		
		upgradeChecker = new UpgradeChecker(this);
		
		// Preferences must exist before initViews, which reads the saved clean record through
		// getLastDate and the other getters.
		prefs = appContext.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		// The first background service request covers the root storage path; startBackgroundScans
		// sends one more request for each mounted path.
		Intent backgroudService=new Intent(this, BackgroundService.class);
		backgroudService.putExtra("path", StorageUtils.getRootPath());
		startService(backgroudService);
		
		initViews();
		
		// Runs after initViews so that scanPaths has already been filled from the mount list when
		// the per-path count threads start.
		refreshData();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TVFileApplication.screenWidth = dm.widthPixels;
		TVFileApplication.screenHeight = dm.heightPixels;
		TVFileApplication.screenDensity = dm.density;

		fileCategoryHelper = new FileCategoryHelper(this);
		
		// Enables the acceleration tile for its first click.
		cleaning=true;

		com.umeng.analytics.f.d(this);
		com.umeng.analytics.f.e(true);
		
		upgradeChecker.checkUpgrade(1);
		
		// The web service starts only when the device has a local IP address.
		Intent service = new Intent(this, HttpWebService.class);
		if (FileManagerUtils.getLocalIpAddress() != null) {
			startService(service);
		}

		// Listens for USB state, remote-share refresh and general refresh broadcasts and routes
		// them to onDeviceMounted, onDeviceUnmounted and onMediaChanged; onDestroy unregisters it.
		stateReceiver = new StateReceiver();
		IntentFilter stateFilter = new IntentFilter();
		stateFilter.addAction(FileManagerUtils.USB_STATE_ACTION);
		stateFilter.addAction(FileManagerUtils.REMOTE_SHARE_REFRESH_ACTION);
		stateFilter.addAction(FileManagerUtils.REFRESH_ACTION);
		registerReceiver(stateReceiver, stateFilter);
		stateReceiver.setListener(this);
	}
	
	/**
	 * Looks the view up again on every call and casts it, so the id must belong to a TextView in
	 * the current layout.
	 */
	private void setTextById(int id,String text){
		TextView textView = (TextView)findViewById(id);
		textView.setText(text);
	}

	/**
	 * Recounts categories only when FileUtils reports the storage as ready.
	 */
	private void scanIfNeeded() {
		if (FileUtils.isStorageReady()) {
			refreshCategoryCounts();
		}
	}

	/**
	 * Has FileCategoryHelper recompute its category map, then writes each category's file count
	 * into the matching title view. Every entry of CATEGORIES is expected in the map, because its
	 * count is read without a null check.
	 */
	public void refreshCategoryCounts() {
		if (FileUtils.getStorageState() == null) {
		}
		fileCategoryHelper.refresh();

		long totalCount = 0;
		for (FileCategory fc : FileCategoryHelper.CATEGORIES) {
			CategoryInfo categoryInfo = (CategoryInfo) fileCategoryHelper
					.getCategoryMap().get(fc);
			updateCategoryView(fc, categoryInfo.count);
			if (fc != FileCategory.Other)
				totalCount += categoryInfo.size;
		}
	}

	/**
	 * Only Music, Video, Picture and Apk have a view; any other category, such as Other, is
	 * ignored.
	 */
	private void updateCategoryView(FileCategory fc, long count) {
		switch (fc) {
		case Music:
			musicTitleView.setText(count + "");
			break;
		case Video:
			videoTitleView.setText(count + "");
			break;
		case Picture:
			picTitleView.setText(count + "");
			break;
		case Apk:
			apkTitleView.setText(count + "");
			break;
		default:;
		}
	}

	/*
	 * 初始化布局
	 */
	private void initViews() {
		// 功能布局
		accelerationLayout = (RelativeLayout) findViewById(R.id.rel_acceleration);
		fileLayout = (RelativeLayout) findViewById(R.id.rel_file);
		remoteShareLayout= (RelativeLayout)findViewById(R.id.rel_remoteshare);
		apkLayout = (RelativeLayout) findViewById(R.id.rel_apk);
		picLayout = (RelativeLayout) findViewById(R.id.rel_pic);
		videoLayout = (RelativeLayout) findViewById(R.id.rel_video);
		musicLayout = (RelativeLayout) findViewById(R.id.rel_music);
		// 本地磁盘
		localTotalLayout1 = (LinearLayout) findViewById(R.id.ll_totalfile_1);

		localSizeView1 = (TextView) findViewById(R.id.tv_local_size_1);
		localProgress1 = (ProgressBar) findViewById(R.id.pb_local_1);

		localTotalLayout2 = (LinearLayout) findViewById(R.id.ll_totalfile_2);

		localSizeView2 = (TextView) findViewById(R.id.tv_local_size_2);
		localProgress2 = (ProgressBar) findViewById(R.id.pb_local_2);

		externalSizeView2 = (TextView) findViewById(R.id.tv_external_size_2);
		externalProgress2 = (ProgressBar) findViewById(R.id.pb_external_2);

		localTotalLayout3 = (LinearLayout) findViewById(R.id.ll_totalfile_3);

		localSizeView3 = (TextView) findViewById(R.id.tv_local_size_3);
		localProgress3 = (ProgressBar) findViewById(R.id.pb_local_3);

		externalSizeView31 = (TextView) findViewById(R.id.tv_external_size_31);
		externalProgress31 = (ProgressBar) findViewById(R.id.pb_external_31);

		externalSizeView32 = (TextView) findViewById(R.id.tv_external_size_32);
		externalProgress32 = (ProgressBar) findViewById(R.id.pb_external_32);

		// 底部分类布局统计
		apkTitleView = (TextView) findViewById(R.id.tv_apk_title);
		picTitleView = (TextView) findViewById(R.id.tv_pic_title);
		videoTitleView = (TextView) findViewById(R.id.tv_video_title);
		musicTitleView = (TextView) findViewById(R.id.tv_music_title);


		// 右边布局显示
		lastCleanDateView = (TextView) findViewById(R.id.tv_main_lastclean_date);
		lastCleanSizeView = (TextView) findViewById(R.id.tv_main_lastclean_size);
		lastCleanPercentView = (TextView) findViewById(R.id.tv_main_lastclean_percent);
		scanShowView = (TextView) findViewById(R.id.tv_main_scan_show);
		cleanSizeView = (TextView) findViewById(R.id.tv_main_clean_cleansize);
		cleanAccRateView = (TextView) findViewById(R.id.tv_main_clean_accrate);
		noCleanLayout = (LinearLayout) findViewById(R.id.ll_main_clean_noclean);
		lastCleanLayout = (LinearLayout) findViewById(R.id.ll_main_clean_last);
		scanningLayout = (LinearLayout) findViewById(R.id.ll_main_clean_scanning);
		resultLayout = (LinearLayout) findViewById(R.id.ll_main_clean_result);
		bestLayout = (LinearLayout) findViewById(R.id.ll_main_clean_best);
		progressWheel = (ProgressCircle) findViewById(R.id.progresswheel);
		resultView = (TextView) findViewById(R.id.tv_main_result);

		channelInfoLayout = (RelativeLayout) findViewById(R.id.rel_channel_info);
		channelView = (TextView)findViewById(R.id.tv_channel);
		appKeyView = (TextView)findViewById(R.id.tv_appkey);
		
		// Channel and app key come from manifest metadata entries and are shown in the channel
		// info panel.
		channelView.setText(FileManagerUtils.getMetaDataString(appContext, "UMENG_CHANNEL"));
		appKeyView.setText(FileManagerUtils.getMetaDataString(appContext, "UPDATE_APPKEY"));

		memoryUtils = new MemoryUtils(this);
		// "avail" and "total" are read with optLong, so a missing key yields 0.
		storageJson = MemoryUtils.getStorageInfoJson();
		availStorage = storageJson.optLong("avail");
		totalStorage = storageJson.optLong("total");
		
		// When /proc/partitions lists an sd device, the mount list is read and the multi-disk
		// layouts are used; otherwise only the internal bar is shown.
		if(hasStorageDevice()){			
			startBackgroundScans();
			updateStorageViews();
		}else{
			updateSingleStorageView();
		}
		
		cleanPercentView = (TextView) findViewById(R.id.tv_main_cleanshow);
		cleanPercentView.setText(memoryPercentValue + "%");
		memoryPercentValue = memoryUtils.getUsedPercent();
		// Above 80 percent used memory the tile switches to its third background and the wheel and
		// text use the #b81700 color; otherwise they use the first background and #004d5e.
		if (memoryPercentValue > HIGH_MEMORY_PERCENT) {
			accelerationLayout.setBackgroundResource(R.drawable.main_clean_bg3);
		}
		if (memoryPercentValue > HIGH_MEMORY_PERCENT) {
			accelerationLayout.setBackgroundResource(R.drawable.main_clean_bg3);
			progressWheel.setRimColor("#ffffff");
			progressWheel.setBarColor("#b81700");
			cleanPercentView.setTextColor(Color.parseColor("#b81700"));
		} else {
			accelerationLayout.setBackgroundResource(R.drawable.main_clean_bg1);
			progressWheel.setRimColor("#ffffff");
			progressWheel.setBarColor("#004d5e");
			cleanPercentView.setTextColor(Color.parseColor("#004d5e"));
		}
		// Scales the percent to the wheel's angle with integer math; for example, a 360 sweep at
		// 45 percent gives 360 * 45 / 100 = 162.
		wheelValue = progressWheel.getSweepAngle() * memoryPercentValue / 100;
		progressWheel.setProgress(wheelValue);
		progressWheel.setText(memoryPercentValue + "");
		this.memoryAnimRunnable = new CleanLoopRunnable(this);
		startMemoryAnimation();
		// 查找清理时间等
		lastDate = getLastDate();
		lastSize = getLastSize();
		lastPercent = getLastPercent();
		lastDayOfWeek = getLastDayOfWeek();
		checkDate = getCheckDate();
		// A stored check date means a record exists, so hasNoRecord is false.
		if (checkDate != null) {
			hasNoRecord = false;
		} else {
			hasNoRecord = true;
		}
		// With a saved clean date the last-clean panel shows its date, formatted size and percent;
		// without one only the no-clean panel is visible. All other panels are hidden in both
		// cases.
		if (lastDate != null) {
			noCleanLayout.setVisibility(View.GONE);
			lastCleanLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			bestLayout.setVisibility(View.GONE);
			scanningLayout.setVisibility(View.GONE);
			lastCleanDateView.setText(lastDate);
			lastCleanSizeView.setText(formatSize(lastSize));
			lastCleanPercentView.setText(lastPercent + "%");
		} else {
			noCleanLayout.setVisibility(View.VISIBLE);
			lastCleanLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			bestLayout.setVisibility(View.GONE);
			scanningLayout.setVisibility(View.GONE);
		}

		accelerationLayout.setOnClickListener(this);
		fileLayout.setOnClickListener(this);
		remoteShareLayout.setOnClickListener(this);
		apkLayout.setOnClickListener(this);
		picLayout.setOnClickListener(this);
		picLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);

		// The version string resource is a format pattern that takes the app's version name.
		versionView = (TextView)findViewById(R.id.textview_version);
		versionView.setText(String.format(getString(R.string.version), FileManagerUtils.getAppVersionName(appContext)));
		ViewGroup linearLayoutCenter = (ViewGroup) findViewById(R.id.lin_center);
		// Every direct child of the center, right and category containers gets this activity as
		// its focus listener, so the focus frame follows each of them.
		for (int i = 0; i < linearLayoutCenter.getChildCount(); i++) {
			linearLayoutCenter.getChildAt(i).setOnFocusChangeListener(this);
		}
		ViewGroup linearLayoutRight = (ViewGroup) findViewById(R.id.rel_right);
		for (int i = 0; i < linearLayoutRight.getChildCount(); i++) {
			linearLayoutRight.getChildAt(i).setOnFocusChangeListener(this);
		}
		ViewGroup linearLayoutCategory = (ViewGroup) findViewById(R.id.ll_category);
		for (int i = 0; i < linearLayoutCategory.getChildCount(); i++) {
			linearLayoutCategory.getChildAt(i).setOnFocusChangeListener(this);
		}
		// 焦点边框初始化
		focusView = (FocusViewOnDraw) findViewById(R.id.FocusViewOnDraw);

	}

	/**
	 * Picks one of three disk layouts by the number of mounted paths: zero shows internal storage
	 * only, one shows internal plus the first external disk, two or more show internal plus the
	 * first two external disks. Paths beyond the second are not shown.
	 */
	private void updateStorageViews() {
		if(scanPaths.size()==0){
			// Internal usage is total minus available. For example, a total of 10 with 7 available
			// shows a used percent of 30.
			localTotalLayout1.setVisibility(View.VISIBLE);
			localTotalLayout2.setVisibility(View.GONE);
			localTotalLayout3.setVisibility(View.GONE);
			localSizeView1.setText(FileManagerUtils
					.formatFileSize(totalStorage - availStorage)
					+ "/"
					+ FileManagerUtils.formatFileSize(totalStorage));
			localProgress1.setMax(100);
			// totalStorage must be nonzero here, or the long division throws ArithmeticException.
			// Multiplying by 100 first keeps the percentage from truncating to 0.
			storagePercent = (int) (((totalStorage - availStorage) * 100) / totalStorage);
			localProgress1.setProgress(storagePercent);
		}else{
			if(scanPaths.size()<2) {
				localTotalLayout1.setVisibility(View.GONE);
				localTotalLayout2.setVisibility(View.VISIBLE);
				localTotalLayout3.setVisibility(View.GONE);
				localSizeView2.setText(FileManagerUtils
						.formatFileSize(totalStorage - availStorage)
						+ "/"
						+ FileManagerUtils.formatFileSize(totalStorage));
				localProgress2.setMax(100);
				storagePercent = (int) (((totalStorage - availStorage) * 100) / totalStorage);
				localProgress2.setProgress(storagePercent);

				// Index 1 is total and index 0 is available, so used = [1] - [0]. For example, 32 GB
				// total with 8 GB available gives 75%.
				long[] storageInfo = FileManagerUtils.getStorageSpace(scanPaths.get(0));
				// An external disk bar is filled only when a space array is returned and its total
				// is nonzero; otherwise it keeps its previous state.
				if (storageInfo != null) {
					externalSizeView2.setText(FileManagerUtils
							.formatFileSize(storageInfo[1] - storageInfo[0])
							+ "/"
							+ FileManagerUtils.formatFileSize(storageInfo[1]));
					if (storageInfo[1] != 0) {
						int diskUsedPercentNum = (int) (((storageInfo[1] - storageInfo[0]) * 100) / storageInfo[1]);
						externalProgress2.setMax(100);
						externalProgress2.setProgress(diskUsedPercentNum);
					}
				}
			} else {
				// With two or more paths, the entries at index 0 and 1 feed the upper and lower
				// external bars, in scanPaths order.
				localTotalLayout1.setVisibility(View.GONE);
				localTotalLayout2.setVisibility(View.GONE);
				localTotalLayout3.setVisibility(View.VISIBLE);
				localSizeView3.setText(FileManagerUtils
						.formatFileSize(totalStorage - availStorage)
						+ "/"
						+ FileManagerUtils.formatFileSize(totalStorage));
				localProgress3.setMax(100);
				storagePercent = (int) (((totalStorage - availStorage) * 100) / totalStorage);
				localProgress3.setProgress(storagePercent);

				// Same total-minus-available rule as above, applied to the first mounted path.
				long[] storageInfoExternal1 = FileManagerUtils.getStorageSpace(scanPaths.get(0));
				if (storageInfoExternal1 != null) {
					externalSizeView31
							.setText(FileManagerUtils
									.formatFileSize(storageInfoExternal1[1]- storageInfoExternal1[0])
									+ "/"
									+ FileManagerUtils
									.formatFileSize(storageInfoExternal1[1]));
					if (storageInfoExternal1[1] != 0) {
						int diskUsedPercentNum = (int) (((storageInfoExternal1[1] - storageInfoExternal1[0]) * 100) / storageInfoExternal1[1]);
						externalProgress31.setMax(100);
						externalProgress31.setProgress(diskUsedPercentNum);
					}
				}
				long[] storageInfoExternal2 = FileManagerUtils.getStorageSpace(scanPaths.get(1));
				if (storageInfoExternal2 != null) {
					externalSizeView32
							.setText(FileManagerUtils
									.formatFileSize(storageInfoExternal2[1] - storageInfoExternal2[0])
									+ "/"
									+ FileManagerUtils
									.formatFileSize(storageInfoExternal2[1]));
					if (storageInfoExternal2[1] != 0) {
						int diskUsedPercentNum = (int) (((storageInfoExternal2[1] - storageInfoExternal2[0]) * 100) / storageInfoExternal2[1]);
						externalProgress32.setMax(100);
						externalProgress32.setProgress(diskUsedPercentNum);
					}
				}
			}
		}
	}
	
	/**
	 * Shows only the internal disk layout and bar. It divides by totalStorage without a check, so
	 * that total must be nonzero.
	 */
	private void updateSingleStorageView() {
		localTotalLayout1.setVisibility(View.VISIBLE);
		localTotalLayout2.setVisibility(View.GONE);
		localTotalLayout3.setVisibility(View.GONE);
		localSizeView1.setText(FileManagerUtils
				.formatFileSize(totalStorage - availStorage)
				+ "/"
				+ FileManagerUtils.formatFileSize(totalStorage));
		localProgress1.setMax(100);
		storagePercent = (int) (((totalStorage - availStorage) * 100) / totalStorage);
		localProgress1.setProgress(storagePercent);
	}	
	
	/**
	 * Reads the mounted paths as one semicolon-terminated string, adds each new path to scanPaths
	 * and asks BackgroundService to process it. A null, empty or non-terminated string changes
	 * nothing.
	 */
	private void startBackgroundScans() {
		String mountPoint = FileManagerUtils.getMountedStoragePaths();
		if (mountPoint != null && !mountPoint.equals("")) {
			if (mountPoint.endsWith(";")) {
				String[] paths;
				if (mountPoint.indexOf(";") == mountPoint.length()) {
					paths = new String[1];
					paths[0] = mountPoint.substring(0, mountPoint.length() - 1);
				} else {
					// Drops the trailing separator and splits the rest; for example "a;b;" becomes
					// the paths "a" and "b".
					paths=mountPoint.substring(0, mountPoint.length() - 1).split(";");
				}
				if (paths != null && paths.length > 0) {
					for (String path : paths) {
						if (!scanPaths.contains(path)) {
							scanPaths.add(path);
						}
						// The service request goes out for every listed path, including ones
						// already in scanPaths, so each call asks for work on all current mounts.
						Intent backgroudService = new Intent(this,
								BackgroundService.class);
						backgroudService.putExtra("path", path);
						startService(backgroudService);
					}
				}
			}
		}
	}

	/**
	 * Resets the wheel, reads the used-memory percent, converts it to a wheel angle and runs
	 * CleanLoopRunnable on a new thread; this happens only when no animation is running. The
	 * percent label is updated either way.
	 */
	private void startMemoryAnimation() {
		if (!animating) {
			animStep = 0;
			this.progressWheel.resetProgress();
			memoryPercentValue = memoryUtils.getUsedPercent();
			wheelValue = progressWheel.getSweepAngle() * memoryPercentValue / 100;
			new Thread(this.memoryAnimRunnable).start();
		}
		cleanPercentView.setText(memoryPercentValue + "%");
	}

	/**
	 * Like startMemoryAnimation, but it never raises the shown value and it zeroes
	 * TVFileApplication.pendingTasks before the thread starts.
	 */
	private void refreshMemoryAnimation() {
		if (!animating) {
			animStep = 0;
			this.progressWheel.resetProgress();
			int usedMemoryPercent = memoryUtils.getUsedPercent();
			// The lower of the new and previous percent is kept; with 70 shown, a reading of 65
			// gives 65, while a reading of 80 keeps 70.
			if (usedMemoryPercent > memoryPercentValue) {			
				memoryPercentValue = memoryPercentValue;
			} else {
				memoryPercentValue = usedMemoryPercent;
			}
			wheelValue = progressWheel.getSweepAngle() * memoryPercentValue / 100;
			TVFileApplication.pendingTasks = 0;
			new Thread(memoryAnimRunnable).start();
		}
		cleanPercentView.setText(memoryPercentValue + "%");
	}

	/**
	 * Refreshes the mount list, starts a count thread for each path that still exists on disk,
	 * then starts the local count thread.
	 */
	private void refreshData() {		
		startBackgroundScans();	
		if (scanPaths != null && scanPaths.size() > 0) {
			int scanPathsLength=scanPaths.size();			
			for(int i=0;i<scanPathsLength;i++){
				// Any exception for one path is swallowed, so the remaining paths are still
				// scanned.
				try{
					File file=new File(scanPaths.get(i));
					if (file != null && file.exists()) {
						scanPath(file.getPath());
					}
				}catch(Exception e){
				}
			}
		}
		scanLocalFiles();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			long curTime = System.currentTimeMillis();
			// Presses at 0, 300 and 700 ms give counts 1, 2 and 3, because each gap is at most 500
			// ms. A following press at 1300 ms is 600 ms after the last one and resets the count
			// to 1.
			if (curTime - lastClickTime <= clickWindowMillis) {
				clickCount++;
			} else {
				clickCount = 1;
			}
			resetPressTimer();
			// The time is saved after the comparison, so each gap is measured from the immediately
			// previous press.
			lastClickTime = curTime;
			break;			
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Cancels any pending task and its timer before scheduling a new ClearFlagTask 500 ms out, so
	 * only the task from the latest press stays scheduled.
	 */
	private void resetPressTimer() {
		if (pressTimerTask != null) {
			pressTimerTask.cancel();
			pressTimer.cancel();
		}
		pressTimerTask = new ClearFlagTask(this);
		pressTimer = new Timer();
		pressTimer.schedule(pressTimerTask, clickWindowMillis);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
		resumedOnce = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);

		// Skipped on the first resume after onCreate; later resumes rebuild the path list and
		// rescan.
		if (resumedOnce) {
			refreshData();			
			resumedOnce = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		upgradeChecker.dismissDialog();
		unregisterReceiver(stateReceiver);
		if (pressTimer != null) {
			pressTimer.cancel();
		}
		MobclickAgent.onKillProcess(this);
		;
		System.gc();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (focusView.getVisibility() == View.VISIBLE) {
				focusView.focusView(view, 2);
			} else {
				focusView.focusView(view, 2);
				focusView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.rel_acceleration:
			// Switches the right panel to the scanning state, tells the handler that a scan is in
			// progress and starts the app-list scan thread.
			if (cleaning) {
				cleaning = false;
				this.handler.sendEmptyMessage(MSG_SCAN_PROGRESS);
				noCleanLayout.setVisibility(View.GONE);
				lastCleanLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.GONE);
				bestLayout.setVisibility(View.GONE);
				scanningLayout.setVisibility(View.VISIBLE);
				resultView.setText("正在扫描");
				startAccelerationScan();
				MobclickAgent.onEvent(appContext, "HomePage_AccelerationClean");
			}
			break;
		case R.id.rel_file:
			MobclickAgent.onEvent(appContext, "HomePage_AllFile");
			Intent fileIntent = new Intent(appContext,
					FileModActivity.class);
			fileIntent.putStringArrayListExtra("path", scanPaths);
			startActivity(fileIntent);
			break;
		case R.id.rel_apk:
			MobclickAgent.onEvent(appContext, "HomePage_Apk");
			Intent apkIntent = new Intent(appContext,
					ApkActivity.class);
			apkIntent.putStringArrayListExtra("path", scanPaths);
			startActivity(apkIntent);
			break;
		case R.id.rel_remoteshare:
			MobclickAgent.onEvent(appContext, "HomePage_RemoteShare");
			startActivity(new Intent(appContext, RemoteShareActivity.class));
			break;
		case R.id.rel_pic:
			MobclickAgent.onEvent(appContext, "HomePage_Picture");
			openCategory(0);
			break;
		case R.id.rel_video:
			MobclickAgent.onEvent(appContext, "HomePage_Video");
			openCategory(1);
			break;
		case R.id.rel_music:
			MobclickAgent.onEvent(appContext, "HomePage_Music");
			openCategory(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Category codes are 0 for pictures, 1 for video and 2 for music, as passed from onClick.
	 */
	private void openCategory(int category) {

		Intent categoryIntent = new Intent(appContext, FileGroupActivity.class);
		categoryIntent.putExtra("category", category);
		categoryIntent.putStringArrayListExtra("path", scanPaths);
		startActivity(categoryIntent);
	}
	
	String downloadFile;
	// Download total length (msg 3) and bytes received so far (msg 4).
	long downloadLength, downloadedBytes;

	/**
	 * The app-list scan runs on its own thread; each call starts a new one.
	 */
	public void startAccelerationScan() {
		Thread scanThread = new Thread(new AppListLoadRunnable(this));
		scanThread.start();
	}

	/**
	 * The config load for cleaning runs on its own new thread.
	 */
	public void startCleaning() {
		Thread cleanThread = new Thread(new ConfigLoadRunnable(this));
		cleanThread.start();
	}

	/**
	 * Picks the largest unit the value reaches, with two decimals for GB and MB and whole KB below
	 * 1 MB. For example, 1610612736 gives "1.50GB", 5242880 gives "5.00MB" and 2048 gives "2KB".
	 */
	String formatSize(long v) {
		String sizeText;
		DecimalFormat df = new DecimalFormat("0.00");
		DecimalFormat dfAdv = new DecimalFormat("0");
		double temp = 1024 * 1024 * 1024;
		long tempLong = (long) temp;
		if (v / (tempLong + 0.0) >= 1) {
			sizeText = df.format(v / (tempLong + 0.0)) + "GB";
		} else if (v / (1024.0 * 1024.0) >= 1) {
			sizeText = df.format(v / (1024.0 * 1024.0)) + "MB";
		} else {
			sizeText = dfAdv.format(v / 1024.0) + "KB";
		}
		return sizeText;
	}

	/**
	 * Adds the lengths of all months before m, then adds d. Months 1 to 12 fall through to their
	 * 31- or 30-day cases. February has 29 days when y is divisible by 4 and either not by 100 or
	 * by 400, because | binds tighter than &&. For example, a year divisible by 400 with month 3
	 * and day 1 gives 31 + 29 + 1 = 61.
	 */
	public static int dayOfYear(int y, int m, int d) {
		int doy = 0;
		for (int i = 1; i < m; i++) {
			switch (i) {
			case 1:
				;
			case 3:
				;
			case 5:
				;
			case 7:
				;
			case 8:
				;
			case 10:
				;
			case 12:
				doy += 31;
				break;
			case 2:
				doy += (y % 4 == 0 && y % 100 != 0 | y % 400 == 0) ? 29 : 28;
				break;
			case 4:
				;
			case 6:
				;
			case 9:
				;
			case 11:
				doy += 30;
				break;
			}
		}
		doy += d;
		return doy;
	}

	long beforeCleanSize, afterCleanSize;
	String lastDate;
	long lastSize;
	int lastPercent;
	int lastDayOfWeek;
	String checkDate;

	/**
	 * Returns null when no clean date has been saved.
	 */
	public String getLastDate() {
		lastDate = prefs.getString(KEY_LAST_DATE, null);
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		prefsEditor.putString(KEY_LAST_DATE, lastDate);
		prefsEditor.commit();
	}

	/**
	 * Returns 0 when no size has been saved.
	 */
	public long getLastSize() {
		lastSize = prefs.getLong(KEY_LAST_SIZE, 0);
		return lastSize;
	}

	public void setLastSize(long lastSize) {
		prefsEditor.putLong(KEY_LAST_SIZE, lastSize);
		prefsEditor.commit();
	}

	public int getLastPercent() {
		lastPercent = prefs.getInt(KEY_LAST_PERCENT, 0);
		return lastPercent;
	}

	public void setLastPercent(int lastPercent) {
		prefsEditor.putInt(KEY_LAST_PERCENT, lastPercent);
		prefsEditor.commit();
	}

	public void setLastDayOfWeek(int lastDayOfWeek) {
		prefsEditor.putInt(KEY_LAST_DAY_OF_WEEK, lastDayOfWeek);
		prefsEditor.commit();
	}

	public int getLastDayOfWeek() {
		lastDayOfWeek = prefs.getInt(KEY_LAST_DAY_OF_WEEK, 0);
		return lastDayOfWeek;
	}

	public void setCheckDate(String check) {
		prefsEditor.putString(KEY_CHECK_DATE, check);
		prefsEditor.commit();
	}

	public String getCheckDate() {
		checkDate = prefs.getString(KEY_CHECK_DATE, null);
		return checkDate;
	}

	// 二维码下载二级页面

	final void showBarcodePopup() {
		// Builds a full-screen, focusable popup that starts on step one with step two hidden; the
		// download button's listener receives both step layouts so it can switch between them.
		popupView = View.inflate(appContext, R.layout.barcodepage, null);
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set so that outside-touch and back-key dismissal work on the
		// PopupWindow.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 引入内层布局
		Button btDownload = (Button) popupView
				.findViewById(R.id.bt_popup_download);
		Button btCancel = (Button) popupView.findViewById(R.id.bt_popup_cancel);
		ImageView ivFocus1 = (ImageView) popupView
				.findViewById(R.id.iv_popup_focus1);
		ImageView ivFocus2 = (ImageView) popupView
				.findViewById(R.id.iv_popup_focus2);

		RelativeLayout popupLayout1 = (RelativeLayout) popupView
				.findViewById(R.id.rl_popup_step1);
		RelativeLayout popupLayout2 = (RelativeLayout) popupView
				.findViewById(R.id.rl_popup_step2);
		popupLayout1.setVisibility(View.VISIBLE);
		popupLayout2.setVisibility(View.GONE);
		popupProgress = (ProgressBar) popupView
				.findViewById(R.id.pb_popup_process);
		popupProgress.setMax(100);
		btDownload.setOnFocusChangeListener(new MainFocusHandler(this,
				ivFocus1));
		btCancel.setOnFocusChangeListener(new MainSecondFocusHandler(this,
				ivFocus2));
		btDownload.setOnClickListener(new DownloadClickListener(this,
				popupLayout1, popupLayout2));
		btCancel.setOnClickListener(new MainDialogDismissListener(this));
	}

	@Override
	public void onDownloadStart() {
		// Download callbacks do not touch views; they post codes to handler: 0 for complete and 1
		// for failure, both with the file name, 2 for start, 3 for the total length and 4 for
		// progress.
		this.handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(String localFilename) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = localFilename;
		this.handler.sendMessage(msg);
	}

	@Override
	public void onFailure(String localFilename) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = localFilename;
		this.handler.sendMessage(msg);
	}

	@Override
	public void onProgress(long progress) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = progress;
		this.handler.sendMessage(msg);
	}

	@Override
	public void onLengthKnown(long aLength) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = aLength;
		this.handler.sendMessage(msg);
	}

	/**
	 * Created during field initialization, before onCreate; it receives the MSG_ codes from worker
	 * threads and the download codes above.
	 */
	Handler handler = new MainActivityHandler(this);	
	boolean scanDone = false;
	boolean hasNoRecord = false;
	long scannedSize = 0;
	JSONObject cleanResult = null;
	boolean cleanDone = false;
	long cleanedSize = 0;

	@Override
	public void onDeviceMounted(String path) {
		if (!scanPaths.contains(path))
			scanPaths.add(path);
		if (!scanResults.containsKey(path)) {
			scanResults.put(path, new int[] { 0, 0, 0, 0 });
		}
		updateStorageViews();
		refreshData();
	}

	String removedPath = "" ;
	@Override
	public void onDeviceUnmounted(String path) {
		removedPath = path;
		if (scanPaths.contains(path))
			scanPaths.remove(path);
		if (scanResults.containsKey(path))
			scanResults.remove(path);
		updateStorageViews();
		refreshData();
	}

	// Looks for an "sd" block device listed in /proc/partitions
	public static boolean hasStorageDevice() { 
		// Reads the table line by line and returns true at the first line whose "sd" occurrence is
		// not at column 0. A missing file or any read error returns false.
		if (new File("/proc/partitions").exists()) { 
			try { 
				FileReader fr = new FileReader("/proc/partitions"); 
				BufferedReader br = new BufferedReader(fr); 
				String line; 
				while ((line = br.readLine()) != null) { 
					if (line.indexOf("sd") > 0) { 
						br.close(); 
						fr.close(); 
						return true; 
					} 
				} 
				br.close(); 
				fr.close(); 
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 
		} 
		return false; 
	} 
	@Override
	public void onMediaChanged() {
		refreshData();
	}


	/**
	 * The local count runs on its own thread against the shared LocalFileDBHelper instance.
	 */
	private void scanLocalFiles() {
		LocalFileDBHelper h = LocalFileDBHelper.getInstance(appContext);
		Thread t = new Thread(new MainCountRunnable(this, h));
		t.start();
	}
	
	/**
	 * Each path gets a new ExternalFileDBHelper bound to the application context, and its own
	 * counting thread.
	 */
	private void scanPath(String path) { 
		ExternalFileDBHelper h = new ExternalFileDBHelper(TVFileApplication.context, path); 
		Thread t = new Thread(new CategoryCountRunnable(this,path, h)); 
		t.start(); 
	} 
	
}
