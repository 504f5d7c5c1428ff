/*
 * Fills a grid with the files of one folder, showing a thumbnail and name per cell. Each cell
 * first gets the file-type icon for its path, then BitmapCache either swaps in a cached bitmap at
 * once or loads one in the background and shows it only while the view's tag still holds that
 * path. Recycled cells are rebound through setItem, which reuses the holder's views with the new
 * item.
 */
package com.nortator.filemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.model.FileItem;
import com.nortator.filemanager.util.FileManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileThumbAdapter extends BaseAdapter {
	
	private Context context;
	private String folderPath;
	private List<FileItem> items = new ArrayList<FileItem>();
	private BitmapCache thumbCache;
	
	public FileThumbAdapter(Context context,String folderPath,List<FileItem> items){
		this.context = context;
		this.items = items;
		this.folderPath = folderPath;
		// Each adapter builds its own cache, so thumbnails are not shared between adapters and
		// each cache may hold up to a quarter of the heap.
		thumbCache = new BitmapCache();
	}
	
	public void setItems(List<FileItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItem item = items.get(position);
		FileThumbViewHolder holder;
		if(convertView == null) {
			holder = new FileThumbViewHolder(item);
			convertView = LayoutInflater.from(context).inflate(R.layout.file_gridview_item, null);
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_file_image);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_file_name);
			convertView.setTag(holder);
			holder.bind();
		}else {
			holder = (FileThumbViewHolder)convertView.getTag();
			holder.setItem(item);
		}
		return convertView;
	}
	
	class FileThumbViewHolder {
		ImageView iconView;
		TextView nameView;
		private FileItem item;
		
		public FileThumbViewHolder(FileItem item) {
			this.item = item;
		}
		
		public void bind() {
			String filePath = folderPath
					+ File.separator + item.getPath();
			// The type icon is the placeholder until a thumbnail arrives and stays if none is
			// found.
			FileManagerUtils.setFileIcon(iconView, filePath);
			nameView.setText(null);
			// Set before loading because the background task checks the tag before drawing.
			iconView.setTag(filePath);
			thumbCache.loadImage(filePath,iconView);
			nameView.setText(item.getName());
		}
		
		public void setItem(FileItem item) {
			this.item = item;
			bind();
		}
	}
}
