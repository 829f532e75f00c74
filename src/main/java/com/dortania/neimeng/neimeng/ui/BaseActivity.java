/*
 * Common parent for activities. It forces portrait mode, sets a base layout that subclasses
 * replace, and keeps each live instance in the static activityList from onCreate until onDestroy.
 */
package com.dortania.neimeng.neimeng.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dortania.neimeng.neimeng.R;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    /**
     * This list is shared by all subclasses and holds strong references until onDestroy removes
     * them.
     */
    protected static ArrayList<Activity> activityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_base);
        activityList.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityList.remove(this);
    }
}
