/*
 * Static wrapper around one SharedPreferences file named by Constants.SP_NAME. init must run once
 * before any other method, since every getter, put and clear use the static field it sets. Each
 * getter reads one string key and returns an empty string when the key is missing. put writes a
 * Boolean, String or Integer and commits, and clear removes the login keys.
 */
package com.dortania.neimeng.neimeng.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * SharedPreferences管理类
 */
public class MySharedPreferences {
	private static SharedPreferences sharedPreferences;

	public static void init(Application application) {
		sharedPreferences = application.getSharedPreferences(Constants.SP_NAME,
				Context.MODE_PRIVATE);
		Log.i("info",sharedPreferences.toString());

	}

	public static String getUserId(){
		// Every getter uses getString, so a key written through put with an Integer or Boolean
		// value makes the matching read throw ClassCastException.
		String str_userid=sharedPreferences.getString(Constants.SP_USERID,"");
		return str_userid;
	}

	//视频的名字，图片地址，id，路径
	public static String getVideoName(){
		String str_videoname=sharedPreferences.getString(Constants.SP_VIDEONAME,"");
		return str_videoname;
	}

	public static String getViewImage(){
		String str_videoiamge=sharedPreferences.getString(Constants.SP_VIDEOIMAGE,"");
		return str_videoiamge;
	}

	public static String getVideoId(){
		String str_videoid=sharedPreferences.getString(Constants.SP_VIDEOID,"");
		return str_videoid;
	}
	
	public static String getVideoUrl(){
		String str_videourl=sharedPreferences.getString(Constants.SP_VIDEOURL,"");
		return str_videourl;
	}

	public static String getUserName(){
		String str_username=sharedPreferences.getString(Constants.SP_USERNAME,"");
		return str_username;
	}

	public static String getRealName(){
		String str_realname=sharedPreferences.getString(Constants.SP_REALNAME,"");
		return str_realname;
	}

	public static String getUserface(){
		String str_userface=sharedPreferences.getString(Constants.SP_USERFACE,"");
		return str_userface;
	}

	public static String getExchangedtime(){
		String str_time=sharedPreferences.getString(Constants.SP_EXCHANGEDTIME,"");
		return str_time;
	}
	public static String getlearnedTime(){
		String str_learnedtime=sharedPreferences.getString(Constants.SP_LEARNEDTIME,"");
		return str_learnedtime;
	}
	public static String getchangetime(){
		String str_changetime=sharedPreferences.getString(Constants.SP_CHANGETIME,"");
		return str_changetime;
	}
	public static String getnum(){
		String str_num=sharedPreferences.getString(Constants.SP_NUM,"");
		return str_num;
	}
	public static String getlearntime(){
		String str_learntime=sharedPreferences.getString(Constants.SP_LEARNTIME,"");
		return str_learntime;
	}
	public static String getuser(){
		String str_user=sharedPreferences.getString(Constants.SP_USER,"");
		return str_user;
	}
	

	/*
		 * 存储数据 <br> 用法：put("key", value);
		 */
	public static void put(String key, Object value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only the exact classes Boolean, String and Integer are written. Any other type, such as
		// Long, still commits but changes nothing, and a null value throws NullPointerException at
		// getClass.
		if (value.getClass() == Boolean.class) {
			editor.putBoolean(key, (Boolean) value);
		}
		if (value.getClass() == String.class) {
			editor.putString(key, (String) value);
		}
		if (value.getClass() == Integer.class) {
			editor.putInt(key, (Integer) value);
		}
		// commit writes synchronously and blocks until the file is saved.
		editor.commit();
	}
	
	/*
	 * 清空数据
	 */
	public static void clear(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only these four login keys go; the video, time and num keys keep their values after
		// logout.
		editor.remove(Constants.SP_USERID);
		editor.remove(Constants.SP_USERNAME);
		editor.remove(Constants.SP_REALNAME);
		editor.remove(Constants.SP_USERFACE);
		editor.commit();
	}
}
