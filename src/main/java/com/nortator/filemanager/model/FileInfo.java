/*
 * Holds the values of one apk entry as plain fields, with no checks, copying or conversion. A
 * getter returns whatever the last setter of that field stored, and an unset field stays null or
 * zero. Where a column has several setters, they all write one field, so whichever is called last
 * decides the value.
 */
package com.nortator.filemanager.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the apk table. Some columns have two accessor names (e.g. setName and setFileName),
 * both reading and writing the one field.
 */
public class FileInfo {
    private String name;         // file_name
    private String path;         // file_path, relative to the volume root
    private long size;           // file_size
    private long addDate;        // add_date
    private long modifyDate;     // modify_date
    private String appName;      // app_name
    private String packageName;  // package_name
    private String thumbnail;    // thumbnail
    /**
     * versionCode is an int, while size and both dates are longs.
     */
    private int versionCode;     // version_code
    private String versionName;  // version_name
    private String label;        // volume root, not stored
    private Drawable icon;       // not stored

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFileName() { return name; }
    public void setFileName(String name) { this.name = name; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    /**
     * getSize and getFileSize read the same field: after setFileSize(2048), getSize() also returns
     * 2048.
     */
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getFileSize() { return size; }
    public void setFileSize(long size) { this.size = size; }

    /**
     * addDate has two setters and modifyDate has three, but each has only one getter.
     */
    public long getAddDate() { return addDate; }
    public void setAddDate(long time) { this.addDate = time; }
    public void setAddTime(long time) { this.addDate = time; }

    public long getModifyDate() { return modifyDate; }
    public void setModifyDate(long time) { this.modifyDate = time; }
    public void setModifyTime(long time) { this.modifyDate = time; }
    public void setLastModified(long time) { this.modifyDate = time; }

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }

    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }

    /**
     * Nothing here combines label with path, so getPath gives only the part relative to the root,
     * never a full path.
     */
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    /**
     * The Drawable reference is stored as given.
     */
    public void setIcon(Drawable icon) { this.icon = icon; }
}
