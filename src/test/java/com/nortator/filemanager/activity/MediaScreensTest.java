/*
 * Drives the media-group screen and the per-group file list on a landscape TV-sized configuration,
 * with rows written straight into the local index and into a USB device's index under root/usb.
 * Each test inserts rows, starts a screen with an intent, and then polls the main looper until a
 * count label shows the expected text, because the screens' labels may not be filled right after
 * setup. Unplugging and replugging the device is done by broadcasting the app's USB state action
 * for the usb path. The helpers move grid selection with D-pad key events as a remote would. A
 * content provider registered under the media authority answers the song and album-art queries.
 */
package com.nortator.filemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** Media groups (FileGroupActivity) and a group's files (FileListActivity), from both kinds of index. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MediaScreensTest {
    /**
     * Static so the static helpers below can reach them; setUp reassigns all of them before each
     * test.
     */
    static Application app;
    static LocalFileDBHelper local;
    static String root, usb;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        local = LocalFileDBHelper.getInstance(app);
        root = MountedStorage.ROOT.toString();
        usb = root + "/usb";
        // The .nortator folder under the device path is created before any ExternalFileDBHelper is
        // built for that path.
        new File(usb, ".nortator").mkdirs();
    }

    @Test
    public void groupsComeFromTheLocalAndUsbIndexesAndFollowUsbState() {
        local.insertImage(image("DCIM/a.jpg", 1));
        local.insertImage(image("DCIM/b.jpg", 1));
        local.insertAudio(audio("Music/x.mp3"));
        // A new helper is built for each call on the same path, and the assertions below rely on
        // rows written by one being read by later ones.
        new ExternalFileDBHelper(app, usb).insertImage(image("Photos/c.jpg", 1));
        new ExternalFileDBHelper(app, usb).insertAudio(audio("Songs/y.mp3"));
        // Home tile: local storage plus every mounted path
        FileGroupActivity home = start(FileGroupActivity.class, new Intent().putExtra("category", 0)
                .putStringArrayListExtra("path", new ArrayList<>(List.of(usb))));
        assertEquals("图片", text(home, R.id.tv_category_name));
        waitText(home, R.id.tv_group_total, "共2个");
        // Two groups: DCIM from the local index, where a.jpg and b.jpg share the folder and so
        // count once, and Photos from the USB index. The audio rows don't count for category 0.
        assertEquals(Set.of("DCIM", "Photos"), shown(home, R.id.gv_pic, R.id.tv_name));
        assertEquals(View.GONE, home.findViewById(R.id.empty_view).getVisibility());

        // Switching the usb path off drops its groups and leaves only DCIM. Switching it back on
        // brings Photos back, so the screen follows both directions.
        app.sendBroadcast(usbState("off"));
        waitText(home, R.id.tv_group_total, "共1个");
        assertEquals(Set.of("DCIM"), shown(home, R.id.gv_pic, R.id.tv_name));
        app.sendBroadcast(usbState("on"));
        waitText(home, R.id.tv_group_total, "共2个");

        // USB dialog: that device alone; pulling it leaves the empty view
        FileGroupActivity device = start(FileGroupActivity.class,
                new Intent().putExtra("category", 2).putExtra("usbpath", usb));
        assertEquals("音乐", text(device, R.id.tv_category_name));
        waitText(device, R.id.tv_group_total, "共1个");
        assertEquals(Set.of("Songs"), shown(device, R.id.gv_pic, R.id.tv_name));
        // Once its only device is gone, the screen's count drops to zero and the empty view
        // replaces the grid.
        app.sendBroadcast(usbState("off"));
        waitText(device, R.id.tv_group_total, "共0个");
        assertEquals(View.VISIBLE, device.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void deleteInTheGroupDialogDropsTheFoldersRowsAndCancelKeepsThem() {
        local.insertImage(image("DCIM/a.jpg", 1));
        local.insertVideo(video());
        new ExternalFileDBHelper(app, usb).insertImage(image("Photos/c.jpg", 1));
        FileGroupActivity groups = start(FileGroupActivity.class, new Intent().putExtra("category", 0)
                .putStringArrayListExtra("path", new ArrayList<>(List.of(usb))));
        waitText(groups, R.id.tv_group_total, "共2个");

        // The dialog names the folder by its full path under the storage root, and Cancel must
        // close it without touching the index.
        Dialog dialog = click(groups, R.id.gv_pic, R.id.tv_name, "DCIM");
        assertEquals(root + "/DCIM", ((TextView) dialog.findViewById(R.id.tv_path)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("DCIM"), local.queryImageParentPaths());

        dialog = click(groups, R.id.gv_pic, R.id.tv_name, "Photos");
        assertEquals("Photos", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // Deleting Photos clears the USB index's image rows for that folder and leaves the local
        // DCIM rows.
        dialog.findViewById(R.id.btn_delete).performClick();
        waitText(groups, R.id.tv_group_total, "共1个");
        assertTrue(new ExternalFileDBHelper(app, usb).queryImageParentPaths().isEmpty());
        assertEquals(List.of("DCIM"), local.queryImageParentPaths());

        // Deleting DCIM removes only image rows; the video row in Movies survives, so deletion
        // stays within the screen's category.
        click(groups, R.id.gv_pic, R.id.tv_name, "DCIM").findViewById(R.id.btn_delete).performClick();
        waitText(groups, R.id.tv_group_total, "共0个");
        assertTrue(local.queryImageParentPaths().isEmpty());
        assertEquals(List.of("Movies"), local.queryVideoParentPaths());
    }

    /** In the start's graphics mode, where the pictures' thumbnails are decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fileListShowsTheGroupsFilesTheSelectedOnesInfoAndClosesWhenItsUsbIsPulled() throws Exception {
        BufferedImage photo = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY); // black-and-white
        // Writes grey level 0xC0 (192) into all 64 pixels, with i % 8 as x and i / 8 as y. That
        // value is what the green > 150 check further down looks for.
        for (int i = 0; i < 64; i++) {
            photo.getRaster().setSample(i % 8, i / 8, 0, 0xC0);
        }
        new File(root, "DCIM").mkdirs();
        ImageIO.write(photo, "jpg", new File(root, "DCIM/a.jpg"));
        // Sizes are row values only. b.jpg has no file on disk, and Other/z.jpg belongs to another
        // group, so the DCIM list shows two files.
        local.insertImage(image("DCIM/a.jpg", 1000));
        local.insertImage(image("DCIM/b.jpg", 2048));
        local.insertImage(image("Other/z.jpg", 1));
        FileListActivity pictures = start(FileListActivity.class, new Intent().putExtra("root_path", root)
                .putExtra("parent_path", "DCIM").putExtra("category", 0));
        assertEquals("图片-DCIM", text(pictures, R.id.tv_category_name));
        waitText(pictures, R.id.tv_files_total, "共2个");
        assertEquals(Set.of("a.jpg", "b.jpg"), shown(pictures, R.id.gv_data, R.id.tv_name));
        // the thumbnail shows the picture's light grey, not a mask of it
        GridView grid = pictures.findViewById(R.id.gv_data);
        Drawable thumb;
        // Polls until the first cell's icon is a BitmapDrawable with the source's width of 8,
        // which is the decoded picture. It fails after 10 seconds of real time.
        for (long end = System.currentTimeMillis() + 10000; !((thumb = ((ImageView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.iv_icon)).getDrawable()) instanceof BitmapDrawable
                && ((BitmapDrawable) thumb).getBitmap().getWidth() == 8); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        int pixel = ((BitmapDrawable) thumb).getBitmap().getPixel(4, 4);
        // A centre pixel near 192 on each channel is opaque with green above 150; a dark or
        // alpha-only bitmap fails. The pixel's hex value is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.alpha(pixel) == 255 && Color.green(pixel) > 150);
        select(pictures, R.id.gv_data, 1);
        // The expected name and size come from the activity's own images list at the selected
        // position, so the check doesn't depend on the order the files were loaded in.
        FileAttributes selected = pictures.images.get(1);
        assertEquals(selected.getName() + " : ", text(pictures, R.id.tv_file_name));
        assertEquals(FileManagerUtils.formatFileSize(selected.getFileSize()),
                text(pictures, R.id.tv_file_size));

        new ExternalFileDBHelper(app, usb).insertAudio(audio("Songs/y.mp3"));
        // the media store knows the song's album and its cover
        MediaStoreSong.song = usb + "/Songs/y.mp3";
        MediaStoreSong.art = root + "/cover.jpg";
        ImageIO.write(photo, "jpg", new File(MediaStoreSong.art));
        Robolectric.setupContentProvider(MediaStoreSong.class, "media");
        FileListActivity songs = start(FileListActivity.class, new Intent().putExtra("root_path", usb)
                .putExtra("parent_path", "Songs").putExtra("category", 2));
        waitText(songs, R.id.tv_files_total, "共1个");
        assertEquals(Set.of("y.mp3"), shown(songs, R.id.gv_data, R.id.tv_file_name));
        GridView songGrid = songs.findViewById(R.id.gv_data);
        // getChildAt(0) reads the cell the grid actually laid out, so it checks the cover the
        // screen bound there. A width of 8 means the cover file itself was decoded.
        Drawable cover = ((ImageView) songGrid.getChildAt(0).findViewById(R.id.iv_file_image)).getDrawable();
        assertEquals(8, ((BitmapDrawable) cover).getBitmap().getWidth());
        // Unplugging finishes only the list rooted at usb; the pictures list rooted at local
        // storage stays open.
        app.sendBroadcast(usbState("off"));
        idle();
        assertTrue(songs.isFinishing());
        assertFalse(pictures.isFinishing());
    }

    @Test
    public void fileDialogShowsTheFileAndDeleteRemovesFileAndRow() throws Exception {
        File a = new File(root, "DCIM/a.jpg");
        a.getParentFile().mkdirs();
        // a.jpg really holds 1000 bytes, so the dialog's size and the delete can be checked
        // against the disk.
        Files.write(a.toPath(), new byte[1000]);
        Files.write(new File(root, "DCIM/b.jpg").toPath(), new byte[10]);
        local.insertImage(image("DCIM/a.jpg", 1000));
        local.insertImage(image("DCIM/b.jpg", 10));
        FileListActivity list = start(FileListActivity.class, new Intent().putExtra("root_path", root)
                .putExtra("parent_path", "DCIM").putExtra("category", 0));
        waitText(list, R.id.tv_files_total, "共2个");

        Dialog dialog = click(list, R.id.gv_data, R.id.tv_name, "a.jpg");
        assertEquals("a.jpg", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(a.getPath(), ((TextView) dialog.findViewById(R.id.tv_path)).getText().toString());
        assertEquals(FileManagerUtils.formatFileSize(1000),
                ((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
        // Delete closes the dialog, removes the file from disk and removes its row, leaving one
        // DCIM row and one cell.
        dialog.findViewById(R.id.btn_delete).performClick();
        assertFalse(dialog.isShowing());
        waitText(list, R.id.tv_files_total, "共1个");
        assertFalse(a.exists());
        assertEquals(Set.of("b.jpg"), shown(list, R.id.gv_data, R.id.tv_name));
        assertEquals(1, local.queryImagesByParentPath("DCIM").size());

        // MENU opens the same dialog for the selected file; Cancel keeps it
        select(list, R.id.gv_data, 0);
        key(list, KeyEvent.KEYCODE_MENU);
        // MENU opens its dialog through the same path as a click, so the latest dialog is the one
        // just shown.
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("b.jpg", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(root, "DCIM/b.jpg").exists());
    }

    /** The device's media store holding one song: track 7 of album 3, whose cover is a file. */
    public static class MediaStoreSong extends ContentProvider {
        /**
         * The test sets these before registering the provider. They are static because the
         * framework, not the test, creates the provider instance.
         */
        static String song, art;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Track lookup: it returns one row (id 7, album 3) only when the first selection
            // argument equals song. Otherwise the cursor is empty but keeps the same columns.
            if (uri.getPath().equals("/external/audio/media")) {
                MatrixCursor tracks = new MatrixCursor(new String[] {"_id", "album_id", "_data"});
                if (args[0].equals(song)) {
                    tracks.addRow(new Object[] {7, 3, song});
                }
                return tracks;
            }
            // Any other URI is treated as an album lookup. Only album 3 yields the art path, so a
            // query for a different album gets an empty cursor.
            MatrixCursor albums = new MatrixCursor(new String[] {"album_art"});
            if (uri.getPath().equals("/external/audio/albums/3")) {
                albums.addRow(new Object[] {art});
            }
            return albums;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider load; the write methods below do nothing and return
            // null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass fills in the component, so callers can build intents without one. setup() runs
        // the activity through create, start, resume and visible.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    static Intent usbState(String state) {
        // The state extra carries "on" or "off", and the path is always the usb directory that
        // setUp created.
        return new Intent(FileManagerUtils.USB_STATE_ACTION).putExtra("state", state).putExtra("path", usb);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 20 ms of the paused clock,
        // advancing that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits (idling the main looper) until the view shows the text. */
    static void waitText(Activity activity, int id, String expected) {
        // Real time bounds the wait at 10 s, and each pass sleeps before idling so that work on
        // other threads can post its results.
        long end = System.currentTimeMillis() + 10000;
        while (!text(activity, id).equals(expected)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // One more idle lets anything posted alongside the text change run before the caller's
        // next assertions.
        idle();
    }

    /** The texts the grid's cells show in the given view. */
    static Set<String> shown(Activity activity, int gridId, int textId) {
        GridView grid = activity.findViewById(gridId);
        Set<String> texts = new HashSet<>();
        // getView with a null convertView builds a fresh cell for each position, so every item is
        // read, not only those laid out on screen.
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            texts.add(((TextView) cell.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Selects the cell showing the text, clicks it (D-pad centre) and returns the dialog it opened. */
    static Dialog click(Activity activity, int gridId, int textId, String text) {
        GridView grid = activity.findViewById(gridId);
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(textId)).getText().toString().equals(text)) {
                select(activity, gridId, i);
                key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
                return ShadowDialog.getLatestDialog();
            }
        }
        // Reaching here means no cell at all showed the text.
        throw new AssertionError(text + " not shown");
    }

    /** Moves the grid's selection to the position with the remote's arrow keys. */
    static void select(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // Leaving touch mode lets the grid keep a selection that the arrow keys then move.
        grid.requestFocusFromTouch(); // a TV remote: out of touch mode
        // At most six presses, each one cell toward the target: from 0 to 2 takes two RIGHT
        // presses. The assertion below catches a target that was not reached.
        for (int i = 0; i < 6 && grid.getSelectedItemPosition() != position; i++) {
            key(activity, grid.getSelectedItemPosition() < position
                    ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertEquals(position, grid.getSelectedItemPosition());
    }

    static void key(Activity activity, int code) {
        // A key press is down then up; the idle afterwards runs whatever the key's handlers
        // posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    static FileAttributes image(String path, long size) {
        FileAttributes f = new FileAttributes();
        // Splits at the first slash, so "DCIM/a.jpg" gives folder DCIM and name a.jpg. A path with
        // no slash makes indexOf return -1, and substring(0, -1) throws.
        f.setFileName(path.substring(path.indexOf('/') + 1));
        f.setPath(path);
        f.setFolderName(path.substring(0, path.indexOf('/')));
        f.setSize(size);
        f.setLastModified(1);
        return f;
    }

    static FileItem video() {
        // A fixed video row in the Movies folder, used to show that an image delete leaves other
        // categories alone.
        FileItem f = new FileItem();
        f.setName("c.mp4");
        f.setPath("Movies/c.mp4");
        f.setFolder("Movies");
        f.setSize(9);
        return f;
    }

    static DownloadInfo audio(String path) {
        // Same split as image(), with a fixed size of 7.
        DownloadInfo f = new DownloadInfo();
        f.setFileName(path.substring(path.indexOf('/') + 1));
        f.setPath(path);
        f.setFolderName(path.substring(0, path.indexOf('/')));
        f.setSize(7);
        f.setLastModified(1);
        return f;
    }
}
