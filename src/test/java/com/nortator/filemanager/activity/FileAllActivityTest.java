/*
 * Tests FileAllActivity, a grid browser over one storage root, against real files written under
 * MountedStorage.ROOT or temporary usb folders. Each test builds the screen with a ROOT_DIR extra
 * and drives it with key events sent down and up, idling the main looper after each. It checks the
 * grid's FileEntry items, the info bar, the details popup, started activities and media index
 * rows. Results that arrive later, such as deletes and folder sizes, are awaited with waitFor.
 */
package com.nortator.filemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileEntry;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.dbhelper.ExternalFileDBHelper;
import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.model.FileAttributes;
import com.nortator.filemanager.model.FileItem;
import com.nortator.filemanager.util.FileManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FileAllActivityTest {
    /**
     * The mounted storage root; setUp empties it, so the files written here belong to this test
     * alone.
     */
    private final File root = MountedStorage.ROOT.toFile();
    private Application app;
    private FileAllActivity activity;

    @Before
    public void setUp() throws Exception {
        MountedStorage.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes a zero-filled file of the given size, making missing parent folders, so "Music/a.mp3"
     * also creates Music.
     */
    private static File file(File dir, String name, int bytes) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[bytes]);
        return f;
    }

    /** Opens a root the way a storage row of FileModActivity does. */
    private void open(File dir) {
        Intent intent = new Intent(app, FileAllActivity.class).putExtra("ROOT_DIR", dir.getPath());
        // setup() takes the activity through create, start and resume, and idle runs what was
        // posted, so the grid is filled when open returns.
        activity = Robolectric.buildActivity(FileAllActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int key) {
        // Both the down and the up event are sent, as a remote sends them, and the looper is idled
        // so posted work is done before the next check.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        idle();
    }

    /**
     * Polls every 10 ms, idling the main looper each time so results posted back from other
     * threads are applied; fails after 10 s.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    private GridView grid() {
        return activity.findViewById(R.id.gv_fileall_list);
    }

    /**
     * Reads the adapter's items, not the visible cells, so names scrolled out of view are
     * included.
     */
    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            names.add(((FileEntry) grid().getAdapter().getItem(i)).name);
        }
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the image's drawable was created from, to compare with R.drawable ids.
     */
    private static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Fails unless the details popup is showing, then returns its content view.
     */
    private View popup() {
        assertTrue(activity.popupWindow.isShowing());
        return activity.popupWindow.getContentView();
    }

    @Test
    public void gridListsTheRootSortedWithoutHiddenFilesAndTheInfoBarFollowsTheSelection() throws Exception {
        // Two files give Music 2 items; a.txt is 2048 bytes, shown as 2KB; .hidden starts with a
        // dot and is left out of the grid.
        file(root, "Music/a.mp3", 10);
        file(root, "Music/b.mp3", 10);
        // GregorianCalendar months start at 0, so month 4 is May and the info bar shows
        // 2020.05.17.
        file(root, "a.txt", 2048).setLastModified(new GregorianCalendar(2020, 4, 17).getTimeInMillis());
        file(root, "b.apk", 10);
        file(root, ".hidden", 10);
        open(root);

        // The folder comes before the files and .hidden is missing, so the total is 3.
        assertEquals(Arrays.asList("Music", "a.txt", "b.apk"), names());
        assertEquals("共3项", text(activity.getWindow().getDecorView(), R.id.tv_fileall_totalnum));
        assertEquals("a.txt", text(grid().getChildAt(1), R.id.file_name));
        // Cells are read by child index, which equals item position while the grid is unscrolled.
        assertEquals(R.drawable.file_icon, icon(grid().getChildAt(0), R.id.file_image));
        assertEquals(R.drawable.file_txt_icon, icon(grid().getChildAt(1), R.id.file_image));
        assertEquals(R.drawable.file_apk_icon, icon(grid().getChildAt(2), R.id.file_image));

        View info = activity.findViewById(R.id.rl_fileall_info);
        // With the folder selected the info bar shows its item count and hides the size; moving
        // right to a.txt swaps them.
        assertEquals("Music : ", text(info, R.id.tv_fileall_filename));
        assertEquals("共2项", text(info, R.id.tv_fileall_subnum));
        assertEquals(View.GONE, info.findViewById(R.id.tv_fileall_filesize).getVisibility());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("a.txt : ", text(info, R.id.tv_fileall_filename));
        assertEquals("2KB", text(info, R.id.tv_fileall_filesize));
        assertEquals(View.GONE, info.findViewById(R.id.tv_fileall_subnum).getVisibility());
        assertEquals("2020.05.17", text(info, R.id.tv_fileall_modifytime));
    }

    @Test
    public void okEntersAFolderOrOpensAFileAndBackGoesUpThenCloses() throws Exception {
        File song = file(root, "Music/song.mp3", 10);
        File apk = file(root, "setup.apk", 10);
        open(root);

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("song.mp3"), names());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(song), view.getData());
        assertEquals("audio/*", view.getType());

        // BACK in a subfolder goes up to the root listing without finishing; BACK at the root
        // finishes the screen.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("Music", "setup.apk"), names());
        assertFalse(activity.isFinishing());
        // Right moves from Music to setup.apk, which opens with the package-archive type.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        view = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), view.getData());
        assertEquals("application/vnd.android.package-archive", view.getType());

        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuShowsTheDetailsOfTheSelectedFileAndCancelClosesThem() throws Exception {
        // 3072 bytes is shown as 3KB; a plain file gets no sub-item count in the popup.
        File a = file(root, "a.txt", 3072);
        open(root);

        press(KeyEvent.KEYCODE_MENU);
        View popup = popup();
        assertEquals(R.drawable.file_txt_icon, icon(popup, R.id.iv_fileall_popup_pic));
        assertEquals("a.txt", text(popup, R.id.tv_file_name));
        assertEquals(a.getPath(), text(popup, R.id.tv_file_path));
        assertEquals("3KB", text(popup, R.id.tv_file_size));
        assertEquals(View.GONE, popup.findViewById(R.id.tv_pop_subfile).getVisibility());
        View cancel = popup.findViewById(R.id.bt_fileall_popup_cancel);
        // Focusing cancel shows its focus frame, iv_popup_focus2.
        cancel.requestFocus();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_popup_focus2).getVisibility());

        // Cancel only closes the popup; the file stays.
        cancel.performClick();
        assertFalse(activity.popupWindow.isShowing());
        assertTrue(a.exists());
    }

    @Test
    public void folderSizeIsCountedThroughNestedFolders() throws Exception {
        // 2 + 3 + 5 KB over three levels: the popup shows the 2 direct items, a.jpg and Trip, at
        // once, but the 10KB total only once the nested walk is done, hence waitFor.
        file(root, "Photos/a.jpg", 2048);
        file(root, "Photos/Trip/b.jpg", 3072);
        file(root, "Photos/Trip/Day1/c.jpg", 5120);
        open(root);

        press(KeyEvent.KEYCODE_MENU);
        View popup = popup();
        assertEquals(R.drawable.file_icon, icon(popup, R.id.iv_fileall_popup_pic));
        assertEquals("包含2项", text(popup, R.id.tv_pop_subfile));
        waitFor(() -> text(popup, R.id.tv_file_size).equals("10KB"));
    }

    @Test
    public void deleteFromThePopupRemovesTheFileAndItsRowAndSelectsTheNextItem() throws Exception {
        // A usb root in a fresh temporary folder, whose index ExternalFileDBHelper opens after
        // .nortator exists.
        File usb = Files.createTempDirectory("usb").toFile();
        new File(usb, ".nortator").mkdirs();
        ExternalFileDBHelper db = new ExternalFileDBHelper(app, usb.getPath());
        // Only a.jpg and b.mp3 get index rows; c.txt is a plain file.
        db.insertImage(image("a.jpg"));
        db.insertAudio(audio("b.mp3"));
        file(usb, "a.jpg", 10);
        File b = file(usb, "b.mp3", 10);
        file(usb, "c.txt", 10);
        assertEquals(1, db.queryAllAudio().size());
        open(usb);

        // Right selects b.mp3, the second of the three items.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_MENU);
        popup().findViewById(R.id.bt_fileall_popup_delete).performClick();
        // The delete completes later, so the test waits for the grid to shrink from 3 to 2.
        waitFor(() -> names().size() == 2);
        assertFalse(b.exists());
        // The media store is asked to rescan the storage with a broadcast an app may send.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is the media scanner request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals(Arrays.asList("a.jpg", "c.txt"), names());
        // Only the audio row goes; a.jpg's image row is untouched.
        assertEquals(0, db.queryAllAudio().size());
        assertEquals(1, db.queryAllImage().size());
        // The selection stays at index 1, which now holds c.txt, the item after the deleted one.
        assertEquals(1, grid().getSelectedItemPosition());
        assertEquals("c.txt : ", text(activity.findViewById(R.id.rl_fileall_info), R.id.tv_fileall_filename));
        assertEquals("共2项", text(activity.getWindow().getDecorView(), R.id.tv_fileall_totalnum));
    }

    @Test
    public void aFolderEnteredFromAScrolledGridAfterADeleteStartsAtItsFirstItem() throws Exception {
        // D10 to D49 give 40 folders; D41 also gets g10 to g38, 29 files, which with f41.txt make
        // its count.
        for (int i = 10; i < 50; i++) {
            file(root, "D" + i + "/f" + i + ".txt", 10);
            if (i < 39) {
                file(new File(root, "D41"), "g" + i + ".txt", 10); // D41: 30 items
            }
        }
        open(root);
        grid().requestFocusFromTouch();
        // Five DOWN presses move from 0 to 30, six items per row, and scroll the grid past its
        // first row.
        for (int i = 0; i < 5; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(30, grid().getSelectedItemPosition());
        assertTrue(grid().getFirstVisiblePosition() > 0);
        // Item 30 is D40, counting from D10 at 0; deleting it leaves 39 items and keeps the
        // selection at 30, now D41.
        press(KeyEvent.KEYCODE_MENU);
        popup().findViewById(R.id.bt_fileall_popup_delete).performClick();
        waitFor(() -> names().size() == 39);
        assertEquals(30, grid().getSelectedItemPosition());

        // Entering D41 from the scrolled grid starts at its first item: 30 names, selection 0, and
        // f41.txt first since f sorts before g.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(30, names().size());
        assertEquals(0, grid().getSelectedItemPosition());
        assertEquals("f41.txt : ", text(activity.findViewById(R.id.rl_fileall_info), R.id.tv_fileall_filename));
    }

    @Test
    public void deletingAFolderTreeDropsTheIndexRowsUnderIt() throws Exception {
        // Photos holds two indexed images, an indexed video and a hidden file; keep.jpg outside it
        // stays indexed.
        File photos = new File(root, "Photos");
        file(photos, "a.jpg", 10);
        file(photos, "Trip/b.jpg", 10);
        file(photos, "Trip/c.mp4", 10);
        file(photos, "Trip/.nomedia", 0); // hidden: the grid leaves it out, the delete does not
        file(root, "keep.jpg", 10);
        LocalFileDBHelper db = LocalFileDBHelper.getInstance(app);
        // Index paths are relative to the root, such as Photos/Trip/b.jpg.
        db.insertImage(image("Photos/a.jpg"));
        db.insertImage(image("Photos/Trip/b.jpg"));
        db.insertImage(image("keep.jpg"));
        FileItem video = new FileItem();
        video.setName("c.mp4");
        video.setFolder("Photos/Trip");
        video.setPath("Photos/Trip/c.mp4");
        db.insertVideo(video);
        assertEquals(3, db.queryAllImages().size());
        assertEquals(1, db.queryAllVideos().size());
        open(root);

        // Photos is the first and selected item, so the popup deletes the whole tree.
        press(KeyEvent.KEYCODE_MENU);
        popup().findViewById(R.id.bt_fileall_popup_delete).performClick();
        waitFor(() -> names().equals(Arrays.asList("keep.jpg")));
        assertFalse(photos.exists());
        // Every row whose path lies under Photos goes, images and the video alike, while
        // keep.jpg's row stays.
        assertEquals(1, db.queryAllImages().size());
        assertEquals("keep.jpg", db.queryAllImages().get(0).getPath());
        assertEquals(0, db.queryAllVideos().size());
    }

    @Test
    public void unmountShowsTheNotAvailablePageAndPullingTheUsbRootClosesTheScreen() throws Exception {
        file(root, "a.txt", 10);
        open(root);
        View page = activity.findViewById(R.id.sd_not_available_page);

        // The shadowed storage state and the broadcast change together, as on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(root)));
        idle();
        // Unmounted, the not-available page replaces the grid; mounting again reverses it.
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, grid().getVisibility());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(root)));
        idle();
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, grid().getVisibility());

        File usb = Files.createTempDirectory("usb").toFile();
        open(usb);
        // On a usb root the screen finishes only on an "off" broadcast naming its own root;
        // another path leaves it open.
        app.sendBroadcast(new Intent(FileManagerUtils.USB_STATE_ACTION).putExtra("state", "off")
                .putExtra("path", root.getPath() + "/other"));
        idle();
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(FileManagerUtils.USB_STATE_ACTION).putExtra("state", "off")
                .putExtra("path", usb.getPath()));
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds an index row from a root-relative path: file name, parent folder (the string "null"
     * for a top-level file, from String.valueOf) and path.
     */
    private static FileAttributes image(String path) {
        FileAttributes f = new FileAttributes();
        f.setFileName(new File(path).getName());
        f.setFolderName(String.valueOf(new File(path).getParent()));
        f.setPath(path);
        return f;
    }

    /**
     * The same fields as image, on the row type insertAudio takes.
     */
    private static DownloadInfo audio(String path) {
        DownloadInfo f = new DownloadInfo();
        f.setFileName(new File(path).getName());
        f.setFolderName(String.valueOf(new File(path).getParent()));
        f.setPath(path);
        return f;
    }
}
