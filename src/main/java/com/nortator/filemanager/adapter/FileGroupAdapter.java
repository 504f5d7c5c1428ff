/*
 * Lists groups, each a String array, with the string at index 1 as the row's name. Rows are
 * inflated once and reused through a holder in the view's tag; setGroups swaps the whole list and
 * asks the view to redraw.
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

import java.util.ArrayList;
import java.util.List;

public class FileGroupAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty default with the list it is given, which may be null;
	 * getCount covers that case.
	 */
	private List<String[]> groups = new ArrayList<String[]>();
	
	public FileGroupAdapter(Context context,List<String[]> groups){
		this.context = context;
		this.groups = groups;
	}
	
	public void setGroups(List<String[]> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileGroupViewHolder holder;
		if(convertView == null) {
			holder = new FileGroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.file_group_item, null);
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else
			holder = (FileGroupViewHolder)convertView.getTag();
		String[] item = groups.get(position);
		// Each array needs at least two elements, otherwise this read throws
		// ArrayIndexOutOfBoundsException.
		holder.nameView.setText(item[1]);
		return convertView;
	}
	
	class FileGroupViewHolder {
		ImageView iconView;
		TextView nameView;
	}
}
