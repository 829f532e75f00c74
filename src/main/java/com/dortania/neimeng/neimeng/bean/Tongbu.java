/*
 * Has the same fields, constructor order and column names as TongBuBean, but the Table annotation
 * maps it to its own table, Tongbu. Objects saved through this type are therefore kept apart from
 * TongBuBean rows. The full constructor fills every field except _id, while the empty one leaves
 * all fields at their defaults so the setters can fill them.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Tongbu")
public class Tongbu {

    /**
     * Numeric primary key column. No accessor reads or writes it, and both constructors leave it
     * at 0.
     */
    @Id(column = "_id")
    private int _id;

    public Tongbu() {
    }

    /**
     * Takes the thirteen business fields in the same order as TongBuBean's constructor, so both
     * types can be filled from one argument list.
     */
    public Tongbu(String id, String name, String imageUrl, String courseText, String videoUrl, String modelId, String modelName, String teacher, int times, String videoSize, int passed, String addDate, String themeId) {
        Id = id;
        Name = name;
        ImageUrl = imageUrl;
        CourseText = courseText;
        VideoUrl = videoUrl;
        ModelId = modelId;
        ModelName = modelName;
        Teacher = teacher;
        Times = times;
        VideoSize = videoSize;
        Passed = passed;
        AddDate = addDate;
        ThemeId = themeId;
    }

    /**
     * String course identifier, separate from _id. equals on it compares text, so "7" and "07"
     * count as different courses.
     */
    @Column(column = "Id")
    private String Id;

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

    public String getCourseText() {
        return CourseText;
    }

    public void setCourseText(String courseText) {
        CourseText = courseText;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getModelId() {
        return ModelId;
    }

    public void setModelId(String modelId) {
        ModelId = modelId;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String teacher) {
        Teacher = teacher;
    }

    public int getTimes() {
        return Times;
    }

    public void setTimes(int times) {
        Times = times;
    }

    public String getVideoSize() {
        return VideoSize;
    }

    public void setVideoSize(String videoSize) {
        VideoSize = videoSize;
    }

    public int getPassed() {
        return Passed;
    }

    public void setPassed(int passed) {
        Passed = passed;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getThemeId() {
        return ThemeId;
    }

    public void setThemeId(String themeId) {
        ThemeId = themeId;
    }

    /**
     * Each column annotation repeats the field name exactly. A stored column changes only if its
     * annotation changes.
     */
    @Column(column = "Name")
    private String Name;
    @Column(column = "ImageUrl")
    private String ImageUrl;
    @Column(column = "CourseText")
    private String CourseText;
    @Column(column = "VideoUrl")
    private String VideoUrl;
    @Column(column = "ModelId")
    private String ModelId;
    @Column(column = "ModelName")
    private String ModelName;
    @Column(column = "Teacher")
    private String Teacher;

    /**
     * Times and Passed are primitive ints, so a missing value reads back as 0 rather than null.
     */
    @Column(column = "Times")
    private int Times;
    @Column(column = "VideoSize")
    private String VideoSize;

    @Column(column = "Passed")
    private int Passed;
    @Column(column = "AddDate")
    private String AddDate;
    @Column(column = "ThemeId")
    private String ThemeId;
}
