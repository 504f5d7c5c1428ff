package com.letv.android.client.upgrade.utils;

import android.os.Environment;

/**
 * Stand-in for the LeTV upgrade library's constants, which no registry serves: v is the default
 * download folder on the SD card.
 */
public class a_2 {
    public static String v = Environment.getExternalStorageDirectory().getPath() + "/upgrade";
}
