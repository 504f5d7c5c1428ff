package com.nortator.filemanager.remoteshare;

import android.view.View;

// Referenced classes of package com.nortator.filemanager.remoteshare:
//            RemoteShareActivity

class DeleteButtonFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter.ViewHolder holder;
    final com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter adapter;

    DeleteButtonFocusListener(com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter filelistadapter, com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter.ViewHolder viewholder)
    {
        super();
        adapter = filelistadapter;
        holder = viewholder;
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        if(flag)
        {
            holder.deleteFocus.setVisibility(0);
            adapter.activity.focusIndex = 1;
        } else
        {
            holder.deleteFocus.setVisibility(8);
        }
    }
}
