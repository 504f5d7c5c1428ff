/*
 * Binds FileEntry items to cells of a grid. Each cell is inflated from the layout resource passed
 * in, or reused. It then gets its icon from the FileIconHelper and its text from the entry's name.
 * getEntry gives range-checked access by position.
 */
package com.nortator.filemanager.activityhelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.R;

import java.util.List;

/**
 * Grid cells of a file browser: the entry's icon and name.
 */
public class FileAdapter extends ArrayAdapter<FileEntry> {
	private final LayoutInflater inflater;
	private final int resource;
	private final FileIconHelper iconHelper;

	public FileAdapter(Context context, int resource, List<FileEntry> objects,
			FileListHelper listHelper, FileIconHelper iconHelper) {
		super(context, resource, objects);
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.iconHelper = iconHelper;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is. Its icon and text are both overwritten below, so
		// nothing from the entry it showed before stays visible.
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		FileEntry entry = getItem(position);
		iconHelper.setIcon(entry, (ImageView) view.findViewById(R.id.file_image));
		((TextView) view.findViewById(R.id.file_name)).setText(entry.name);
		return view;
	}

	/**
	 * The entry at a grid position, or null where the grid has none.
	 */
	public FileEntry getEntry(int position) {
		// With 3 entries, positions 0 to 2 return an entry, while 3 or -1 return null instead of
		// reaching getItem.
		return position >= 0 && position < getCount() ? getItem(position) : null;
	}
}
