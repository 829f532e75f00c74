/*
 * Maps one row of the xUtils table MainCourseBean with the same columns as CourseBean, except that
 * the model value lives in the column Model, reached through getModel and setModel. _id is the
 * primary key, and each other field is a String tied by its annotation to the column of the same
 * name; the accessors only copy values.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 主学习
 */
@Table(name = "MainCourseBean")
public class MainCourseBean {
	/**
	 * _id is the primary-key column, separate from the String Id column; nothing in the class
	 * keeps them in step.
	 */
	@Id(column = "_id")
	private int _id;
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
	/**
	 * AllTime, CourseSize and AddTime are Strings, so the stored text is returned as is, and any
	 * numeric use needs parsing by the caller.
	 */
	@Column(column = "AllTime")
	private String AllTime;
	@Column(column = "Teacher")
	private String Teacher;
	@Column(column = "CourseSize")
	private String CourseSize;
	@Column(column = "AddTime")
	private String AddTime;
	/**
	 * The column name is Model, not ModelName as in CourseBean, so the two tables differ in this
	 * column.
	 */
	@Column(column = "Model")
	private String Model;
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

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getProjectId() {
		return ProjectId;
	}

	public void setProjectId(String projectId) {
		ProjectId = projectId;
	}
}
