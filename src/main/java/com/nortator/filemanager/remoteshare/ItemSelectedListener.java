/*
 * Keeps keyboard focus on a button inside the selected list row. On each selection it records the
 * position, lets the row's children take focus and focuses the open or delete button according to
 * the activity's focus index. It also attaches fresh key listeners to both buttons.
 */
package com.nortator.filemanager.remoteshare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nortator.filemanager.R;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener
{

    final RemoteShareActivity activity;

    ItemSelectedListener(RemoteShareActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id)
    {
        activity.listPosition = position;
        TextView openButton = (TextView)view.findViewById(R.id.open);
        TextView deleteButton = (TextView)view.findViewById(R.id.delete);
        // FOCUS_AFTER_DESCENDANTS lets the row's buttons receive focus; the key listeners switch
        // back before they move the selection.
        adapterview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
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
        adapterview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }
}
