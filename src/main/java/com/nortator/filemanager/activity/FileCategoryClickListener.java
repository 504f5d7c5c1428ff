/*
 * Maps the clicked view's id to a file category through the activity's static button map and
 * selects that category. Ids absent from the map do nothing. Every category except Favorite also
 * turns on the options menu.
 */
package com.nortator.filemanager.activity;

import android.view.View;

import com.nortator.filemanager.activityhelper.FileCategoryHelper.FileCategory;

class FileCategoryClickListener implements View.OnClickListener {

    final FileCategoryActivity activity;

    FileCategoryClickListener(FileCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileCategory f = FileCategoryActivity.buttonCategoryMap.get(v.getId());
        if (f != null) {
            FileCategoryActivity.onCategorySelected(activity, f);
            if (f != FileCategory.Favorite) {
                activity.setHasOptionsMenu(true);
            }
        }
    }

}
