package com.nortator.filemanager;

import android.os.Environment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Mounts one primary storage root before the application is created, as a TV box has it at boot.
 * TVFileApplication.STORAGE_PATH is read once per run, so the root stays the same for every test.
 * StatFs reports the host disk's space for it.
 */
public class MountedStorage implements TestEnvironmentLifecyclePlugin {
    public static final Path ROOT;

    static {
        try {
            ROOT = Files.createTempDirectory("storage");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageDirectory(ROOT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = ROOT.toFile();
        ShadowStatFs.registerStats(root, (int) (root.getTotalSpace() / 4096),
                (int) (root.getFreeSpace() / 4096), (int) (root.getUsableSpace() / 4096));
    }

    /** Empties the storage root between tests. */
    public static void clear() {
        delete(ROOT.toFile(), false);
    }

    static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
