/*
 * Shows the open button's focus highlight while it holds focus and sets the activity's focus index
 * to 0. ItemSelectedListener reads that index to put focus back on the open button when a row is
 * selected again.
 */
package com.nortator.filemanager.remoteshare;

import android.view.View;

class OpenButtonFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final RemoteShareActivity.FileListAdapter.ViewHolder holder;
    final RemoteShareActivity.FileListAdapter adapter;

    OpenButtonFocusListener(RemoteShareActivity.FileListAdapter adapter, RemoteShareActivity.FileListAdapter.ViewHolder holder)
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
            holder.openFocus.setVisibility(View.VISIBLE);
            adapter.activity.focusIndex = 0;
        } else
        {
            holder.openFocus.setVisibility(View.GONE);
        }
    }
}
