/*
 * Drives the home screen as a TV box would, starting it from the launcher intent on a landscape
 * 960 by 540 dp screen, with the Device shadow standing in for ActivityManager. The device helper
 * fills the static MemoryInfo that Device also raises whenever an app is killed, and it registers
 * running processes whose packages it installs with labels. The start helper then launches the
 * screen and waits until the RAM wheel reaches its target. Results that arrive asynchronously are
 * awaited with waitFor, which idles the main looper until a condition holds or 20 seconds pass;
 * keys go in through the window, and USB volumes come and go by broadcast.
 */
package com.nortator.filemanager.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Debug;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.model.FileAttributes;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.model.FileItem;
import com.nortator.filemanager.remoteshare.RemoteShareActivity;
import com.nortator.filemanager.util.FileManagerUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The home screen's jobs, driven from the launcher start with clicks, focus and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land", shadows = MainActivityJobsTest.Device.class)
public class MainActivityJobsTest {
    /**
     * The product 1048576 fits in an int, but every use multiplies it by a long or assigns it to a
     * long field.
     */
    private static final long MB = 1024 * 1024;
    /**
     * Formatted once when the class loads, in the year.month.day form the screen shows for the
     * last clean and stores as checkdate.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    private Application app;

    /** The box's ActivityManager: each running app holds 50 MB, and killing one frees 100 MB. */
    @Implements(ActivityManager.class)
    public static class Device extends ShadowActivityManager {
        /**
         * Static so that the device helper and killBackgroundProcesses work on one object, and
         * setMemoryInfo is given this same instance.
         */
        static final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // dalvikPss is counted in kB, so each pid reports 50 MB whatever pid is asked for;
                // a scan over two apps therefore sums to 100 MB.
                infos[i].dalvikPss = 50 * 1024;
            }
            return infos;
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Each kill adds 100 MB to availMem, whatever the package; two kills turn 1536 MB free
            // into 1736 MB.
            memory.availMem += 100 * MB;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** 2 GB of RAM with freeMb free, and these apps running: package, label, package, label... */
    private void device(long freeMb, String... apps) {
        // The used share is (total - free) / total; for example, 300 MB free gives 1748 / 2048,
        // about 85.4 percent, shown as 85%.
        Device.memory.totalMem = 2048 * MB;
        Device.memory.availMem = freeMb * MB;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(Device.memory);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The app arguments are read as package and label pairs, so their count must be even or
        // apps[i + 1] runs past the end. The pids run 100, 102 and onward, one per pair.
        for (int i = 0; i < apps.length; i += 2) {
            processes.add(new ActivityManager.RunningAppProcessInfo(apps[i], 100 + i, new String[]{apps[i]}));
            // Each running package is also installed, so the screen can look up its label.
            install(apps[i], apps[i + 1]);
        }
        shadowOf(am).setProcesses(processes);
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel makes the label load as this literal text rather than from resources.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Starts the home screen as the launcher does and lets its RAM wheel step to the used percent. */
    private ActivityController<MainActivity> start() throws InterruptedException {
        // The manifest's launcher intent gives the screen the action and categories a launcher
        // start carries.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Window focus is reported before the wait, as a shown window would receive it.
        controller.windowFocusChanged(true);
        MainActivity home = controller.get();
        // wheelValue is the target the wheel steps towards; waiting until progress equals it means
        // each test begins with the stepping finished.
        waitFor("RAM wheel", () -> home.progressWheel.getProgress() == home.wheelValue);
        return controller;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, because other threads run in real time while the main
        // looper only advances when idled here.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round runs what has been posted to the main looper, including results handed
            // back from other threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // On timeout the assertion fails with the name of what was awaited.
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            // The short sleep gives other threads time to post before the next round.
            Thread.sleep(5);
        }
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    /** A key of the remote, through the window as the system delivers it. */
    private static void press(MainActivity home, int keyCode) {
        // Dispatching through ViewRootImpl sends each key through the window's own handling, so
        // focus search and key listeners act as they do on a device.
        ViewRootImpl window = home.getWindow().getDecorView().getViewRootImpl();
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idling afterwards runs anything the key handling posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A USB volume with its own index folder and StatFs numbers (4 KB blocks). */
    private static String volume(String name, int blocks, int free) {
        File dir = new File(MountedStorage.ROOT.toFile(), name);
        // mkdirs also creates the volume folder under the storage root.
        new File(dir, ".nortator").mkdirs();
        // The free figure is registered as both the free and the available block count.
        ShadowStatFs.registerStats(dir, blocks, free, free);
        return dir.getPath();
    }

    private static String space(int blocks, int free) {
        // The L suffix keeps the products in long. For example, space(4000, 1000) formats 12288000
        // used bytes over 16384000 total bytes.
        return FileManagerUtils.formatFileSize((blocks - free) * 4096L) + "/"
                + FileManagerUtils.formatFileSize(blocks * 4096L);
    }

    /** What BackgroundService sends when a volume is mounted ("on") or ejected ("off"). */
    private void usb(String path, String state) {
        // Idling delivers the broadcast to the home screen's receiver before the caller checks the
        // screen.
        app.sendBroadcast(new Intent(FileManagerUtils.USB_STATE_ACTION).putExtra("state", state).putExtra("path", path));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overviewShowsRamWheelInRedAboveEightyPercentAndTheVersion() throws Exception {
        // 300 MB free of 2048 MB is 85 percent used, above the 80 percent mark, so the tile takes
        // its high-usage background and the wheel turns red.
        device(300);
        ActivityController<MainActivity> controller = start();
        MainActivity home = controller.get();

        // The wheel counts out of 360, so 85 percent is 306.
        assertEquals(360 * 85 / 100, home.progressWheel.getProgress());
        assertEquals("85%", text(home, R.id.tv_main_cleanshow));
        assertEquals(R.drawable.main_clean_bg3, shadowOf(home.accelerationLayout.getBackground()).getCreatedFromResId());
        assertEquals(Color.parseColor("#b81700"), home.progressWheel.getProgressColor());
        assertEquals("版本：1.0", text(home, R.id.textview_version));
        // No dialog is expected on a plain start.
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
    }

    @Test
    public void countsAndUsbBarsFollowTheVolumesThatComeAndGo() throws Exception {
        // With all 2048 MB free, memory plays no part; the local index gets two pictures and one
        // song.
        device(2048);
        LocalFileDBHelper local = LocalFileDBHelper.getInstance(app);
        local.insertImage(image("a.jpg"));
        local.insertImage(image("b.jpg"));
        local.insertAudio(audio("c.mp3"));
        // usb1 has 1000 blocks with 250 free and usb2 has 4000 with 1000 free, so both are 75
        // percent used. Only usb1's index gets entries: one APK, three videos and three songs.
        String usb1 = volume("usb1", 1000, 250);
        String usb2 = volume("usb2", 4000, 1000);
        ExternalFileDBHelper volume = new ExternalFileDBHelper(app, usb1);
        volume.insertApk(apk("d.apk"));
        for (int i = 0; i < 3; i++) {
            volume.insertVideo(video("v" + i + ".mp4"));
            volume.insertAudio(audio("m" + i + ".mp3"));
        }
        MainActivity home = start().get();
        // Before any volume is mounted, only local counts show, in the order APK, picture, video,
        // music, and the zero-volume layout is visible.
        waitFor("local counts", () -> counts(home).equals("0 2 0 1"));
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_totalfile_1));

        // Mounting usb2, whose index is empty, leaves the counts unchanged and switches to the
        // one-volume layout with a bar of (4000 - 1000) / 4000 = 75 percent.
        usb(usb2, "on");
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_totalfile_2));
        assertEquals(space(4000, 1000), text(home, R.id.tv_external_size_2));
        assertEquals(75, ((ProgressBar) home.findViewById(R.id.pb_external_2)).getProgress());

        usb(usb1, "on");
        // usb1's entries add to the local ones: 0+1 APK, 2 pictures, 0+3 videos and 1+3 songs.
        waitFor("local and usb1 counts", () -> counts(home).equals("1 2 3 4"));
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_totalfile_3));
        // With two volumes the first bar belongs to usb2, which was mounted first, and the second
        // to usb1.
        assertEquals(space(4000, 1000), text(home, R.id.tv_external_size_31));
        assertEquals(space(1000, 250), text(home, R.id.tv_external_size_32));

        // Ejecting usb1 removes its counts and returns to the one-volume layout with usb2 alone.
        usb(usb1, "off");
        waitFor("usb1 counts gone", () -> counts(home).equals("0 2 0 1"));
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_totalfile_2));
    }

    /** The home tiles' APK, picture, video and music counts. */
    public static String counts(MainActivity home) {
        // Joined in the same order as the expected strings the tests wait for.
        return text(home, R.id.tv_apk_title) + " " + text(home, R.id.tv_pic_title) + " "
                + text(home, R.id.tv_video_title) + " " + text(home, R.id.tv_music_title);
    }

    /**
     * Each index table takes its own model type. Name and path get the same bare file name, and
     * the files themselves are never created.
     */
    private static FileInfo apk(String name) {
        FileInfo f = new FileInfo();
        f.setFileName(name);
        f.setPath(name);
        return f;
    }

    private static FileAttributes image(String name) {
        FileAttributes f = new FileAttributes();
        f.setFileName(name);
        f.setPath(name);
        return f;
    }

    private static FileItem video(String name) {
        FileItem f = new FileItem();
        f.setName(name);
        f.setPath(name);
        // Video and song rows also carry a folder name, the same for every row.
        f.setFolderName("media");
        return f;
    }

    private static DownloadInfo audio(String name) {
        DownloadInfo f = new DownloadInfo();
        f.setFileName(name);
        f.setPath(name);
        f.setFolderName("media");
        return f;
    }

    @Test
    public void cleanGoesFromClickToResultAndItsRecordShowsOnTheNextStart() throws Exception {
        // 1536 MB free of 2048 MB is 25 percent used, with two running apps. The helper package is
        // installed but is not in the process list.
        device(1536, "com.example.video", "视频播放器", "com.example.game", "小游戏");
        install(TVFileApplication.SERVER_PACKAGE, "星桥助手");
        ActivityController<MainActivity> controller = start();
        MainActivity home = controller.get();
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_main_clean_noclean));

        // The click first shows the scanning text and layout; the wait below lasts until the
        // finished text appears.
        home.findViewById(R.id.rel_acceleration).performClick();
        assertEquals("正在扫描", text(home, R.id.tv_main_result));
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_main_clean_scanning));
        waitFor("clean result", () -> text(home, R.id.tv_main_result).equals("清理完成"));
        // Two apps killed free 200 MB of 2 GB: 25 % used before, 15 % after.
        assertEquals("小游戏", text(home, R.id.tv_main_scan_show));
        // The label left showing is the second app's. The scanned size is 2 × 50 MB of PSS, while
        // the freed 200 MB comes from 2 × 100 MB in kills.
        assertEquals(100 * MB, home.scannedSize); // the running size the scan showed
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_main_clean_result));
        assertEquals("200.00MB", text(home, R.id.tv_main_clean_cleansize));
        // The gain is the drop in used share, 25 minus 15 percent, and the wheel moves to 360 * 15
        // / 100 = 54.
        assertEquals("10%", text(home, R.id.tv_main_clean_accrate));
        assertEquals("15%", text(home, R.id.tv_main_cleanshow));
        assertEquals(360 * 15 / 100, home.progressWheel.getProgress());
        assertEquals(R.drawable.main_clean_bg2, shadowOf(home.accelerationLayout.getBackground()).getCreatedFromResId());
        // With the helper package installed, no offer popup opens after this clean.
        assertNull(home.popupWindow);

        // Two seconds of looper time let the label's timed change run. The record is then checked
        // on this screen and, after a restart, on a new one, so it must be stored beyond the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("马上加速", text(home, R.id.tv_main_result));
        assertLastClean(home);
        controller.pause().stop().destroy();
        assertLastClean(start().get());
    }

    /**
     * The record row shows today's date, the 200 MB freed and the 10 percent gain, and the
     * no-clean row is hidden.
     */
    private static void assertLastClean(MainActivity home) {
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_main_clean_last));
        assertEquals(View.GONE, visibility(home, R.id.ll_main_clean_noclean));
        assertEquals(TODAY, text(home, R.id.tv_main_lastclean_date));
        assertEquals("200.00MB", text(home, R.id.tv_main_lastclean_size));
        assertEquals("10%", text(home, R.id.tv_main_lastclean_percent));
    }

    @Test
    public void offerAfterACleanDownloadsTheHelperFromItsHostAndOpensTheInstaller() throws Exception {
        // The seeded Random yields the same 300 KB payload on every run, and the saved file is
        // later compared with it byte for byte.
        byte[] helper = new byte[300 * 1024];
        new Random(5).nextBytes(helper);
        AtomicInteger requests = new AtomicInteger();
        // The server binds port 80 on the loopback address, and the screen's download of the
        // helper path arrives there; the counter tells the first request from the second.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        host.createContext("/down/20150615/dlzs-1.0.5-dangbei.apk", exchange -> {
            if (requests.getAndIncrement() == 0) {
                // The first download breaks off after 1 KB.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(helper, 0, 1024);
                exchange.getResponseBody().flush();
                // Length 0 above asked HttpServer for a chunked body, so throwing after 1 KB ends
                // the exchange before the body is complete.
                throw new IOException("connection lost");
            }
            // The second request gets the whole payload, sent with its exact length.
            exchange.sendResponseHeaders(200, helper.length);
            exchange.getResponseBody().write(helper);
            exchange.close();
        });
        host.start();
        try {
            // 1843 MB free is 205 / 2048, or 10 percent used, with one running app and the helper
            // package not installed.
            device(1843, "com.example.video", "视频播放器");
            MainActivity home = start().get();
            home.findViewById(R.id.rel_acceleration).performClick();
            waitFor("helper offer", () -> home.popupWindow != null && home.popupWindow.isShowing());
            // Showing the offer stores today's date as checkdate in the clean preferences.
            assertEquals(TODAY, app.getSharedPreferences("nortator_filemanager_main_clean", 0)
                    .getString("checkdate", null));

            View popup = home.popupWindow.getContentView();
            File saved = new File(MountedStorage.ROOT.toFile(), "duolefilemgr/download/dlzs-1.0.5-dangbei.apk");
            popup.findViewById(R.id.bt_popup_download).performClick();
            // The first click switches the popup to its second-step layout.
            assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_popup_step2).getVisibility());
            waitFor("failure toast", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the broken transfer, no file is left at the target path.
            assertFalse(saved.exists());

            popup.findViewById(R.id.bt_popup_download).performClick();
            Intent[] installer = new Intent[1];
            // The second click downloads again. The installer start is recorded on the application
            // and is polled for until it appears.
            waitFor("installer", () -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
            assertEquals(Uri.fromFile(saved), installer[0].getData());
            // The installer gets a file Uri pointing to the saved APK, with the package-archive
            // MIME type.
            assertEquals("application/vnd.android.package-archive", installer[0].getType());
            assertArrayEquals(helper, Files.readAllBytes(saved.toPath()));
            assertEquals("正在安装星桥助手", ShadowToast.getTextOfLatestToast());
            assertEquals(100, home.popupProgress.getProgress());
            assertFalse(home.popupWindow.isShowing());
            // Exactly two requests arrive, one per click, so the failed download is not retried on
            // its own.
            assertEquals(2, requests.get());
        } finally {
            // Stopping the server in finally frees port 80 even when an assertion fails.
            host.stop(0);
        }
    }

    @Test
    public void tilesOpenTheirScreensWithTheirExtrasAndTheFocusFrameFollowsTheDpad() throws Exception {
        device(2048);
        MainActivity home = start().get();
        // The volume is mounted after start, so the path extras below must carry a volume added
        // while the screen runs.
        String usb = volume("usb1", 1000, 250);
        usb(usb, "on");
        // Each tile with the screen it opens, its category and the D-pad key to the next tile.
        Object[][] tiles = {
                {R.id.rel_file, FileModActivity.class, null, KeyEvent.KEYCODE_DPAD_RIGHT},
                {R.id.rel_remoteshare, RemoteShareActivity.class, null, KeyEvent.KEYCODE_DPAD_DOWN},
                {R.id.rel_music, FileGroupActivity.class, 2, KeyEvent.KEYCODE_DPAD_LEFT},
                {R.id.rel_video, FileGroupActivity.class, 1, KeyEvent.KEYCODE_DPAD_LEFT},
                {R.id.rel_pic, FileGroupActivity.class, 0, KeyEvent.KEYCODE_DPAD_LEFT},
                {R.id.rel_apk, ApkActivity.class, null, KeyEvent.KEYCODE_DPAD_UP},
                {R.id.rel_acceleration, null, null, KeyEvent.KEYCODE_DPAD_RIGHT}};
        // Focus starts on the clean tile, and RIGHT moves it to the file tile. Each row's key then
        // leads to the next row's tile: file, share, music, video, picture, APK, clean.
        assertTrue(home.findViewById(R.id.rel_acceleration).hasFocus());
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (Object[] tile : tiles) {
            View view = home.findViewById((int) tile[0]);
            assertTrue(view.hasFocus());
            int[] at = new int[2];
            // The frame's nine-patch must be centred on the tile in window coordinates and be
            // wider than the tile, so it surrounds it.
            view.getLocationInWindow(at);
            Rect frame = focusFrame(home);
            assertEquals(View.VISIBLE, home.focusView.getVisibility());
            assertEquals(at[0] + view.getWidth() / 2, frame.centerX());
            assertEquals(at[1] + view.getHeight() / 2, frame.centerY());
            assertTrue(frame.width() > view.getWidth());
            // The clean tile has no screen to check, so no center press is made on it.
            if (tile[1] != null) {
                press(home, KeyEvent.KEYCODE_DPAD_CENTER);
                Intent started = shadowOf(home).getNextStartedActivity();
                assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
                // Every screen except remote share receives the mounted volume list as its path
                // extra.
                if (tile[1] != RemoteShareActivity.class) {
                    assertEquals(Arrays.asList(usb), started.getStringArrayListExtra("path"));
                }
                // FileGroupActivity receives category 2 for music, 1 for video and 0 for pictures.
                if (tile[2] != null) {
                    assertEquals(tile[2], started.getIntExtra("category", -1));
                }
            }
            // The key press moves focus to the next row's tile before the loop checks it.
            press(home, (int) tile[3]);
        }
    }

    /** Where the focus frame draws its nine-patch, in window coordinates. */
    private static Rect focusFrame(MainActivity home) {
        // The anonymous Canvas has no bitmap and records only the destination rectangle of the
        // last drawPatch call. If no nine-patch is drawn, the result stays null.
        Rect[] frame = new Rect[1];
        home.focusView.draw(new Canvas() {
            @Override
            public void drawPatch(NinePatch patch, Rect dst, Paint paint) {
                frame[0] = new Rect(dst);
            }
        });
        return frame[0];
    }

    @Test
    public void menuThreeTimesShowsTheChannelAndAppKeyAndOnceHidesThem() throws Exception {
        device(2048);
        MainActivity home = start().get();
        // Three MENU presses reveal the channel panel with its channel and app key texts, and a
        // fourth press hides it again.
        for (int i = 0; i < 3; i++) {
            press(home, KeyEvent.KEYCODE_MENU);
        }
        // The panel's visibility is polled because it may change after the key handling has
        // returned.
        waitFor("channel info", () -> visibility(home, R.id.rel_channel_info) == View.VISIBLE);
        assertEquals("nortator", text(home, R.id.tv_channel));
        assertEquals("filemanager", text(home, R.id.tv_appkey));
        press(home, KeyEvent.KEYCODE_MENU);
        waitFor("channel info hidden", () -> visibility(home, R.id.rel_channel_info) == View.GONE);
    }
}
