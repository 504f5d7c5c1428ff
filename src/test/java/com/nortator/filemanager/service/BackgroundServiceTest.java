/*
 * Runs BackgroundService against files under the storage root and checks what it indexes and
 * announces. The home screen's start scans internal storage into the local database and broadcasts
 * a refresh. A mounted volume gets its own database, state broadcasts and the device dialog. Boot
 * and media-scanner broadcasts start the service, which then runs in the foreground with an alarm
 * aimed at itself. Robolectric only queues service starts, so each test builds the service from a
 * queued or hand-made intent. Scans run off the main thread, and waitFor polls for their results
 * while idling the main looper.
 */
package com.nortator.filemanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
import com.nortator.filemanager.activity.MainActivity;
import com.nortator.filemanager.activity.MainActivityJobsTest;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;
import com.nortator.filemanager.view.DeviceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The storage root; paths in the local index are relative to it.
     */
    private final File root = MountedStorage.ROOT.toFile();


    @Test
    public void homeScreenStartIndexesInternalStorageAndRecounts() throws Exception {
        File archive = new File(root, "Download/apps/app.apk");
        archive.getParentFile().mkdirs();
        // The build's resource archive is an APK of this app, so the scanner reads this app's
        // package name and label from it.
        Files.copy(Paths.get("target/resources.ap_"), archive.toPath());
        // One image, one video and one audio file go next to the APK, one of each kind the test
        // counts.
        file(root, "DCIM/a.jpg");
        file(root, "Movies/c.mp4");
        file(root, "Music/Pop/b.mp3");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        // The home screen passes the storage root path in the path extra.
        assertEquals(StorageUtils.getRootPath(), start.getStringExtra("path"));
        ServiceController<BackgroundService> service =
                Robolectric.buildService(BackgroundService.class, start).create().startCommand(0, 1);

        // The scan's broadcast comes once the whole tree is indexed, and the home screen counts
        // then: the tiles show every file without a resume.
        waitFor(() -> sent(FileManagerUtils.REFRESH_ACTION, null, null));
        waitFor(() -> "1 1 1 1".equals(MainActivityJobsTest.counts(home.get())));
        LocalFileDBHelper db = LocalFileDBHelper.getInstance(app);
        FileInfo apk = db.queryAllApks().get(0);
        // Paths are stored relative to the root.
        assertEquals("Download/apps/app.apk", apk.getPath());
        assertEquals("com.nortator.filemanager", apk.getPackageName());
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), apk.getAppName());
        assertEquals("DCIM/a.jpg", db.queryImagesByParentPath("DCIM").get(0).getPath());
        assertEquals("Movies/c.mp4", db.queryVideosByParentPath("Movies").get(0).getPath());
        // The audio row's parent is its immediate folder Pop, not the top folder Music.
        assertEquals("Music/Pop/b.mp3", db.queryAudiosByParentPath("Pop").get(0).getPath());
        service.destroy();
        home.destroy();
    }

    /**
     * A stick mounted while internal storage is still being indexed gets its own index and dialog;
     * eject and a later mount index only what is new, into the kept volume database.
     */
    @Test
    public void mountedVolumeIsIndexedIntoItsOwnDatabase() throws Exception {
        // The volume is a directory below the root, named to the service by the mount broadcast's
        // file: URI.
        File volume = new File(root, "usb");
        file(volume, "DCIM/a.jpg");
        file(root, "b.jpg");
        Intent start = new Intent(app, BackgroundService.class).putExtra("path", StorageUtils.getRootPath());
        ServiceController<BackgroundService> controller =
                Robolectric.buildService(BackgroundService.class, start).create();
        BackgroundService service = controller.get();
        synchronized (service) { // holds the internal scan at its first file
            controller.startCommand(0, 1);
            // Sent while the lock is held, so the volume is handled while the internal scan waits.
            mediaBroadcast(Intent.ACTION_MEDIA_MOUNTED, volume);
        }

        // The volume database is created on the volume itself, in its hidden subdirectory.
        assertTrue(new File(volume, ".nortator/filemanager.db").exists());
        ExternalFileDBHelper db = new ExternalFileDBHelper(app, volume.getPath());
        waitFor(() -> db.queryImageByParent("DCIM").size() == 1);
        // Volume rows hold paths relative to the volume, not to the root.
        assertEquals("DCIM/a.jpg", db.queryImageByParent("DCIM").get(0).getPath());
        // The state broadcast carries on and the volume path as extras.
        assertTrue(sent(FileManagerUtils.USB_STATE_ACTION, "on", volume.getPath()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.device_path) + volume.getPath(),
                ((TextView) dialog.findViewById(R.id.device_text)).getText().toString());
        // The APK button has the initial focus and shows its border.
        assertTrue(dialog.findViewById(R.id.apk_btn).isFocused());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.apk_border).getVisibility());

        // Eject is sent only after the volume's entry in scannedPaths reads true.
        waitFor(() -> Boolean.TRUE.equals(service.scannedPaths.get(volume.getPath())));
        mediaBroadcast(Intent.ACTION_MEDIA_EJECT, volume);
        // Eject sends off for the same path and closes the dialog.
        assertTrue(sent(FileManagerUtils.USB_STATE_ACTION, "off", volume.getPath()));
        assertFalse(dialog.isShowing());

        // This file is added while the volume is ejected. The second mount indexes it into the
        // kept database and the image is not added a second time, so the image count stays 1.
        file(volume, "Music/b.mp3");
        mediaBroadcast(Intent.ACTION_MEDIA_MOUNTED, volume);
        waitFor(() -> db.queryAudioByParent("Music").size() == 1);
        assertEquals(1, db.queryAllImage().size());
        controller.destroy();
    }

    @Test
    public void bootAndMediaScanStartTheServiceThatKeepsItselfAlive() throws Exception {
        // Boot completion queues the first start.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric registers manifest receivers by action alone, so a file: broadcast reaches
        // none; the package manager matches the whole filter and the receiver it names gets it.
        Intent scanned = new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(root));
        // queryBroadcastReceivers matches the action and the file: data against the manifest
        // filters, and the first match is instantiated and called directly.
        ResolveInfo scanner = app.getPackageManager().queryBroadcastReceivers(scanned, 0).get(0);
        ((BroadcastReceiver) Class.forName(scanner.activityInfo.name).newInstance()).onReceive(app, scanned);
        // Two starts are queued, boot's first and then the scanner's, and each
        // getNextStartedService call consumes one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ServiceController<BackgroundService> service =
                Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
        // The started service has put itself in the foreground with a notification.
        assertTrue(shadowOf(service.get()).isLastForegroundNotificationAttached());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm fires a service PendingIntent whose saved intent names
        // BackgroundService, so the alarm starts the service again.
        ShadowPendingIntent alarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation);
        assertTrue(alarm.isServiceIntent());
        assertEquals(BackgroundService.class.getName(), alarm.getSavedIntent().getComponent().getClassName());
        service.destroy();
    }

    /**
     * Writes three bytes at the path, creating any missing folders.
     */
    private static void file(File dir, String path) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
    }

    private void mediaBroadcast(String action, File volume) {
        // The volume is named by a file: URI, as media events carry it, and idling delivers the
        // broadcast.
        app.sendBroadcast(new Intent(action, Uri.fromFile(volume)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean sent(String action, String state, String path) {
        // Searches every broadcast sent so far, not only new ones.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // && binds tighter than ||, so a null state matches on the action alone; otherwise
            // both extras must match. For example, sent(USB_STATE_ACTION, "on", p) is true only
            // for a broadcast with state on and path p.
            if (action.equals(i.getAction()) && (state == null
                    || state.equals(i.getStringExtra("state")) && path.equals(i.getStringExtra("path")))) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Idles before sleeping, so posted work runs before the first pause.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
