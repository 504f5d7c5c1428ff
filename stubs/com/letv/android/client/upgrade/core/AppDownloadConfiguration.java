package com.letv.android.client.upgrade.core;

import android.content.Context;

/**
 * Stand-in for the LeTV upgrade/download library's configuration, which no registry serves. It
 * only keeps what the application configures.
 */
public class AppDownloadConfiguration {
    /** How progress and state are reported. */
    public enum b { BROADCAST }

    /** How the download service runs. */
    public enum c { LOCALSERVICE }

    /** When the download record is written. */
    public enum a_2 { START_ADD_TO_DB }

    private final ConfigurationBuild settings;

    AppDownloadConfiguration(ConfigurationBuild settings) {
        this.settings = settings;
    }

    public static class ConfigurationBuild {
        private int maxTasks;
        private int threads;
        private int maxSize;
        private String listKey;
        private String downloadDir;
        private b notifyMode;
        private c serviceMode;
        private a_2 recordMode;

        public ConfigurationBuild(Context context) {
        }

        public ConfigurationBuild a(int maxTasks) { this.maxTasks = maxTasks; return this; }
        public ConfigurationBuild b(int threads) { this.threads = threads; return this; }
        public ConfigurationBuild c(int maxSize) { this.maxSize = maxSize; return this; }
        public ConfigurationBuild a(String listKey) { this.listKey = listKey; return this; }
        public ConfigurationBuild b(String downloadDir) { this.downloadDir = downloadDir; return this; }
        public ConfigurationBuild a(b notifyMode) { this.notifyMode = notifyMode; return this; }
        public ConfigurationBuild a(c serviceMode) { this.serviceMode = serviceMode; return this; }
        public ConfigurationBuild a(a_2 recordMode) { this.recordMode = recordMode; return this; }

        public AppDownloadConfiguration a() {
            return new AppDownloadConfiguration(this);
        }
    }
}
