/*
 * Persisted course record that the xUtils DbUtils annotations store in the table TongBuBean, with
 * one column per field. The annotated String Id identifies the course, and the int _id is the
 * table's separate primary key column. The full constructor fills every field except _id, while
 * the no-argument constructor leaves all fields at their defaults for the setters to fill.
 * CompleteFragment matches these rows by Id against cached CourseBean rows and lists a course when
 * its Passed equals 1.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TongBuBean")
public class TongBuBean {
    /**
     * Primary key column. No getter or setter exposes it, and both constructors leave it at 0.
     */
    @Id(column = "_id")
    private int _id;

    public TongBuBean() {
    }

    /**
     * Sets all thirteen business fields in parameter order. _id is not among the parameters.
     */
    public TongBuBean(String id, String name, String imageUrl, String courseText, String videoUrl, String modelId, String modelName, String teacher, int times, String videoSize, int passed, String addDate, String themeId) {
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
     * The course identifier as text, distinct from the numeric _id key. CompleteFragment calls
     * equals on it against CourseBean ids, so a row with a null Id would throw there.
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

    /**
     * 1 is the value CompleteFragment treats as passed. Any other value leaves the course out of
     * that list unless its play progress adds it.
     */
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
     * Each column name repeats its field name, so renaming a field alone does not change the
     * stored column.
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
     * Times and Passed are ints, so an unset value reads back as 0 rather than null.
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
