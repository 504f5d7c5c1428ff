/*
 * Fills a grid with APK files, each cell showing the package icon, app name, formatted size and a
 * state badge from FileManagerUtils.compareApkVersion. getView inflates a cell once and keeps an
 * ApkViewHolder in its tag, so recycled cells are rebound through setItem and bind. Icons come
 * from one ImageCache, which loads them off the main thread and checks the view's tag before
 * showing, so a late result never lands on a cell rebound to another file.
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
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.util.FileManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkGridAdapter extends BaseAdapter {
	private Context context;
	private List<FileInfo> items = new ArrayList<FileInfo>();
	/**
	 * One cache per adapter, shared by every holder, so icons stay cached across scrolling while
	 * the adapter lives.
	 */
	private ImageCache imageCache;
	
	public ApkGridAdapter(Context context,List<FileInfo> items){
		this.context = context;
		this.items = items;
		imageCache = new ImageCache();
	}
	
	public void setItems(List<FileInfo> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero cells, so getItem and getView are never reached with it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and shift whenever setItems
		// swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileInfo item = items.get(position);
		ApkViewHolder holder;
		if(convertView == null) {
			holder = new ApkViewHolder(item);
			convertView = LayoutInflater.from(context).inflate(R.layout.apk_gridview_item, null);
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_category_item_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_category_item_name);
			holder.stateView = (ImageView)convertView.findViewById(R.id.iv_apk_state);
			holder.sizeView = (TextView)convertView.findViewById(R.id.tv_category_item_size);
			convertView.setTag(holder);
			holder.bind();
		} else {
			holder = (ApkViewHolder)convertView.getTag();
			holder.setItem(item);
		}
		return convertView;
	}
	
	class ApkViewHolder {
		ImageView iconView;
		TextView nameView;
		ImageView stateView;
		TextView sizeView;
		private FileInfo item;
		
		public ApkViewHolder(FileInfo item) {
			this.item = item;
		}
		
		public void bind() {
			// Resetting every view first keeps a recycled cell from showing the previous APK's
			// name, badge or size while the new icon loads; the badge is made visible again
			// because case 4 hides it.
			iconView.setImageResource(R.drawable.file_apk_icon);
			nameView.setText(null);
			stateView.setImageDrawable(null);
			stateView.setVisibility(View.VISIBLE);
			sizeView.setText(null);
			// For example, label "/sdcard" and path "app.apk" give "/sdcard/app.apk" when the
			// separator is "/".
			String filePath = item.getLabel() + File.separator + item.getPath();
			// The tag is set before loadImage because the load task compares it with its own path
			// before drawing.
			iconView.setTag(filePath);
			imageCache.loadImage(filePath, iconView);
			nameView.setText(item.getAppName());
			sizeView.setText(FileManagerUtils.formatFileSize(item.getSize()));
			// state of the apk: 0-3 pick the state badge, 4 means the file is missing
			int state = FileManagerUtils.compareApkVersion(context, filePath);
			switch(state) {
			case 0:
				stateView.setImageResource(R.drawable.not_installed_bg);
				sizeView.setVisibility(View.VISIBLE);
				break;
			case 1:
				stateView.setImageResource(R.drawable.installed_bg);
				sizeView.setVisibility(View.VISIBLE);
				break;
			case 2:
				stateView.setImageResource(R.drawable.new_bg);
				sizeView.setVisibility(View.VISIBLE);
				break;
			case 3:
				stateView.setImageResource(R.drawable.old_bg);
				sizeView.setVisibility(View.VISIBLE);
				break;
			case 4:
				// A missing file shows a message in the size slot instead of a badge; any value
				// outside 0 to 4 leaves the badge empty but visible.
				stateView.setVisibility(View.GONE);
				sizeView.setText(context.getString(R.string.file_not_found));
				break;
			}
		}
		
		public void setItem(FileInfo item) {
			this.item = item;
			bind();
		}
	}
}
