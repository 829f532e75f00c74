/*
 * Maps one topic to a row of the ProjectCourseBean table through the xUtils annotations, so
 * DbUtils can store it and read it back. _id is the table's own key and has no accessors. Id is
 * the topic's identifier.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 专题（项目），缓存服务器 t=theme 返回的专题列表
 */
@Table(name = "ProjectCourseBean")
public class ProjectCourseBean {
    @Id(column = "_id")
    private int _id;
    /**
     * A string, handed to ProjectActivity as the "id" extra when a topic row is tapped.
     */
    @Column(column = "Id")
    private String Id;
    @Column(column = "Name")
    private String Name;
    @Column(column = "ContextText")
    private String ContextText;
    @Column(column = "ImageUri")
    private String ImageUri;
    /**
     * "1" when the topic is shown in the home banner.
     */
    @Column(column = "IsShowMain")
    private String IsShowMain;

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

    public String getIsShowMain() {
        return IsShowMain;
    }

    public void setIsShowMain(String isShowMain) {
        IsShowMain = isShowMain;
    }
}
