package com.nortator.filemanager.remoteshare;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nortator.filemanager.R;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener
{

    final RemoteShareActivity activity;

    ItemSelectedListener(RemoteShareActivity remotesharefileactrivity)
    {
        super();
        activity = remotesharefileactrivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
    {
        activity.listPosition = i;
        TextView openButton = (TextView)view.findViewById(R.id.open);
        TextView deleteButton = (TextView)view.findViewById(R.id.delete);
        adapterview.setDescendantFocusability(0x40000);
        if(activity.focusIndex == 0)
        {
            openButton.requestFocus();
        } else
        {
            deleteButton.requestFocus();
        }
        
        openButton.setOnKeyListener(new OpenButtonKeyListener(this, adapterview));
        deleteButton.setOnKeyListener(new DeleteButtonKeyListener(this, adapterview));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview)
    {
        adapterview.setDescendantFocusability(0x20000);
    }
}
