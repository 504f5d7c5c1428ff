/*
 * Each test starts from a fresh storage root holding a folder with one MP3, plus a loose MP3 and a
 * loose MP4. It starts the category screen through its exported manifest entry, clicks category
 * buttons, and reads the grid back as a space-joined string of entry names. The checks cover only
 * the grid's entries and whether the empty view is visible.
 */
package com.nortator.filemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.nortator.filemanager.MountedStorage;
import com.nortator.filemanager.R;
import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.activityhelper.FileEntry;
import com.nortator.filemanager.dbhelper.FavoriteDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The category buttons list the storage root's files of their category, or the favorites. */
@RunWith(RobolectricTestRunner.class)
public class FileCategoryActivityTest {
    private FileCategoryActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        // Clearing first keeps files from earlier tests out of the listings, because the name
        // strings below must match exactly.
        MountedStorage.clear();
        Files.createDirectories(MountedStorage.ROOT.resolve("Songs"));
        Files.write(MountedStorage.ROOT.resolve("Songs/d.mp3"), "d".getBytes());
        Files.write(MountedStorage.ROOT.resolve("a.mp3"), "a".getBytes());
        Files.write(MountedStorage.ROOT.resolve("b.mp4"), "b".getBytes());
        // Started as the host starts it: by its exported manifest entry.
        Intent intent = new Intent().setClassName(TVFileApplication.context, FileCategoryActivity.class.getName());
        // Fails unless the manifest marks the screen exported, since another app can start only
        // exported activities.
        assertTrue(TVFileApplication.context.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        activity = Robolectric.buildActivity(FileCategoryActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.gv_fileall_list);
    }

    /**
     * Joins the names in grid order; with no items the result is the empty string the APK check
     * expects, and with items trim drops the trailing space.
     */
    private String names() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            s.append(((FileEntry) grid.getAdapter().getItem(i)).name).append(' ');
        }
        return s.toString().trim();
    }

    private int emptyView() {
        return activity.findViewById(R.id.empty_view).getVisibility();
    }

    @Test
    public void categoryClickListsThatCategoryAndAnEmptyOneShowsTheEmptyView() {
        activity.findViewById(R.id.category_music).performClick();
        // The music listing holds the folder next to the loose MP3 and leaves out the MP4, with
        // the folder at position 0.
        assertEquals("Songs a.mp3", names());
        assertEquals(View.GONE, emptyView());

        // A folder opens within the category.
        grid.performItemClick(null, 0, 0);
        // Position 0 is the folder, so the item click opens it and the grid then shows only its
        // MP3.
        assertEquals("d.mp3", names());

        activity.findViewById(R.id.category_apk).performClick();
        // The folder still appears under the APK category although it holds no APK.
        assertEquals("Songs", names());
        // The file goes first because File.delete does not remove a folder that still has entries;
        // a new click then yields no entries and the empty view appears.
        new File(MountedStorage.ROOT.toFile(), "Songs/d.mp3").delete();
        new File(MountedStorage.ROOT.toFile(), "Songs").delete();
        activity.findViewById(R.id.category_apk).performClick();
        assertEquals("", names());
        assertEquals(View.VISIBLE, emptyView());
    }

    @Test
    public void favoriteButtonListsTheFavorites() {
        String video = MountedStorage.ROOT.resolve("b.mp4").toString();
        new FavoriteDbHelper(activity, () -> { }).addFavorite("b", video);
        activity.findViewById(R.id.category_favorite).performClick();
        // The entry shows as the file name from the stored path, not the title "b" passed to
        // addFavorite.
        assertEquals("b.mp4", names());
        assertEquals(View.GONE, emptyView());
    }
}
