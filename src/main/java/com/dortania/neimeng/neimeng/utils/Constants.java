/*
 * Key names for the app's SharedPreferences file. SP_NAME names the file itself, opened in
 * MySharedPreferences.init, and the other constants are keys read by its getters. Its clear method
 * removes only SP_USERID, SP_USERNAME, SP_REALNAME and SP_USERFACE.
 */
package com.dortania.neimeng.neimeng.utils;

public class Constants {
    public static final String SP_LEARNEDTIME="learnedtime";
    public static final String SP_NAME = "USER";
    public static final String SP_USERID = "user_id";
    public static final String SP_USERNAME = "user_name";
    public static final String SP_REALNAME = "real_name";
    public static final String SP_USERFACE = "userface";
    public static final String SP_EXCHANGEDTIME = "exchangedtime";
    //学习时间
    public static final String SP_LEARNTIME = "learntime";
    //当前学习时间
    public static final String SP_CHANGETIME = "changetime";

    public static final String SP_NUM = "num";
    public static final String SP_USER = "user";

    //视频的id，图片地址，名字，路径
    public static final String SP_VIDEOID = "videoid";
    public static final String SP_VIDEOIMAGE = "videoimage";
    public static final String SP_VIDEONAME = "videoname";
    public static final String SP_VIDEOURL = "videourl";

}
