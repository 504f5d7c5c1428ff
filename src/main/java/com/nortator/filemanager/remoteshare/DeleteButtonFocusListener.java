/*
 * Shows the delete button's focus highlight while it holds focus and sets the activity's focus
 * index to 1. ItemSelectedListener reads that index to put focus back on the delete button when a
 * row is selected again.
 */
package com.nortator.filemanager.remoteshare;

import android.view.View;

class DeleteButtonFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final RemoteShareActivity.FileListAdapter.ViewHolder holder;
    final RemoteShareActivity.FileListAdapter adapter;

    DeleteButtonFocusListener(RemoteShareActivity.FileListAdapter adapter, RemoteShareActivity.FileListAdapter.ViewHolder holder)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
        {
            holder.deleteFocus.setVisibility(View.VISIBLE);
            adapter.activity.focusIndex = 1;
        } else
        {
            holder.deleteFocus.setVisibility(View.GONE);
        }
    }
}
