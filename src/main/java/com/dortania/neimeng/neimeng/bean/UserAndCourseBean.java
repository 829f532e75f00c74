/*
 * Stores one user's progress on one course, mapped by xUtils annotations to the table
 * UserAndCourseBean, with Id holding the course Id. Both course fragments read it: Play equal to
 * "1" marks a course finished, and CompleteFragment also counts any PlayTime above zero.
 */
package com.dortania.neimeng.neimeng.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Function:存储用户信息和课程id
 */
@Table(name = "UserAndCourseBean")

public class UserAndCourseBean {
    @Column(column = "Id")
    private String Id;
    @Column(column = "UserId")
    private String UserId;
    @Column(column = "Play")
    private String Play;//判断是否播放完成
    @Column(column = "LastTime")
    private String LastTime;//观看的时间
    /**
     * Kept as text, but CompleteFragment parses it with Integer.valueOf, so it must hold a decimal
     * integer.
     */
    @Column(column = "PlayTime")
    private String PlayTime;//记住播放的时间

    /**
     * Numeric primary key, separate from the course Id. Unlike the Tongbu beans, it has a getter
     * and a setter.
     */
    @Id(column = "_id")
    private int _id;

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


    public String getPlay() {
        return Play;
    }

    public void setPlay(String play) {
        Play = play;
    }

    public String getLastTime() {
        return LastTime;
    }

    public void setLastTime(String lastTime) {
        LastTime = lastTime;
    }

    public String getPlayTime() {
        return PlayTime;
    }

    public void setPlayTime(String playTime) {
        PlayTime = playTime;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
