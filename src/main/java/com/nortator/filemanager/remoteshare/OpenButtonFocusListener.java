package com.nortator.filemanager.remoteshare;

import android.view.View;

// Referenced classes of package com.nortator.filemanager.remoteshare:
//            RemoteShareActivity

class OpenButtonFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter.ViewHolder holder;
    final com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter adapter;

    OpenButtonFocusListener(com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter filelistadapter, com.nortator.filemanager.remoteshare.RemoteShareActivity.FileListAdapter.ViewHolder viewholder)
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
            holder.openFocus.setVisibility(0);
            adapter.activity.focusIndex = 0;
        } else
        {
            holder.openFocus.setVisibility(8);
        }
    }
}
