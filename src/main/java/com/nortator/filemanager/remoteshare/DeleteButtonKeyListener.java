package com.nortator.filemanager.remoteshare;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

// Referenced classes of package com.nortator.filemanager.remoteshare:
//            RemoteShareActivity, ItemSelectedListener

class DeleteButtonKeyListener
    implements android.view.View.OnKeyListener
{

    final ItemSelectedListener holder;
    final AdapterView view;

    DeleteButtonKeyListener(ItemSelectedListener itemselectedlistener, AdapterView adapterview)
    {
        super();
        holder = itemselectedlistener;
        view = adapterview;
    }

    @Override
    public boolean onKey(View view1, int keycode, KeyEvent keyevent)
    {
        if(keyevent.getAction() == 0) {
            switch(keycode) {
            case 19: // '\023'
                AdapterView adapterview = view;
                adapterview.setDescendantFocusability(0x20000);
                ListView listview = holder.activity.listView;
                int i;
                if(holder.activity.listPosition - 1 > 0)
                    i = holder.activity.listPosition - 1;
                else
                    i = 0;
                listview.setSelection(i);
                break;
            case 20: // '\024'
                AdapterView adapterview1 = view;
                adapterview1.setDescendantFocusability(0x20000);
                holder.activity.listView.setSelection(1 + holder.activity.listPosition);
                break;
            case 21: // '\025'
                holder.activity.focusIndex = 0;
                holder.activity.adapter.notifyDataSetChanged();
                break;
            }
        }
        return false;
    }
}
