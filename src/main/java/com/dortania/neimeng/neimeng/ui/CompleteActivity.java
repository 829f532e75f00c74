/*
 * Reads every TongBuBean row once in onCreate and hands them to a CompleteAdapter. The back button
 * finishes the activity.
 */
package com.dortania.neimeng.neimeng.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.CompleteAdapter;
import com.dortania.neimeng.neimeng.bean.TongBuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成的课程：同步下来存在 TongBuBean 表里的课程
 */
public class CompleteActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        findViewById(R.id.complete_bt_back).setOnClickListener(this);
        // Starts empty so that a failed read still gives the adapter a list. findAll's result
        // replaces it when the read succeeds.
        List<TongBuBean> list = new ArrayList<>();
        try {
            list = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.complete_listview)).setAdapter(new CompleteAdapter(list, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_bt_back:
                finish();
                break;
        }
    }
}
