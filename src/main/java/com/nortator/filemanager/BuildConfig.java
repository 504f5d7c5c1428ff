package com.nortator.filemanager;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
