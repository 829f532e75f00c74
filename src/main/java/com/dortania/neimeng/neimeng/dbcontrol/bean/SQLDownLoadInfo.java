/*
 * One download task as a row of the SQLDownLoadInfo table, mapped by xUtils annotations.
 * DownLoadManager saves it with saveOrUpdate when a task is added, stopped or fails, and when a
 * response arrives. It deletes it once the file is finished or the task is removed. taskID is the
 * key the manager and the adapters use; _id is the table's own key.
 */
package com.dortania.neimeng.neimeng.dbcontrol.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 一个下载任务的记录，未完成的任务存在数据库里，重启后还在
 */
@Table(name = "SQLDownLoadInfo")
public class SQLDownLoadInfo {
    @Id(column = "_id")
    private int _id;
    @Column(column = "taskID")
    private String taskID;
    @Column(column = "url")
    private String url;
    @Column(column = "fileName")
    private String fileName;
    @Column(column = "imageUrl")
    private String imageUrl;
    /** 下载完成后的文件 */
    @Column(column = "filePath")
    private String filePath;
    /** 未完成的临时文件 */
    @Column(column = "tempPath")
    private String tempPath;
    /**
     * 0 until the first response. -1 while the server gives no length. At the end of a download it
     * becomes the received byte count.
     */
    @Column(column = "fileSize")
    private long fileSize;
    /**
     * Bytes already in the temp file. When the manager is created it resets this from the temp
     * file's length, not from the stored value.
     */
    @Column(column = "downloadSize")
    private long downloadSize;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
