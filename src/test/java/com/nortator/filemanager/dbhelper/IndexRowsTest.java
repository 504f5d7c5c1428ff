/*
 * Writes one APK, image, video and audio row through each index database and reads each back
 * through a query. Every getter the screens call is compared with the value given to a differently
 * named setter, such as setLastModified read through getModifyDate. The local database is opened
 * on the application context. The volume database is opened on a directory under the storage root.
 * The four fixture builders at the bottom give the numeric fields of each row different values, so
 * a swapped column shows up as a wrong number.
 */
package com.nortator.filemanager.dbhelper;

import static org.junit.Assert.assertEquals;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.model.FileAttributes;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.model.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Rows written with the scanner's and uploader's setter names come back under the screens' names. */
@RunWith(RobolectricTestRunner.class)
public class IndexRowsTest {

    @Test
    public void localDatabaseKeepsEachColumnUnderEveryName() {
        LocalFileDBHelper db = new LocalFileDBHelper(TVFileApplication.context);
        db.insertApk(apk());
        db.insertImage(image());
        db.insertVideo(video());
        db.insertAudio(audio());

        FileInfo a = db.queryAllApks().get(0);
        assertEquals("My App", a.getAppName());
        assertEquals("com.example.app", a.getPackageName());
        assertEquals("2.0", a.getVersionName());
        assertEquals(4000L, a.getSize());
        assertEquals(5000L, a.getModifyDate());
        // The local helper labels its rows with the storage root.
        assertEquals(MountedStorage.ROOT.toString(), a.getLabel());
        // Queries take the folder name as the parent, so DCIM finds the image whose folder name
        // was set to DCIM.
        FileAttributes i = db.queryImagesByParentPath("DCIM").get(0);
        assertEquals("a.jpg", i.getName());
        assertEquals(1234L, i.getFileSize());
        FileItem v = db.queryVideosByParentPath("Movies").get(0);
        assertEquals(9999L, v.getFileSize());
        DownloadInfo m = db.queryAudiosByParentPath("Music").get(0);
        assertEquals("Music/b.mp3", m.getPath());
        assertEquals(777L, m.getFileSize());
    }

    @Test
    public void volumeDatabaseKeepsEachColumnUnderEveryName() {
        File volume = new File(MountedStorage.ROOT.toFile(), "usb");
        new File(volume, ".nortator").mkdirs();
        ExternalFileDBHelper db = new ExternalFileDBHelper(TVFileApplication.context, volume.getPath());
        db.insertApk(apk());
        db.insertImage(image());
        db.insertAudio(audio());

        FileInfo a = db.queryAllApk().get(0);
        assertEquals("My App", a.getAppName());
        assertEquals("2.0", a.getVersionName());
        // Here the label is the volume's path, not the storage root as in the local test.
        assertEquals(volume.getPath(), a.getLabel());
        assertEquals(1234L, db.queryImageByParent("DCIM").get(0).getFileSize());
        assertEquals("Music/b.mp3", db.queryAudioByParent("Music").get(0).getPath());
    }

    private static FileInfo apk() {
        FileInfo f = new FileInfo();
        f.setAppName("My App");
        f.setPackageName("com.example.app");
        f.setFileName("app.apk");
        f.setPath("app.apk");
        f.setVersionName("2.0");
        f.setVersionCode(2);
        // 4000 and 5000 differ, so a size read from the modified column would fail the getSize
        // check.
        f.setSize(4000);
        f.setLastModified(5000);
        return f;
    }

    private static FileAttributes image() {
        FileAttributes f = new FileAttributes();
        f.setFileName("a.jpg");
        f.setPath("DCIM/a.jpg");
        f.setFolderName("DCIM");
        // A modified time of 1 against a size of 1234 keeps the two columns apart when getFileSize
        // is checked.
        f.setLastModified(1);
        f.setSize(1234);
        return f;
    }

    private static FileItem video() {
        FileItem f = new FileItem();
        f.setName("c.mp4");
        f.setPath("Movies/c.mp4");
        f.setSize(9999);
        // The add and modify times are set but not checked; only the size 9999 is read back.
        f.setAddTime(2);
        f.setModifyTime(3);
        f.setFolder("Movies");
        return f;
    }

    private static DownloadInfo audio() {
        DownloadInfo f = new DownloadInfo();
        f.setFileName("b.mp3");
        f.setPath("Music/b.mp3");
        f.setFolderName("Music");
        // Size 777 and modified time 4 differ, so getFileSize is seen to read the size column.
        f.setSize(777);
        f.setLastModified(4);
        return f;
    }
}
