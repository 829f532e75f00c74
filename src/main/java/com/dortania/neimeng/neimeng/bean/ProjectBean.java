/*
 * Maps a row of the xUtils table ProjectBean with five String values. They are filled either
 * through setters after the no-argument constructor or all at once by the five-argument
 * constructor, and _id is the primary key.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 专题Bean
 */
@Table(name = "ProjectBean")
public class ProjectBean {
    @Id(column = "_id")
    private int _id;
    /**
     * The field id is stored in a column named Id with a capital I, while the other columns keep
     * the lowercase field names.
     */
    @Column(column = "Id")
    private String id;
    @Column(column = "name")
    private String name;
    @Column(column = "themeimage")
    private String themeimage;
    @Column(column = "content")
    private String content;
    /**
     * showindex is a String, so any ordering by it compares text: "10" sorts before "9".
     */
    @Column(column = "showindex")
    private String showindex;

    public ProjectBean() {
        super();
    }

    public ProjectBean(String id, String name, String themeimage, String content, String showindex) {
        this.id = id;
        this.name = name;
        this.themeimage = themeimage;
        this.content = content;
        this.showindex = showindex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThemeimage() {
        return themeimage;
    }

    public void setThemeimage(String themeimage) {
        this.themeimage = themeimage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShowindex() {
        return showindex;
    }

    public void setShowindex(String showindex) {
        this.showindex = showindex;
    }
}
