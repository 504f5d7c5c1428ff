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

/**
 * List of groups, each a String array, of which only element 1 is shown.
 */
public class FileGroupAdapter extends BaseAdapter {
	private Context context;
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
	public Object getItem(int arg0) {
		return groups.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		FileGroupViewHolder holder;
		if(arg1 == null) {
			holder = new FileGroupViewHolder();
			arg1 = LayoutInflater.from(context).inflate(R.layout.file_group_item, null);
			// getView never sets this icon, so every row keeps the image from the layout.
			holder.iconView = (ImageView)arg1.findViewById(R.id.iv_icon);
			holder.nameView = (TextView)arg1.findViewById(R.id.tv_name);
			arg1.setTag(holder);
		}else
			holder = (FileGroupViewHolder)arg1.getTag();
		// Each entry needs at least two elements. A shorter array throws
		// ArrayIndexOutOfBoundsException.
		String[] item = groups.get(arg0);
		holder.nameView.setText(item[1]);
		return arg1;
	}
	
	class FileGroupViewHolder {
		ImageView iconView;
		TextView nameView;
	}
}
