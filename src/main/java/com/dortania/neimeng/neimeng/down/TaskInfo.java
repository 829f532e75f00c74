/*
 * A plain snapshot of one task for a list row. It is filled by DownLoadManager.getAllTask and
 * updated by the download adapter's listener; changing it does not affect the manager.
 */
package com.dortania.neimeng.neimeng.down;

/**
 * What one row of the download list shows about a task.
 */
public class TaskInfo {
    private String taskID;
    private String fileName;
    private String imageurl;
    private long fileSize;
    private long downFileSize;
    private boolean isOnDownloading;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public boolean isOnDownloading() {
        return isOnDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        isOnDownloading = onDownloading;
    }

    /** 下载进度，0-100 */
    public int getProgress() {
        // Integer division rounds down: 3,000 of 4,000 bytes gives 75. A size of 0, or the -1 used
        // for an unknown length, gives 0.
        return fileSize <= 0 ? 0 : (int) (downFileSize * 100 / fileSize);
    }
}
