/*
 * Maps a row of the xUtils table RecommendedBean, using the same column names as PoliticalBean but
 * typing ModelName as Object. _id is the primary key. The other fields are set either through
 * setters after the no-argument constructor or all at once by the thirteen-argument constructor.
 * Times and Passed are ints, so they read 0 until set.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 推荐学习
 */
@Table(name = "RecommendedBean")
public class RecommendedBean {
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
    /**
     * Typed Object, so getModelName returns whatever was set, and callers must cast it or call
     * toString.
     */
    @Column(column = "ModelName")
    private Object ModelName;
    @Column(column = "Teacher")
    private String Teacher;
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
     * Needed explicitly because the thirteen-argument constructor removes Java's implicit default
     * one; building an empty bean and filling it by setters relies on it.
     */
    public RecommendedBean() {
        super();
    }

    /**
     * Parameter order differs from PoliticalBean's constructor: courseText precedes imageUrl, and
     * times (int, eighth) comes before teacher (String, ninth). Passing arguments in
     * PoliticalBean's order therefore silently swaps CourseText and ImageUrl, and fails to compile
     * at the eighth argument.
     */
    public RecommendedBean(String id, String name, String courseText, String imageUrl, String videoUrl, String modelId,
                           Object modelName, int times, String teacher, String videoSize,
                           int passed, String addDate, String themeId) {
        Id = id;
        Name = name;
        CourseText = courseText;
        ImageUrl = imageUrl;
        VideoUrl = videoUrl;
        ModelId = modelId;
        ModelName = modelName;
        Times = times;
        Teacher = teacher;
        VideoSize = videoSize;
        Passed = passed;
        AddDate = addDate;
        ThemeId = themeId;
    }

    public String getId() {
        return Id;
    }

    /**
     * this. is needed because the parameter shares the field's name; a bare Id = Id would leave
     * the field unchanged.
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

    public Object getModelName() {
        return ModelName;
    }

    public void setModelName(Object ModelName) {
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
