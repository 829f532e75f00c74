/*
 * Sets up process-wide services when the app starts and holds static playback state that other
 * code reads and writes through static accessors. onCreate initialises preferences, starts the
 * download service and publishes the instance through getApp. It then builds the Volley queue, the
 * xUtils database with its tables and the bitmap loader, and finally records the active network.
 * The instance getters return objects created in onCreate, so they are usable only after it has
 * run, and getApp returns null before that.
 */
package com.dortania.neimeng.neimeng;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.CourseDownBean;
import com.dortania.neimeng.neimeng.bean.MainCourseBean;
import com.dortania.neimeng.neimeng.bean.ProjectCourseBean;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.down.DownLoadService;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;

public class MyApp extends Application {
    private static final String TAG = "MyApp";
    private RequestQueue requestQueue;
    private DbUtils dbutils;
    private BitmapUtils bitmaputils;
    private static int time=0;
    /**
     * Marked volatile so a change made on one thread is seen by readers on other threads; the
     * other static fields carry no such guarantee.
     */
    private static volatile boolean isplaying;
    private static String startTime;
    private static int duration;
    private static String id;
    /**
     * Starts as true and changes only through setisone.
     */
    private static boolean isone = true;
    //声明一个NetWorkInfo对象
    private static NetworkInfo mNetworkInfo;
    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences are initialised first, before the service is started or anything else in
        // startup runs.
        MySharedPreferences.init(this);
        startService(new Intent(this, DownLoadService.class));
        // Stored before the init calls so that getApp already returns this instance while they
        // run.
        app = this;
        initVolley();
        initDbUtils();
        initXutils();
        // 启动时取一次当前网络信息
        ConnectivityManager mConnectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so getNetWorkInfo can
        // return null; the value is not refreshed when connectivity changes later.
        mNetworkInfo=mConnectivityManager.getActiveNetworkInfo();

    }

    private void initXutils() {
        bitmaputils = new BitmapUtils(this);
    }




    private static MyApp app;
    public static int gettime() {
        return time;
    }

    public static void settime(int times) {
        MyApp.time = times;
    }

    public static void setisplaying(boolean play) {
        MyApp.isplaying = play;
    }

    public static boolean getisplaying() {
        return isplaying;
    }

    public static void setStartTime(String startTime1) {
        startTime = startTime1;
    }

    public static String getStartTime() {
        return startTime;
    }

    public static int getDuration() {
        return duration;
    }

    public static void setDuration(int durations) {
        duration = durations;
    }

    /**
     * Returns the snapshot taken in onCreate, not the current network state.
     */
    public static NetworkInfo getNetWorkInfo() {
        return mNetworkInfo;
    }

    public static void setId(String ids) {
        id=ids;
    }

    public static String getId() {
        return id;
    }

    public static void setisone(boolean isone) {
        MyApp.isone = isone;
    }

    public static boolean getisone() {
        return isone;
    }

    private void initDbUtils() {
        // Opens or creates the database at version 1; the upgrade listener does nothing on a
        // version change.
        dbutils = DbUtils.create(getApplicationContext(), "mydb.db", 1, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

            }
        });
        try {
            // 创建表   项目 和 课程
            dbutils.createTableIfNotExist(TongBuBean.class);
            dbutils.createTableIfNotExist(CourseBean.class);
            dbutils.createTableIfNotExist(CourseDownBean.class);
            dbutils.createTableIfNotExist(ProjectCourseBean.class);
            dbutils.createTableIfNotExist(UserAndCourseBean.class);
            dbutils.createTableIfNotExist(MainCourseBean.class);
            Log.i(TAG, "initDbUtils: 创建数据库成功");
            dbutils.configDebug(true);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void initVolley() {
        requestQueue = Volley.newRequestQueue(this);
    }
    public static MyApp getApp() {
        return app;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public DbUtils getDbUtils() {
        return dbutils;
    }
    public BitmapUtils getBitmapUtils() {
        return bitmaputils;
    }
}
