/*
 * Receives focus changes and ignores them, because the callback body is empty.
 */
package com.nortator.filemanager.activity;

import android.view.View;

class FileAllFocusListener implements View.OnFocusChangeListener {

    final FileAllActivity activity;

    FileAllFocusListener(FileAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

}
