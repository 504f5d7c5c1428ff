package com.nortator.filemanager.model;

/**
 * One row of the audio table. Every accessor name of a column reads and writes one field, e.g.
 * setPath and getUrl are both file_path, setSize and getStartTime are both file_size.
 */
public class DownloadInfo {
    private String name;        // file_name
    private String url;         // file_path, relative to the volume root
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

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setPath(String url) { this.url = url; }

    public String getSavePath() { return parentPath; }
    public void setSavePath(String parentPath) { this.parentPath = parentPath; }
    public String getParentPath() { return parentPath; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
    public void setFolderName(String parentPath) { this.parentPath = parentPath; }
    public void setFolder(String parentPath) { this.parentPath = parentPath; }

    public long getTotalBytes() { return addDate; }
    public void setTotalBytes(long time) { this.addDate = time; }
    public long getAddDate() { return addDate; }
    public void setAddDate(long time) { this.addDate = time; }
    public void setAddTime(long time) { this.addDate = time; }

    public long getDownloadedBytes() { return modifyDate; }
    public void setDownloadedBytes(long time) { this.modifyDate = time; }
    public long getModifyDate() { return modifyDate; }
    public void setModifyDate(long time) { this.modifyDate = time; }
    public void setModifyTime(long time) { this.modifyDate = time; }
    public void setLastModified(long time) { this.modifyDate = time; }

    public long getStartTime() { return fileSize; }
    public void setStartTime(long size) { this.fileSize = size; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long size) { this.fileSize = size; }
    public void setSize(long size) { this.fileSize = size; }

    public long getEndTime() { return duration; }
    public void setEndTime(long duration) { this.duration = duration; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    public String getStatus() { return album; }
    public void setStatus(String album) { this.album = album; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }

    public String getErrorMessage() { return year; }
    public void setErrorMessage(String year) { this.year = year; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }

    public String getThumbnail() { return singer; }
    public void setThumbnail(String singer) { this.singer = singer; }
    public String getSinger() { return singer; }
    public void setSinger(String singer) { this.singer = singer; }
}
