/*
 * Maps a row of the xUtils table DetailsBean, with _id as the primary key and every other field
 * tied to the column named in its annotation. Objects come either from the no-argument constructor
 * followed by setters, or from the eleven-argument constructor, which fills every column except
 * _id in one call.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "DetailsBean")
public class DetailsBean {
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
     * Typed Object, so getModelName hands back whatever was set, and callers must cast it or call
     * toString.
     */
    @Column(column = "ModelName")
    private Object ModelName;
    @Column(column = "Teacher")
    private String Teacher;
    /**
     * Times is a String here, whereas PoliticalBean and RecommendedBean hold Times as an int.
     */
    @Column(column = "Times")
    private String Times;
    @Column(column = "VideoSize")
    private String VideoSize;
    /**
     * Passed is a primitive int, so it reads 0 until a value is set.
     */
    @Column(column = "Passed")
    private int Passed;
    /**
     * Declared explicitly because the second constructor removes Java's implicit default one; code
     * that creates an empty bean and fills it through setters needs it.
     */
    public DetailsBean() {

    }

    /**
     * Parameters follow the field order exactly and are all positional. Swapping two String
     * arguments, such as ImageUrl and VideoUrl, still compiles and silently stores each value in
     * the other column.
     */
    public DetailsBean(String Id, String Name, String CourseText, String ImageUrl, String VideoUrl, String ModelId, Object ModelName, String Teacher, String Times, String VideoSize, int Passed) {
        this.Id = Id;
        this.Name = Name;
        this.CourseText = CourseText;
        this.ImageUrl = ImageUrl;
        this.VideoUrl = VideoUrl;
        this.ModelId = ModelId;
        this.ModelName = ModelName;
        this.Teacher = Teacher;
        this.Times = Times;
        this.VideoSize = VideoSize;
        this.Passed = Passed;
    }

    public String getId() {
        return Id;
    }

    /**
     * The parameter shares the field's name, so this. is what reaches the field. A bare Id = Id
     * would assign the parameter to itself and leave the field unchanged.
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

    public String getTimes() {
        return Times;
    }

    public void setTimes(String Times) {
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
}
