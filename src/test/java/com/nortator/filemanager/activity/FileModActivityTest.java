/*
 * A single test walks from the home screen's file tile into the storage screen and hands it one
 * USB stick path. It then checks the rows: local storage first, then one row per stick, each
 * showing total, used and percent taken from StatFs. It also checks that the focused row shows its
 * frame, that clicking a row opens that root in the all-files browser, and that the rows are
 * rebuilt when a USB state broadcast reports the stick pulled or plugged. The usbState helper
 * sends that broadcast and idles the main looper, so the screen's receiver has run before the next
 * assertion.
 */
package com.nortator.filemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;
import com.nortator.filemanager.view.ProgressCircle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileModActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void usbState(String state, String path) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FileManagerUtils.USB_STATE_ACTION)
                .putExtra("state", state).putExtra("path", path));
        // Without this idle the receiver would not have run yet, and the row count would be read
        // too early.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fileTileShowsOneRowPerStorageAndARowOpensItsRoot() throws Exception {
        MountedStorage.clear();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.rel_file).performClick();
        // The intent from the home screen is captured and reused, so the storage screen starts as
        // the tile would start it, plus the path list added below.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.destroy();
        assertEquals(FileModActivity.class.getName(), intent.getComponent().getClassName());
        // A USB stick of 100 blocks with 40 free, in the list the home screen passes.
        File usb = Files.createTempDirectory("usb").toFile();
        // Robolectric's StatFs uses 4096-byte blocks, so 100 blocks are 409600 bytes, shown as
        // 400KB. The 60 used blocks are 245760 bytes, shown as 240KB, which is 60 percent.
        ShadowStatFs.registerStats(usb, 100, 40, 40);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(usb.getPath());
        intent.putStringArrayListExtra("path", paths);

        FileModActivity mod = Robolectric.buildActivity(FileModActivity.class, intent).setup().get();
        ViewGroup rows = mod.findViewById(R.id.ll_device);
        assertEquals(2, rows.getChildCount());
        View local = rows.getChildAt(0);
        View stick = rows.getChildAt(1);
        // The local figures come from the same StatFs the screen reads, so this row's checks hold
        // on any host machine.
        StatFs fs = new StatFs(StorageUtils.getStoragePath());
        long total = fs.getTotalBytes();
        long used = total - fs.getAvailableBytes();
        assertEquals(FileManagerUtils.formatFileSize(total), text(local, R.id.tv_filemod_local_total));
        assertEquals(FileManagerUtils.formatFileSize(used), text(local, R.id.tv_filemod_local_used));
        // Percent uses integer division and rounds down; for example, 599 used of 1000 shows as
        // 59%.
        assertEquals(used * 100 / total + "%", text(local, R.id.tv_tv_percent));
        assertEquals("400KB", text(stick, R.id.tv_filemod_usb_total));
        assertEquals("240KB", text(stick, R.id.tv_filemod_usb_used));
        assertEquals("60%", text(stick, R.id.tv_usb_percent));
        // The ring counts progress out of 360, and 60 percent of 360 is 216.
        assertEquals(216, ((ProgressCircle) stick.findViewById(R.id.progresscircle_usb)).getProgress());

        // The focused row shows its frame.
        stick.findViewById(R.id.rl_usb).requestFocus();
        // Only the focused row's frame is visible: moving focus to the local row hides the stick's
        // frame and shows the local one.
        assertEquals(View.VISIBLE, stick.findViewById(R.id.iv_usb).getVisibility());
        local.findViewById(R.id.rl_local).requestFocus();
        assertEquals(View.GONE, stick.findViewById(R.id.iv_usb).getVisibility());
        assertEquals(View.VISIBLE, local.findViewById(R.id.iv_local).getVisibility());

        // Clicking a row opens that root in the all-files browser.
        local.findViewById(R.id.rl_local).performClick();
        // The browser start is read from the application's record of started activities, and its
        // ROOT_DIR extra names the clicked row's root.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FileAllActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(StorageUtils.getLocalStoragePath(), open.getStringExtra("ROOT_DIR"));
        rows.getChildAt(1).findViewById(R.id.rl_usb).performClick();
        assertEquals(usb.getPath(), shadowOf(app).getNextStartedActivity().getStringExtra("ROOT_DIR"));

        // Pulling and plugging the stick rebuilds the rows.
        usbState("off", usb.getPath());
        // The off broadcast leaves only the local row. The on broadcast brings the stick row back
        // with the same figures, because the StatFs registration for that path still stands.
        assertEquals(1, rows.getChildCount());
        usbState("on", usb.getPath());
        assertEquals(2, rows.getChildCount());
        assertEquals("60%", text(rows.getChildAt(1), R.id.tv_usb_percent));
    }
}
