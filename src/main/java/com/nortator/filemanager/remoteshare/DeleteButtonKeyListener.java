/*
 * Handles D-pad key presses on a row's delete button. Up and down move the list selection one row;
 * left sets the focus index to open and refreshes the adapter. It returns false in every case, so
 * the key still goes on to default handling.
 */
package com.nortator.filemanager.remoteshare;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

class DeleteButtonKeyListener
    implements android.view.View.OnKeyListener
{

    final ItemSelectedListener selectionListener;
    final AdapterView adapterView;

    DeleteButtonKeyListener(ItemSelectedListener selectionListener, AdapterView adapterView)
    {
        super();
        this.selectionListener = selectionListener;
        this.adapterView = adapterView;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // FOCUS_BEFORE_DESCENDANTS lets the list take focus ahead of the row's buttons so
                // the selection can move; onItemSelected then switches back and focuses a button.
                adapterView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                ListView listview = selectionListener.activity.listView;
                int i;
                // Clamps at 0: from position 3 the selection goes to 2, and from 1 or 0 it goes to
                // 0.
                if(selectionListener.activity.listPosition - 1 > 0)
                    i = selectionListener.activity.listPosition - 1;
                else
                    i = 0;
                listview.setSelection(i);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                adapterView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                selectionListener.activity.listView.setSelection(1 + selectionListener.activity.listPosition);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                selectionListener.activity.focusIndex = 0;
                selectionListener.activity.adapter.notifyDataSetChanged();
                break;
            }
        }
        return false;
    }
}
