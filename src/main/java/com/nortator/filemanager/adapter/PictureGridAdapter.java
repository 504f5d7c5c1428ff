/*
 * Fills a grid with the pictures of one folder through Universal Image Loader. getView builds a
 * file URL for each item, tags the cell's ImageView with it and asks the loader for a bitmap
 * scaled to 150 by 150; a PictureLoadListener sets the bitmap only if the tag still matches, so a
 * recycled cell keeps its latest picture. The display options built once in the constructor serve
 * every request.
 */
package com.nortator.filemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.filemanager.R;
import com.nortator.filemanager.model.FileAttributes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {
	
	private Context context;
	private List<FileAttributes> items = new ArrayList<FileAttributes>();
	private String folderPath;
	private DisplayImageOptions displayOptions;
    private ImageLoader loader = ImageLoader
            .getInstance();
	
	public PictureGridAdapter(Context context,String folderPath,List<FileAttributes> list) {
		this.context = context;
		this.items = list;
		this.folderPath = folderPath;
		// One drawable serves for loading, empty URIs and failures; results are cached in memory
		// and on disk, EXIF orientation is applied, and RGB_565 stores 2 bytes per pixel instead
		// of 4.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.file_pic_png)
        .showImageForEmptyUri(R.drawable.file_pic_png)
        .showImageOnFail(R.drawable.file_pic_png)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}

	public void setItems(List<FileAttributes> items) {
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
		PictureViewHolder holder;
		if(convertView == null) {
			holder = new PictureViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_gridview_item, null);
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else
			holder = (PictureViewHolder)convertView.getTag();
		FileAttributes item = items.get(position);
		// With RGB_565 a 150 by 150 bitmap takes 150 × 150 × 2 = 45000 bytes.
		ImageSize imageSize = new ImageSize(150, 150);
		
		String imageUrl = "file://" + folderPath
				+ File.separator + item.getPath();

		holder.iconView.setTag(imageUrl);
		// Each call gets a new listener holding this holder, so the result goes to the holder's
		// view once it passes the tag check.
		loader.loadImage(imageUrl, imageSize, displayOptions, 
		                new PictureLoadListener(this, holder));
		holder.nameView.setText(item.getName());
		return convertView;
	}
	
	class PictureViewHolder {
		ImageView iconView;
		TextView nameView;
	}

}
