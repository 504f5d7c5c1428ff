package com.letv.android.client.upgrade.core.service;

import android.app.Dialog;
import android.content.Context;

import com.letv.android.client.upgrade.core.AppDownloadConfiguration;

/**
 * Stand-in for the LeTV upgrade library's download manager, which no registry serves and whose
 * upgrade server can't be reached. It keeps the configuration it is given and knows of no
 * upgrade: its upgrade check always reports none.
 */
public class a_2 {
    private static a_2 instance;
    private AppDownloadConfiguration configuration;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(AppDownloadConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Checks for a newer version of the app with this key and returns the dialog that offers it,
     * or null when there is none. The stand-in always returns null.
     */
    public Dialog checkUpgrade(Context context, String appKey, int checkType) {
        return null;
    }
}
