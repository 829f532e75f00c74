package com.dortania.neimeng.neimeng.down;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortania.neimeng.neimeng.MyApp;

/**
 * Holds the one DownLoadManager. It is made on first use, whether or not the service has been
 * created, and made again when the application object changes.
 */
public class DownLoadService extends Service {
    private static DownLoadManager manager;
    private static MyApp owner;

    public static synchronized DownLoadManager getDownLoadManager() {
        MyApp app = MyApp.getApp();
        if (manager == null || owner != app) {
            if (manager != null) {
                manager.stopAllTask();
            }
            manager = new DownLoadManager();
            owner = app;
        }
        return manager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getDownLoadManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
