package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK under the short names some screens call it by; each call
 * hands on to the MobclickAgent stand-in. d(Context) and e(boolean) are set-up calls that have
 * nothing to set up here.
 */
public class f {
    public static void a(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void b(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void b(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void e(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    public static void d(Context context) {
    }

    public static void e(boolean enabled) {
    }
}
