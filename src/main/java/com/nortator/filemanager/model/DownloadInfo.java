package com.nortator.filemanager.model;

/**
 * One row of the audio table. Some columns have more than one accessor name (e.g. setSize and
 * setFileSize), all reading and writing the one field.
 */
public class DownloadInfo {
    private String name;        // file_name
    private String path;        // file_path, relative to the volume root
    private String parentPath;  // parent_path, the parent folder's name
    private long addDate;       // add_date
    private long modifyDate;    // modify_date
    private long fileSize;      // file_size
    private long duration;      // duration
    private String album;       // album
    private String year;        // year
    private String singer;      // singer

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFileName() { return name; }
    public void setFileName(String name) { this.name = name; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    public String getParentPath() { return parentPath; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
    public void setFolderName(String parentPath) { this.parentPath = parentPath; }
    public void setFolder(String parentPath) { this.parentPath = parentPath; }

    public long getAddDate() { return addDate; }
    public void setAddDate(long time) { this.addDate = time; }
    public void setAddTime(long time) { this.addDate = time; }

    public long getModifyDate() { return modifyDate; }
    public void setModifyDate(long time) { this.modifyDate = time; }
    public void setModifyTime(long time) { this.modifyDate = time; }
    public void setLastModified(long time) { this.modifyDate = time; }

    public long getFileSize() { return fileSize; }
    public void setFileSize(long size) { this.fileSize = size; }
    public void setSize(long size) { this.fileSize = size; }

    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }

    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }

    public String getSinger() { return singer; }
    public void setSinger(String singer) { this.singer = singer; }
}
