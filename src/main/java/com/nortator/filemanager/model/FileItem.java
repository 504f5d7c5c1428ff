/*
 * A plain holder with no logic: setters store values unchanged, getters return them, and unset
 * fields stay null or zero. Alias setters of one field overwrite each other, so the last call
 * wins.
 */
package com.nortator.filemanager.model;

/**
 * One row of the video table. Some columns have more than one accessor name (e.g. setSize and
 * setFileSize), all reading and writing the one field.
 */
public class FileItem {
    private String name;        // file_name
    private String path;        // file_path, relative to the volume root
    private long fileSize;      // file_size
    private long addDate;       // add_date
    private long modifyDate;    // modify_date
    private String parentPath;  // parent_path, the parent folder's name
    private String thumbnail;   // thumbnail

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFileName() { return name; }
    public void setFileName(String name) { this.name = name; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    /**
     * getFileSize and getSize read one field: setSize(500) makes both return 500.
     */
    public long getFileSize() { return fileSize; }
    public void setFileSize(long size) { this.fileSize = size; }
    public long getSize() { return fileSize; }
    public void setSize(long size) { this.fileSize = size; }

    public long getAddDate() { return addDate; }
    public void setAddDate(long time) { this.addDate = time; }
    public void setAddTime(long time) { this.addDate = time; }

    /**
     * The two getters and four setters all share modifyDate; after setModifyTime(7),
     * getModifiedTime() returns 7.
     */
    public long getModifiedTime() { return modifyDate; }
    public void setModifiedTime(long time) { this.modifyDate = time; }
    public long getModifyDate() { return modifyDate; }
    public void setModifyDate(long time) { this.modifyDate = time; }
    public void setModifyTime(long time) { this.modifyDate = time; }
    public void setLastModified(long time) { this.modifyDate = time; }

    public String getParentPath() { return parentPath; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
    public void setFolderName(String parentPath) { this.parentPath = parentPath; }
    public void setFolder(String parentPath) { this.parentPath = parentPath; }

    /**
     * getThumbnailPath and getThumbnail read the same field, as do their two setters.
     */
    public String getThumbnailPath() { return thumbnail; }
    public void setThumbnailPath(String thumbnail) { this.thumbnail = thumbnail; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
}
