/*
 * Maps a row of the xUtils table PoliticalBean, with _id as the primary key and every other field
 * tied to the column named in its annotation. Objects come either from the no-argument constructor
 * plus setters, or from the thirteen-argument constructor, which fills every column but _id. Times
 * and Passed are ints, and the remaining value columns are Strings.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 政治学习
 */
@Table(name = "PoliticalBean")
public class PoliticalBean {
    @Id(column = "_id")
    private int _id;
    @Column(column = "Id")
    private String Id;
    @Column(column = "Name")
    private String Name;
    @Column(column = "CourseText")
    private String CourseText;
    @Column(column = "ImageUrl")
    private String ImageUrl;
    @Column(column = "VideoUrl")
    private String VideoUrl;
    @Column(column = "ModelId")
    private String ModelId;
    @Column(column = "ModelName")
    private String ModelName;
    @Column(column = "Teacher")
    private String Teacher;
    /**
     * Times is an int here, so an unset value reads 0, unlike DetailsBean, where Times is a
     * String.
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

    /**
     * Kept because declaring the thirteen-argument constructor removes Java's implicit default
     * one; creating an empty bean and filling it through setters depends on it.
     */
    public PoliticalBean() {
        super();
    }

    /**
     * Argument order differs from field order: imageUrl comes before courseText. A call written
     * against the field list, e.g. (id, name, text, image, ...), stores the text in ImageUrl and
     * the image link in CourseText without any compile error.
     */
    public PoliticalBean(String id, String name, String imageUrl, String courseText,
                         String videoUrl, String modelId, String modelName, String teacher,
                         int times, String videoSize, int passed, String addDate, String themeId) {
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

    public String getId() {
        return Id;
    }

    /**
     * The parameter has the field's name, so this. is required; without it the assignment would
     * only set the parameter to itself.
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCourseText() {
        return CourseText;
    }

    public void setCourseText(String CourseText) {
        this.CourseText = CourseText;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String VideoUrl) {
        this.VideoUrl = VideoUrl;
    }

    public String getModelId() {
        return ModelId;
    }

    public void setModelId(String ModelId) {
        this.ModelId = ModelId;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String Teacher) {
        this.Teacher = Teacher;
    }

    public int getTimes() {
        return Times;
    }

    public void setTimes(int Times) {
        this.Times = Times;
    }

    public String getVideoSize() {
        return VideoSize;
    }

    public void setVideoSize(String VideoSize) {
        this.VideoSize = VideoSize;
    }

    public int getPassed() {
        return Passed;
    }

    public void setPassed(int Passed) {
        this.Passed = Passed;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getThemeId() {
        return ThemeId;
    }

    public void setThemeId(String ThemeId) {
        this.ThemeId = ThemeId;
    }
}
