package com.nortator.filemanager.model;

/**
 * A running application as MemoryUtils lists it: its package, its label and the memory it uses
 * in KB, which AppListLoadRunnable adds up.
 */
public class AppItem {
    private final String packageName;
    private final String label;
    private final long memoryKb;

    public AppItem(String packageName, String label, long memoryKb) {
        this.packageName = packageName;
        this.label = label;
        this.memoryKb = memoryKb;
    }

    public String getPackageName() { return packageName; }
    public String getLabel() { return label; }
    public long getMemoryKb() { return memoryKb; }
}
