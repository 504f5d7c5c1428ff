/*
 * Fills a grid with download entries, each cell showing a picture and the entry name. For each
 * cell it asks FileManagerUtils.getAlbumArt for an art file under folderPath; when that file
 * exists and decodes, the bitmap becomes the icon, and in every other case setFileIcon picks an
 * icon from the entry name. Views are inflated once per cell and reused through a FileViewHolder
 * kept in the view's tag.
 */
package com.nortator.filemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.util.FileManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileGridAdapter extends BaseAdapter {
	private Context context;
	private String folderPath;
	private List<DownloadInfo> items = new ArrayList<DownloadInfo>();
	
	public FileGridAdapter(Context context,String folderPath,List<DownloadInfo> items){
		this.context = context;
		this.items = items;
		this.folderPath = folderPath;
	}
	
	public void setItems(List<DownloadInfo> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero cells, so getView and getItem are not reached with it.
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
		FileViewHolder holder;
		if(convertView == null) {
			holder = new FileViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.file_gridview_item, null);
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_file_image);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_file_name);
			convertView.setTag(holder);
		}else
			holder = (FileViewHolder)convertView.getTag();
		// The item is read after the holder is settled, so new and recycled cells go through the
		// same binding below.
		DownloadInfo item = items.get(position);
		// The path is folderPath plus the separator plus the item's path. A null result means there
		// is no art, so the icon is picked by name.
		String artPath = FileManagerUtils.getAlbumArt(context, folderPath + File.separator + item.getPath());
		if (artPath == null) {
			FileManagerUtils.setFileIcon(holder.iconView, item.getName());
		} else {
			File file = new File(artPath);
			if (file != null && file.exists()) {
				// Decoding runs on the calling thread with no cache, each time the cell is bound;
				// a file that cannot be decoded yields null and falls back to the name-based icon.
				Bitmap bmp = BitmapFactory.decodeFile(artPath);
				if (bmp != null) {
					holder.iconView.setImageDrawable(new BitmapDrawable(bmp));
				} else {
					FileManagerUtils.setFileIcon(holder.iconView, item.getName());
				}
			} else {
				FileManagerUtils.setFileIcon(holder.iconView, item.getName());
			}
		}
		holder.nameView.setText(item.getName());
		return convertView;
	}
	
	class FileViewHolder {
		ImageView iconView;
		TextView nameView;
	}
}
