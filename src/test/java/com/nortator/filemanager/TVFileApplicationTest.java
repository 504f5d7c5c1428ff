/*
 * Checks what application startup leaves on the root that MountedStorage mounts. The path
 * StorageUtils reports must be that root, the three duolefilemgr folders must exist under it, and
 * the image loader must be initialised.
 */
package com.nortator.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.nortator.filemanager.util.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TVFileApplicationTest {
    @Test
    public void onCreateMakesTheAppFoldersAndStartsTheImageLoader() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TVFileApplication);
        String root = StorageUtils.getStoragePath();
        assertEquals(MountedStorage.ROOT.toString(), root);
        // Each folder is the assertion message, so a failure names the missing one.
        for (String dir : new String[]{"duolefilemgr/download", "duolefilemgr/upload", "duolefilemgr/.cache"}) {
            assertTrue(dir, new File(root, dir).isDirectory());
        }
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
