/*
 * Turns numbered messages from worker threads, timers and the download into changes to the main
 * screen's fields and views, on the handler's thread. Codes 0 to 4 track a download: 3 stores its
 * length, 4 its progress, 0 finishes it and starts the install, and 1 handles a failure. The
 * memory clean runs as a chain: MSG_CLEAN_START drains the wheel, MSG_WHEEL_REFILL refills it to
 * the new usage, and MSG_CLEAN_DONE shows and stores the result. Two seconds later
 * MSG_SHOW_LAST_CLEAN swaps in the summary of the last clean.
 */
package com.nortator.filemanager.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.nortator.filemanager.R;
import com.nortator.filemanager.util.adb.InstallTask;
import com.nortator.filemanager.util.adb.PackageChecker;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class MainActivityHandler extends Handler {
    final MainActivity activity;

    MainActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int percent;
        int dayOfWeek;
        switch (msg.what) {
            case 4:
                // msg.obj must be a Long here and in code 3; any other type throws
                // ClassCastException.
                this.activity.downloadedBytes = ((Long) msg.obj);
                // Progress is computed only once code 3 has set a positive total length, which
                // also avoids dividing by zero. Example: 2,500,000 of 10,000,000 bytes gives 25.
                if (this.activity.downloadLength > 0L) {
                    percent = (int) (this.activity.downloadedBytes * 100L / this.activity.downloadLength);
                    if ((this.activity.popupWindow.isShowing()) && (this.activity.popupProgress != null)) {
                        this.activity.popupProgress.setProgress(percent);
                    }
                }
                break;
            case 3:
                // Stored for the later code 4 messages; until it is above zero no progress is
                // shown.
                this.activity.downloadLength = ((Long) msg.obj);
                break;
            case 0:
                // Fills the bar to its maximum, so a finished download reads as complete even if
                // the last progress step fell short.
                if ((this.activity.downloadLength > 0L) && (this.activity.popupWindow != null) && (this.activity.popupWindow.isShowing()) && (this.activity.popupProgress != null))
                    this.activity.popupProgress.setProgress(this.activity.popupProgress.getMax());
                this.activity.downloadFile = ((String) msg.obj);
                // Starts an InstallTask for the downloaded path given in msg.obj, shows a toast,
                // and then closes the popup if there is one.
                new InstallTask("", this.activity.downloadFile).start();
                Toast.makeText(MainActivity.appContext, "正在安装星桥助手", Toast.LENGTH_SHORT).show();
                if (this.activity.popupWindow != null)
                    this.activity.popupWindow.dismiss();
                break;
            case 1:
                this.activity.downloadFile = ((String) msg.obj);
                Toast.makeText(MainActivity.appContext, "下载失败", Toast.LENGTH_SHORT).show();
                // Reopens the gate that DownloadClickListener closes, so the user can try the
                // download again.
                this.activity.canStartDownload = true;
                // A leftover file at the failed path is removed; a directory at that path is left
                // alone.
                File file = new File(this.activity.downloadFile);
                if ((file.exists()) && (file.isFile()))
                    file.delete();
                break;
            case 2:
                Toast.makeText(MainActivity.appContext, "正在下载星桥助手", Toast.LENGTH_SHORT).show();
                break;
            case 1000:
                msg.obj.toString().split(":");
                break;
            case MainActivity.MSG_SCAN_PROGRESS:
                // Each scan message shows the running byte total in a smaller text size, with the
                // current app's name next to it.
                this.activity.cleanPercentView.setTextSize(22.0F);
                this.activity.cleanPercentView.setText(this.activity.formatSize(msg.getData().getLong("memorysize")));
                this.activity.scanShowView.setText(msg.getData().getString("appname"));
                break;
            case MainActivity.MSG_CLEAN_DONE:
                this.activity.noCleanLayout.setVisibility(View.GONE);
                this.activity.lastCleanLayout.setVisibility(View.GONE);
                this.activity.scanningLayout.setVisibility(View.GONE);
                this.activity.cleanPercentView.setTextSize(40.0F);
                this.activity.cleanPercentView.setText(this.activity.cleanedPercent + "%");
                this.activity.resultView.setText("清理完成");
                // percent becomes the drop in memory use and is never negative. Example: usage 70
                // before and 55 after gives 15; 50 before and 55 after gives 0.
                if (this.activity.memoryPercentValue - this.activity.cleanedPercent > 0)
                    percent = this.activity.memoryPercentValue - this.activity.cleanedPercent;
                else
                    percent = 0;
                this.activity.memoryPercentValue = this.activity.cleanedPercent;
                // Usage above HIGH_MEMORY_PERCENT uses the red scheme. Otherwise the result scheme
                // is used, which differs from the idle colors set in MSG_SHOW_LAST_CLEAN.
                if (this.activity.memoryPercentValue > MainActivity.HIGH_MEMORY_PERCENT) {
                    this.activity.accelerationLayout.setBackgroundResource(R.drawable.main_clean_bg3);
                    this.activity.progressWheel.setRimColor("#ffffff");
                    this.activity.progressWheel.setBarColor("#b81700");
                    this.activity.cleanPercentView.setTextColor(Color.parseColor("#b81700"));
                } else {
                    this.activity.accelerationLayout.setBackgroundResource(R.drawable.main_clean_bg2);
                    this.activity.progressWheel.setRimColor("#ffffff");
                    this.activity.progressWheel.setBarColor("#004726");
                    this.activity.cleanPercentView.setTextColor(Color.parseColor("#ffffff"));
                }
                // A positive drop shows the freed size and its percentage; a drop of zero shows
                // the best-state layout instead.
                if (percent > 0) {
                    this.activity.resultLayout.setVisibility(View.VISIBLE);
                    this.activity.bestLayout.setVisibility(View.GONE);
                    this.activity.cleanSizeView.setText(this.activity.formatSize(this.activity.cleanedSize));
                    this.activity.cleanAccRateView.setText(percent + "%");
                    this.activity.memoryPercentValue = this.activity.cleanedPercent;
                } else {
                    this.activity.resultLayout.setVisibility(View.GONE);
                    this.activity.bestLayout.setVisibility(View.VISIBLE);
                }
                // Reset so the next clean starts from zero; the value has already been copied into
                // memoryPercentValue.
                this.activity.cleanedPercent = 0;
                SimpleDateFormat dateFormat = new SimpleDateFormat(this.activity.DATE_FORMAT);
                Date now = new Date();

                String today = dateFormat.format(now);
                // Today's date, the freed size and the drop go through the setters, and
                // MSG_SHOW_LAST_CLEAN reads them back through the getters.
                this.activity.setLastDate(today);
                this.activity.setLastSize(this.activity.cleanedSize);
                this.activity.setLastPercent(percent);
                this.activity.getLastDayOfWeek();

                // Day of week with Sunday as 0
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting
                // one gives 0 to 6.
                dayOfWeek = -1 + calendar.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek < 0)
                    dayOfWeek = 0;

                // A new week has started since the last recorded clean
                if (!this.activity.hasNoRecord) {
                    // A lower index than the last recorded day means the week wrapped. Example:
                    // the last clean was on Thursday (4) and today is Monday (1).
                    if (dayOfWeek < this.activity.lastDayOfWeek) {
                        this.activity.hasNoRecord = true;
                    } else if (this.activity.checkDate != null) {
                        // Today being Saturday (6) or Sunday (0) after a last day of Monday to
                        // Friday (1 to 5) also counts as a new week. So does a gap of seven or
                        // more whole days since checkDate.
                        if (((dayOfWeek > 5) || (dayOfWeek == 0)) && (this.activity.lastDayOfWeek <= 5) && (this.activity.lastDayOfWeek > 0))
                            this.activity.hasNoRecord = true;
                        try {
                            Date lastCheck = dateFormat.parse(this.activity.checkDate);
                            if ((now.getTime() - lastCheck.getTime()) / DateUtils.DAY_IN_MILLIS >= 7L)
                                this.activity.hasNoRecord = true;
                        } catch (ParseException e) {
                            // An unreadable checkDate only logs the error and leaves the flag as
                            // it was.
                            e.printStackTrace();
                        }
                    }
                }

                // On a new week, today's index is recorded and the flag is cleared. The barcode
                // popup is requested, and checkDate moved to today, only when the checked package
                // is missing and the memory scan has finished.
                if (this.activity.hasNoRecord) {
                    this.activity.setLastDayOfWeek(dayOfWeek);
                    this.activity.hasNoRecord = false;
                    if (!PackageChecker.isPackageInstalled(MainActivity.appContext, "com.nortator.tvmgrserver")) {
                        if (this.activity.scanDone == true) {
                            this.activity.setCheckDate(today);
                            this.activity.handler.sendEmptyMessage(MainActivity.MSG_SHOW_BARCODE);
                        }

                    }
                }
                // The summary replaces the result after a fixed two-second delay.
                this.activity.handler.sendEmptyMessageDelayed(MainActivity.MSG_SHOW_LAST_CLEAN, 2000L);
                break;
            case MainActivity.MSG_SHOW_LAST_CLEAN:
                if (this.activity.memoryPercentValue > MainActivity.HIGH_MEMORY_PERCENT) {
                    this.activity.accelerationLayout.setBackgroundResource(R.drawable.main_clean_bg3);
                    this.activity.progressWheel.setRimColor("#ffffff");
                    this.activity.progressWheel.setBarColor("#b81700");
                    this.activity.cleanPercentView.setTextColor(Color.parseColor("#b81700"));
                } else {
                    this.activity.accelerationLayout.setBackgroundResource(R.drawable.main_clean_bg1);
                    this.activity.progressWheel.setRimColor("#ffffff");
                    this.activity.progressWheel.setBarColor("#004d5e");
                    this.activity.cleanPercentView.setTextColor(Color.parseColor("#004d5e"));
                }
                this.activity.resultView.setText("马上加速");
                this.activity.noCleanLayout.setVisibility(View.GONE);
                this.activity.lastCleanLayout.setVisibility(View.VISIBLE);
                this.activity.resultLayout.setVisibility(View.GONE);
                this.activity.bestLayout.setVisibility(View.GONE);
                this.activity.scanningLayout.setVisibility(View.GONE);
                // Reloads the stored last-clean values; with no stored date the labels keep their
                // earlier text.
                this.activity.lastDate = this.activity.getLastDate();
                this.activity.lastSize = this.activity.getLastSize();
                this.activity.lastPercent = this.activity.getLastPercent();
                if (this.activity.lastDate != null) {
                    this.activity.lastCleanDateView.setText(this.activity.lastDate);
                    this.activity.lastCleanSizeView.setText(this.activity.formatSize(this.activity.lastSize));
                    this.activity.lastCleanPercentView.setText(this.activity.lastPercent + "%");
                }
                break;
            case MainActivity.MSG_CLEAN_START:
                // The drain runs on its own thread, so its sleeps do not block this handler's
                // thread.
                new Thread(new CleanProgressRunnable(this)).start();
                break;
            case MainActivity.MSG_WHEEL_REFILL:
                new Thread(new CleanAnimationRunnable(this)).start();
                break;
            case MainActivity.MSG_SHOW_PERCENT:
                this.activity.cleanPercentView.setText(msg.getData().getInt("SHOW_PERCENT") + "%");
                break;
            case MainActivity.MSG_SHOW_BARCODE:
                // The popup is built once by showBarcodePopup and then reused; if it is already
                // showing, nothing happens.
                if (this.activity.popupWindow != null) {
                    if (!this.activity.popupWindow.isShowing())
                        this.activity.popupWindow.showAtLocation((View) this.activity.findViewById(R.id.content), Gravity.CENTER, 0, 0);
                } else {
                    this.activity.showBarcodePopup();
                    this.activity.popupWindow.showAtLocation((View) this.activity.findViewById(R.id.content), Gravity.CENTER, 0, 0);
                }
                break;
            case MainActivity.MSG_MENU_PRESSES_END:
                // Acts on the presses counted before ClearFlagTask fired. One press hides the
                // channel info, three or more show it, and two leave it unchanged. Either way the
                // timer is cancelled and the count reset.
                if (this.activity.clickCount == 1) {
                    this.activity.channelInfoLayout.setVisibility(View.GONE);
                } else if (this.activity.clickCount >= 3) {
                    this.activity.channelInfoLayout.setVisibility(View.VISIBLE);
                }
                this.activity.pressTimer.cancel();
                this.activity.clickCount = 0;
                break;
            case MainActivity.MSG_REFRESH_TOTALS:
                // CategoryCountRunnable and MainCountRunnable send this after they store counts in
                // scanResults.
                this.activity.refreshTotals();

        }
    }
}
