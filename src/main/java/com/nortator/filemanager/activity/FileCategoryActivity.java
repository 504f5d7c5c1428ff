/*
 * Category button ids map to categories, and the listing is driven through this activity acting as
 * the FileListHost of a FileListHelper. The helper gets the listing, sort and refresh it needs
 * from the host methods here. Those methods fill and reorder fileList, the same list object the
 * adapter was built with, so every change shows in the grid once refreshAdapter runs. Favorites
 * skip that path and hand their entries to the helper directly.
 */
package com.nortator.filemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.activityhelper.FileAdapter;
import com.nortator.filemanager.activityhelper.FileCategoryHelper;
import com.nortator.filemanager.activityhelper.FileCategoryHelper.FileCategory;
import com.nortator.filemanager.activityhelper.FileEntry;
import com.nortator.filemanager.activityhelper.FileIconHelper;
import com.nortator.filemanager.activityhelper.FileListHelper;
import com.nortator.filemanager.activityhelper.FileListHost;
import com.nortator.filemanager.dbhelper.FavoriteDbHelper;
import com.nortator.filemanager.util.FileUtils;
import com.nortator.filemanager.util.SortSetting;
import com.nortator.filemanager.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Category buttons over a file grid: a button lists the files of its category under the storage
 * root (folders too, which open like in the file browser), or the favorites.
 */
public class FileCategoryActivity extends Activity implements FileListHost {

	/**
	 * Static and so shared by every instance; its five keys are layout view ids, each paired with
	 * the category its button selects.
	 */
	static Map<Integer, FileCategory> buttonCategoryMap = new HashMap<Integer, FileCategory>();

	static {
		buttonCategoryMap.put(R.id.category_music, FileCategory.Music);
		buttonCategoryMap.put(R.id.category_video, FileCategory.Video);
		buttonCategoryMap.put(R.id.category_picture, FileCategory.Picture);
		buttonCategoryMap.put(R.id.category_apk, FileCategory.Apk);
		buttonCategoryMap.put(R.id.category_favorite, FileCategory.Favorite);
	}

	FileAdapter adapter;
	FileListHelper listHelper;

	/**
	 * Backs the adapter, so clearing or adding here changes what the grid shows.
	 */
	private ArrayList<FileEntry> fileList = new ArrayList<FileEntry>();
	private FileCategoryHelper categoryHelper;
	private FileIconHelper iconHelper;
	private FavoriteDbHelper favoriteDbHelper;
	/**
	 * False until setHasOptionsMenu(true), so by default no options menu appears.
	 */
	private boolean hasOptionsMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_explorer_category);

		categoryHelper = new FileCategoryHelper(this);
		iconHelper = new FileIconHelper(this);
		// The screen only reads favorites, so no change listener is needed.
		favoriteDbHelper = new FavoriteDbHelper(this, null);

		listHelper = new FileListHelper(this);
		adapter = new FileAdapter(this, R.layout.category_file_browser_item, fileList,
				listHelper, iconHelper);
		((GridView) findViewById(R.id.gv_fileall_list)).setAdapter(adapter);

		// Each button gets its own listener instance holding this activity.
		for (int id : buttonCategoryMap.keySet()) {
			findViewById(id).setOnClickListener(new FileCategoryClickListener(this));
		}
	}

	/**
	 * Lists the category's files from the storage root, or the favorites' locations.
	 */
	static void onCategorySelected(FileCategoryActivity activity, FileCategory f) {
		// Favorites ignore the category filter: each stored location becomes one entry, in cursor
		// order, and an empty table gives an empty list. The cursor is closed before the list is
		// handed on.
		if (f == FileCategory.Favorite) {
			ArrayList<FileEntry> files = new ArrayList<FileEntry>();
			Cursor c = activity.favoriteDbHelper.getAllFavorites();
			while (c.moveToNext()) {
				File file = new File(c.getString(c.getColumnIndex(FavoriteDbHelper.LOCATION_COLUMN)));
				files.add(FileUtils.createFileEntry(file, null, false));
			}
			c.close();
			activity.listHelper.setFiles(files);
			activity.refreshAdapter();
		} else {
			// The category is set before reload so getFilter already returns the new category's
			// filter. Root and current path are both reset to the storage root, so every category
			// pick starts at the top.
			activity.categoryHelper.setCategory(f);
			String root = StorageUtils.getStoragePath();
			activity.listHelper.setRootPath(root);
			activity.listHelper.setCurrentPath(root);
			activity.listHelper.reload();
		}
	}

	static void showEmptyView(FileCategoryActivity activity, boolean show) {
		activity.findViewById(R.id.empty_view).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// Turns the options menu (operation_menu) on or off.
	void setHasOptionsMenu(boolean hasMenu) {
		// invalidateOptionsMenu makes the framework call onCreateOptionsMenu again, which reads
		// this flag.
		hasOptionsMenu = hasMenu;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the menu from being shown even if items were added earlier.
		if (hasOptionsMenu) {
			getMenuInflater().inflate(R.menu.operation_menu, menu);
		}
		return hasOptionsMenu;
	}

	// FileListHost: the grid lists one folder of the current category.

	@Override
	public boolean listDirectory(String path, SortSetting sort) {
		// listFiles gives null when the path is not a readable directory; false is returned and
		// fileList keeps the previous listing.
		File[] files = new File(path).listFiles(categoryHelper.getFilter());
		if (files == null) {
			return false;
		}
		fileList.clear();
		for (File f : files) {
			// Entries that fail isDisplayable are left out of the grid.
			if (FileUtils.isDisplayable(f.getPath())) {
				fileList.add(FileUtils.createFileEntry(f, categoryHelper.getFilter(), false));
			}
		}
		// sortFiles also posts the refresh, so a successful listing ends with one grid update.
		sortFiles(sort);
		return true;
	}

	@Override
	public Collection getAllFiles() {
		return fileList;
	}

	@Override
	public View findView(int id) {
		return findViewById(id);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void refreshAdapter() {
		// runOnUiThread runs at once on the UI thread and posts otherwise, so this may be called
		// from any thread.
		runOnUiThread(new FileCategoryRefreshRunnable(this));
	}

	@Override
	public boolean isHiddenFile(String path) {
		// No path counts as hidden on this screen.
		return false;
	}

	@Override
	public FileIconHelper getIconHelper() {
		return iconHelper;
	}

	@Override
	public FileEntry getFileAt(int position) {
		return adapter.getEntry(position);
	}

	@Override
	public void sortFiles(SortSetting sort) {
		Collections.sort(fileList, sort.getComparator());
		refreshAdapter();
	}

	@Override
	public void addFile(FileEntry entry) {
		// Only appends; no sort and no refresh happen here.
		fileList.add(entry);
	}
}
