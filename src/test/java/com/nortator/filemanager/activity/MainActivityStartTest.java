/*
 * Launches the app the way a launcher would and checks what the home screen does on startup. The
 * package manager's launch intent must name MainActivity. The activity is then set up, and every
 * service start it queued is drained from the shadow application. The background service must be
 * among those starts, with the storage root as its path extra if it carries one. The web service
 * must start exactly when a local IP address is found, and the storage bar must read used over
 * total bytes as StatFs reports them for the storage path.
 */
package com.nortator.filemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.StatFs;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.remoteshare.HttpWebService;
import com.nortator.filemanager.service.BackgroundService;
import com.nortator.filemanager.util.FileManagerUtils;
import com.nortator.filemanager.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void launcherOpensTheHomeScreenAndStartsTheServices() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TVFileApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start, resume and visible, so any services
        // started in those callbacks are queued by the time it returns.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        List<String> started = new ArrayList<>();
        Intent service;
        // getNextStartedService pops one queued start per call and returns null once none remain,
        // so this loop consumes every start made during setup.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
            if (service.getComponent().getClassName().equals(BackgroundService.class.getName())
                    && service.hasExtra("path")) {
                assertEquals(StorageUtils.getRootPath(), service.getStringExtra("path"));
            }
        }
        assertTrue(started.contains(BackgroundService.class.getName()));
        // Both sides are booleans, so the test holds with or without a network address, as long as
        // the web service start matches whether one was found.
        assertEquals(FileManagerUtils.getLocalIpAddress() != null,
                started.contains(HttpWebService.class.getName()));

        StatFs fs = new StatFs(StorageUtils.getStoragePath());
        long total = fs.getTotalBytes();
        // Used space is total minus available: 100 total with 40 available gives 60, and the bar
        // must read formatted 60, a slash, then formatted 100.
        long used = total - fs.getAvailableBytes();
        TextView bar = home.findViewById(R.id.tv_local_size_1);
        assertEquals(FileManagerUtils.formatFileSize(used) + "/" + FileManagerUtils.formatFileSize(total),
                bar.getText().toString());
    }
}
