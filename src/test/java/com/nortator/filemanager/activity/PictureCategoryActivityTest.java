/*
 * Tests the picture category screen against rows inserted into the shared local index, some backed
 * by files at the storage root and some not. start() opens the activity by class name only after
 * checking that its manifest entry is exported, and keeps the controller so tearDown can destroy
 * it; each test therefore calls start() first. The tests cover the info bar following grid
 * selection, opening and deleting through the MENU dialog, and the refresh timer picking up rows
 * added after the screen appears.
 */
package com.nortator.filemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.dbhelper.LocalFileDBHelper;
import com.nortator.filemanager.model.FileAttributes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The picture screen lists the indexed pictures of the storage root and acts on them. */
@RunWith(RobolectricTestRunner.class)
public class PictureCategoryActivityTest {
    private LocalFileDBHelper db;
    private ActivityController<PictureCategoryActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The index is reached through the application's static context, the same one start() uses
        // to build its intent.
        db = LocalFileDBHelper.getInstance(TVFileApplication.context);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Indexes a picture at the storage root; with no content the row's file is missing. */
    private File picture(String name, long modified, String content) throws Exception {
        File file = MountedStorage.ROOT.resolve(name).toFile();
        // A null content writes nothing, so the row points at a missing file; the parent path is
        // the root directory's own name.
        if (content != null) {
            Files.write(file.toPath(), content.getBytes());
        }
        FileAttributes row = new FileAttributes();
        row.setName(name);
        row.setPath(name);
        row.setModifiedTime(modified);
        row.setParentPath(MountedStorage.ROOT.toFile().getName());
        db.insertImage(row);
        return file;
    }

    private PictureCategoryActivity start() {
        // Started as the host starts it: by its exported manifest entry.
        Intent intent = new Intent().setClassName(TVFileApplication.context, PictureCategoryActivity.class.getName());
        // The entry must resolve by class name and be exported for a launch from outside the app
        // to reach it.
        assertTrue(TVFileApplication.context.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        controller = Robolectric.buildActivity(PictureCategoryActivity.class, intent).setup();
        return controller.get();
    }

    private GridView grid(PictureCategoryActivity activity) {
        return activity.findViewById(R.id.gv_pic);
    }

    private Dialog pressMenu(PictureCategoryActivity activity) {
        // onKeyDown is called directly and the newest dialog is returned, so each call opens a
        // fresh dialog for the current selection.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridAndInfoBarFollowTheSelectionAndClickOpens() throws Exception {
        File b = picture("b.png", 2000, "12345");
        picture("gone.jpg", 1000, null);
        PictureCategoryActivity activity = start();
        GridView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getCount());

        // b.png (modified 2000) sits at position 0 and gone.jpg (1000) at position 1, so the grid
        // lists newer pictures first.
        grid.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_file_info).getVisibility());
        assertEquals("b.png : ", ((TextView) activity.findViewById(R.id.tv_file_name)).getText().toString());
        // Its five bytes show as 0KB.
        assertEquals("0KB", ((TextView) activity.findViewById(R.id.tv_file_size)).getText().toString());

        // An index row whose file is gone hides the info bar.
        grid.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rel_file_info).getVisibility());

        // Clicking position 0 must open b.png with ACTION_VIEW and the image MIME type.
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(b.getPath(), opened.getData().getPath());
        assertEquals("image/*", opened.getType());
    }

    @Test
    public void dialogOpensOrDeletesThePictureAndOffersNoInstall() throws Exception {
        File a = picture("a.jpg", 2000, "a");
        File b = picture("b.jpg", 1000, "b");
        PictureCategoryActivity activity = start();

        // A picture is opened as a grid click opens it, and the file stays.
        Dialog dialog = pressMenu(activity);
        // The install button is hidden for pictures. MENU acts on position 0, which is a.jpg as
        // the newer of the two.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_install).getVisibility());
        Button open = dialog.findViewById(R.id.open);
        assertEquals("打开", open.getText().toString());
        open.performClick();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(a.getPath(), opened.getData().getPath());
        assertTrue(a.exists());
        assertEquals(2, grid(activity).getAdapter().getCount());

        dialog = pressMenu(activity);
        Button delete = dialog.findViewById(R.id.btn_delete);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        assertFalse(dialog.isShowing());
        // Delete removes the file and its row at once, and the grid shrinks from 2 to 1; the
        // second delete empties both.
        assertFalse(a.exists());
        assertEquals(1, db.queryAllImages().size());
        assertEquals(1, grid(activity).getAdapter().getCount());
        pressMenu(activity).findViewById(R.id.btn_delete).performClick();
        assertFalse(b.exists());
        assertTrue(db.queryAllImages().isEmpty());
        assertEquals(0, grid(activity).getAdapter().getCount());

        // With no entry left the dialog's actions only tell that the file is not there.
        dialog = pressMenu(activity);
        // With nothing selectable, even the hidden install button only shows the missing-file
        // toast and closes the dialog.
        dialog.findViewById(R.id.btn_install).performClick();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timerReloadsTheGridAfterTheScreenShows() throws Exception {
        PictureCategoryActivity activity = start();
        assertEquals(0, grid(activity).getAdapter().getCount());
        // The row is added after the screen loaded, so only a later reload can show it.
        picture("new.jpg", 1000, "n");

        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s of real time, idling the looper between checks, for the timer's reload
        // to reach the grid.
        while (grid(activity).getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, grid(activity).getAdapter().getCount());
        // The timer field is cleared after the reload has happened.
        assertNull(activity.refreshTimer);
    }
}
