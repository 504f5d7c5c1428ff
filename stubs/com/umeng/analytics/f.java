package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's two set-up calls that MainActivity makes under the short
 * name f: d(Context) and e(boolean). They have nothing to set up here. The screens' page and event
 * reports go to MobclickAgent.
 */
public class f {
    public static void d(Context context) {
    }

    public static void e(boolean enabled) {
    }
}
