package com.nortator.filemanager.upgrade;

import android.app.Dialog;
import android.content.Context;

import com.letv.android.client.upgrade.core.service.a_2;
import com.nortator.filemanager.util.FileManagerUtils;

/**
 * Asks the upgrade library whether a newer version of the app (by its UPDATE_APPKEY) exists, and
 * shows the upgrade dialog the library gives when one does.
 */
public class UpgradeChecker {
	private final Context context;
	private Dialog dialog;

	public UpgradeChecker(Context context) {
		this.context = context;
	}

	/** checkType 1 is the automatic check at start-up. */
	public void checkUpgrade(int checkType) {
		String appKey = FileManagerUtils.getMetaDataString(context, "UPDATE_APPKEY");
		dialog = a_2.a(context).checkUpgrade(context, appKey, checkType);
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
