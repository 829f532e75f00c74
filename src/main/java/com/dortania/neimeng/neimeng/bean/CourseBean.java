/*
 * Maps one row of the xUtils table CourseBean onto a plain object. The @Table name picks the
 * table, @Id marks _id as the primary-key column, and each @Column ties a field to the column
 * named in its attribute. The database layer finds the columns through these annotations, while
 * the rest of the app goes through the getters and setters, which only copy values in and out.
 * Every value except _id is a String, including times and sizes, so any arithmetic on them needs
 * parsing by the caller.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 学习课件
 */
@Table(name = "CourseBean")
public class CourseBean {
    /**
     * _id is the table's primary key and is separate from the String Id column below; nothing in
     * this class links the two values.
     */
    @Id(column = "_id")
    private int _id;
    /**
     * The strings given as column are the stored column names. Renaming a field leaves its column
     * unchanged, but editing an attribute points the field at a different column in existing
     * databases.
     */
    @Column(column = "Id")
    private String Id;
    @Column(column = "Name")
    private String Name;
    @Column(column = "ContextText")
    private String ContextText;
    @Column(column = "ImageUri")
    private String ImageUri;
    @Column(column = "VideoUri")
    private String VideoUri;
    @Column(column = "AllTime")
    private String AllTime;
    @Column(column = "Teacher")
    private String Teacher;
    @Column(column = "CourseSize")
    private String CourseSize;
    @Column(column = "AddTime")
    private String AddTime;
    /**
     * Stored under the column name ModelName, whereas the matching field in MainCourseBean uses
     * the column Model.
     */
    @Column(column = "ModelName")
    private String ModelName;
    @Column(column = "ProjectId")
    private String ProjectId;
    @Column(column = "ModelId")
    private String ModelId;


    public String getModelId() {
        return ModelId;
    }

    public void setModelId(String modelId) {
        ModelId = modelId;
    }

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

    public String getContextText() {
        return ContextText;
    }

    public void setContextText(String contextText) {
        ContextText = contextText;
    }

    public String getImageUri() {
        return ImageUri;
    }

    public void setImageUri(String imageUri) {
        ImageUri = imageUri;
    }

    public String getVideoUri() {
        return VideoUri;
    }

    public void setVideoUri(String videoUri) {
        VideoUri = videoUri;
    }

    public String getAllTime() {
        return AllTime;
    }

    public void setAllTime(String allTime) {
        AllTime = allTime;
    }

    public String getCourseSize() {
        return CourseSize;
    }

    public void setCourseSize(String courseSize) {
        CourseSize = courseSize;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String teacher) {
        Teacher = teacher;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }
}
