package com.nortator.filemanager;

import android.os.Environment;

import com.nortator.filemanager.dbhelper.LocalFileDBHelper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Mounts one primary storage root before the application is created, as a TV box has it at boot.
 * TVFileApplication.STORAGE_PATH is read once per run, so the root stays the same for every test.
 * StatFs reports the host disk's space for it. Each test starts with an empty root and without the
 * index helper an earlier test's application made (LocalFileDBHelper.getInstance keeps one).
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
        clear();
        try {
            Field instance = LocalFileDBHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(ROOT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = ROOT.toFile();
        ShadowStatFs.registerStats(root, (int) (root.getTotalSpace() / 4096),
                (int) (root.getFreeSpace() / 4096), (int) (root.getUsableSpace() / 4096));
    }

    /** Empties the storage root, also of the folders the application made. */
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
