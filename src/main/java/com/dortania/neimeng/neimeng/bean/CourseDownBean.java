/*
 * Maps one row of the xUtils table CourseDownBean, holding descriptive text and links together
 * with three download fields: DownState, DownSize and DownProgress. The annotations tie each field
 * to the column of the same name, with _id as the primary key, and the accessors only copy values.
 * Unlike CourseBean, it stores VideoDownUri rather than VideoUri and has no AddTime, ModelName,
 * ProjectId or ModelId columns.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 学习课件
 */
@Table(name = "CourseDownBean")
public class CourseDownBean {
    /**
     * _id is the primary-key column and is kept apart from the String Id column; setting one never
     * changes the other.
     */
    @Id(column = "_id")
    private int _id;
    @Column(column = "Id")
    private String Id;
    @Column(column = "Name")
    private String Name;
    @Column(column = "CourseSize")
    private String CourseSize;
    @Column(column = "ImageUri")
    private String ImageUri;
    @Column(column = "VideoDownUri")
    private String VideoDownUri;
    @Column(column = "Teacher")
    private String Teacher;
    @Column(column = "AllTime")
    private String AllTime;
    @Column(column = "ContextText")
    private String ContextText;
    /**
     * DownState and DownProgress are ints, so a freshly constructed object reads 0 for both until
     * they are set. DownSize, like every other value column here, is a String that reads null
     * until set.
     */
    @Column(column = "DownState")
    private int DownState;
    @Column(column = "DownSize")
    private String DownSize;
    @Column(column = "DownProgress")
    private int DownProgress;


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCourseSize() {
        return CourseSize;
    }

    public void setCourseSize(String courseSize) {
        CourseSize = courseSize;
    }

    public String getImageUri() {
        return ImageUri;
    }

    public void setImageUri(String imageUri) {
        ImageUri = imageUri;
    }

    public String getVideoDownUri() {
        return VideoDownUri;
    }

    public void setVideoDownUri(String videoDownUri) {
        VideoDownUri = videoDownUri;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String teacher) {
        Teacher = teacher;
    }

    public String getAllTime() {
        return AllTime;
    }

    public void setAllTime(String allTime) {
        AllTime = allTime;
    }

    public String getContextText() {
        return ContextText;
    }

    public void setContextText(String contextText) {
        ContextText = contextText;
    }

    public int getDownState() {
        return DownState;
    }

    public void setDownState(int downState) {
        DownState = downState;
    }

    public String getDownSize() {
        return DownSize;
    }

    public void setDownSize(String downSize) {
        DownSize = downSize;
    }

    public int getDownProgress() {
        return DownProgress;
    }

    public void setDownProgress(int downProgress) {
        DownProgress = downProgress;
    }
}
