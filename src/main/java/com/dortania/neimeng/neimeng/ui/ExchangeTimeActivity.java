/*
 * Shows a user's study hours and how many exchange units they can redeem, and sends sync and
 * exchange requests to the server through Volley. onCreate builds the "id,1|" sync string from the
 * local UserAndCourseBean rows marked as played. It then either syncs online or fills the figures
 * from local data offline. The sync response replaces the stored TongBuBean rows and the matching
 * CourseBean rows, then chains into getStudyTime. getStudyTime saves the exchanged value in
 * preferences and computes the redeemable count. An accepted exchange also calls getStudyTime, so
 * both online paths end in the same calculation.
 */
package com.dortania.neimeng.neimeng.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.ExChangeBean;
import com.dortania.neimeng.neimeng.bean.ExchangedBean;
import com.dortania.neimeng.neimeng.bean.StudyTime;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.utils.HttpUtils;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.dortania.neimeng.neimeng.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//兑换页面
public class ExchangeTimeActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_learnednum, text_learnedtime, text_learnedexchange;
    private EditText edit_exchangetime;
    private ImageView duihaun, tongbu,iv_goto,exchange_bt_back;
    private static final String TAG = "ExchangeActivity";
    /**
     * Rows from the latest sync response. Each successful sync replaces the whole list.
     */
    private List<TongBuBean> tongBuBeen = new ArrayList<>();
    private StudyTime studyTime = new StudyTime();
    private NetworkInfo mNetworkInfo;
    private MyProgressDialog progressDialog;
    private RelativeLayout relativelayout_1;
    /**
     * allcid gathers one "id,1|" entry per played course and is sent as the data parameter of the
     * sync request. cid only holds the most recent entry.
     */
    private String cid = null, allcid = "";
    /**
     * min and size come from the launching intent. hour is the largest count the user may enter to
     * exchange: the study-time calculations set it, and the exchange button checks against it.
     */
    private int min, size, num, exchangedtime, hour, minute, second;
    /**
     * Ids taken from TongBuBean rows. Entries are appended on every offline load and every sync
     * and are never cleared.
     */
    private List<String> id = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        try {
            // Each played course adds "id,1|". For example, played ids 7 and 9 give "7,1|9,1|".
            // With no played rows, allcid stays empty.
            List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            for (int i= 0;i<all.size();i++){
                if (all.get(i).getPlay().equals("1")) {
                    cid = all.get(i).getId()+",1"+"|";
                    allcid = allcid + cid;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        initView();
        // These are read after initView, which must come first because the offline branch below
        // writes to the text views and shows the progress dialog created there.
        min = getIntent().getIntExtra("myStudyTime", 0);
        size = getIntent().getIntExtra("myStudySize", 0);
        Log.e("ExchangeActivity119", "min= "+min+" size= "+size);
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // When a network exists but is not available, neither branch runs and the views keep their
        // layout values.
        if (mNetworkInfo != null) {
            if (mNetworkInfo.isAvailable()) {
                Log.i(TAG, "onCreate: 有网");
                tongbu();
            }
        } else {
            // Offline, the figures come from the intent extras and the exchanged value stored in
            // preferences instead of the server.
            try {
                progressDialog.show();
                List<TongBuBean> all = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                text_learnednum.setText(""+size);
                for (int i = 0;i<all.size();i++){
                    id.add(all.get(i).getId());
                }
                Log.i("ExchangeActivity103", "MySharedPreferences.getExchangedtime()= "+MySharedPreferences.getExchangedtime());
                if (MySharedPreferences.getExchangedtime() != null) {
                    // Unlike the online path, the hours shown here are min/60 with nothing
                    // subtracted. For example, min 6000 shows 100, while the exchangeable count
                    // below subtracts the stored value.
                    int hours = min/60;
                    text_learnedtime.setText(hours+"");
                }
                // Offline, the stored exchanged value is subtracted before dividing. For example,
                // min 6000 with "600" stored gives (5400/60)/45 = 2, and exactly 45 hours give 1.
                if (!MySharedPreferences.getExchangedtime().equals("")
                        && (min - Integer.valueOf(MySharedPreferences.getExchangedtime())) /60 >= 45){
                        hour = ((min - Integer.valueOf(MySharedPreferences.getExchangedtime()))/60) / 45;
                        text_learnedexchange.setText(hour + "");
                    }else {
                        text_learnedexchange.setText("0");
                    }
                progressDialog.dismiss();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    //获取个人信息请求兑换已兑换学时和可兑换学时等等
    private void getStudyTime() {
        // Posts t=getstudyinfo with the user id. The reply's exchanged value is saved under
        // "exchangedtime" so the offline path in onCreate can reuse it later.
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ExchangedBean exchangedBean = com.alibaba.fastjson.JSON.parseObject(s, ExchangedBean.class);
                        exchangedtime = exchangedBean.getExchangeTimes();
                        MySharedPreferences.put("exchangedtime", String.valueOf(exchangedtime));
                        Log.i("ExchangeActivity133", "exchangedtime: " + exchangedtime + "====");
                        // Integer division drops the remainder. For example, min 5459 with 0
                        // exchanged gives 90, the same as 5400.
                        int m = (min - exchangedtime) / 60;
                        text_learnedtime.setText("" + (m));
                        // Like the offline path, the exchanged value is subtracted first. For
                        // example, 5400 with 0 exchanged gives m = 90 and hour = 2. An m below 45
                        // shows 0 and leaves nothing to exchange.
                        if (m >= 45) {
                            hour = m / 45;
                            text_learnedexchange.setText(hour + "");
                            Log.i("ExchangeActivity141", "hour= "+hour);
                        } else {
                            hour = 0;
                            text_learnedexchange.setText("0");
                        }
                        // The dialog shown by tongbu stays up through the chained call and is
                        // closed here or in the error listener below.
                        progressDialog.dismiss();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("t", "getstudyinfo");
                map.put("uid", MySharedPreferences.getUserId());
                return map;
            }
        };
        request.setTag("exchanged");
        MyApp.getApp().getRequestQueue().add(request);
    }

    private void initView() {
        progressDialog = new MyProgressDialog(this, "");
        text_learnedexchange = (TextView) findViewById(R.id.text_learnedexchange);
        relativelayout_1 = (RelativeLayout) findViewById(R.id.relativelayout_1);
        relativelayout_1.setOnClickListener(this);
        text_learnednum = (TextView) findViewById(R.id.text_learnednum);
        text_learnedtime = (TextView) findViewById(R.id.text_learnedtime);
        edit_exchangetime = (EditText) findViewById(R.id.edit_exchangetime);
        edit_exchangetime.clearFocus();
        duihaun = (ImageView) findViewById(R.id.iv_duihuan);
        tongbu = (ImageView) findViewById(R.id.iv_tongbu);
        iv_goto=(ImageView) findViewById(R.id.iv_goto);
        exchange_bt_back=(ImageView) findViewById(R.id.exchange_bt_back) ;
        exchange_bt_back.setOnClickListener(this);
        duihaun.setOnClickListener(this);
        tongbu.setOnClickListener(this);
        iv_goto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_bt_back:
                finish();
                break;
            case R.id.relativelayout_1:
                Intent intent = new Intent(this, CompleteActivity.class);
                startActivity(intent);
                break;
            //兑换
            case R.id.iv_duihuan:
                // This tests the network state captured in onCreate; it is not checked again at
                // tap time.
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                        if (edit_exchangetime.getText().toString().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("提示");
                            builder.setMessage("请输入要兑换的学时");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else if (Integer.valueOf(edit_exchangetime.getText().toString()) > hour ) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("提示");
                            builder.setMessage("兑换学时应小于最大学时");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            duiHuan();
                        }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("无网络连接，请检查网络设置");
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            //同步
            case R.id.iv_tongbu:
                // exchangedtime is cleared before the new sync, and getStudyTime sets it again
                // from the reply.
                exchangedtime = 0;
                // Unlike the exchange button, a network that exists but is not available shows no
                // dialog here and does nothing.
                if (mNetworkInfo != null) {
                    if (mNetworkInfo.isAvailable()) {
                        tongbu();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("无网络连接，请检查网络设置");
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    private void duiHuan() {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        progressDialog.dismiss();
                        // Status 1 means accepted and -1 comes with a server message to show. Any
                        // other status shows nothing.
                        ExChangeBean exChangeBean = com.alibaba.fastjson.JSON.parseObject(s, ExChangeBean.class);
                        Log.i(TAG, "onResponse: " + exChangeBean.getStatus() + exChangeBean.getMessage());
                        if (exChangeBean.getStatus() == 1) {
                            // This is an immediate local estimate: requested units times 45 are
                            // taken off the shown hours. getStudyTime then sets the same figure
                            // from the server's exchanged value once it answers.
                            int integer = Integer.valueOf(edit_exchangetime.getText().toString()) * 45;
                            text_learnedtime.setText("" + (min / 60 - integer));
                            getStudyTime();
                            Toast.makeText(ExchangeTimeActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                        } else if (exChangeBean.getStatus() == -1) {
                            Toast.makeText(ExchangeTimeActivity.this, exChangeBean.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(ExchangeTimeActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // score carries the raw text of the entry field as it stands when Volley asks for
                // the request body.
                Map<String, String> map = new HashMap<>();
                map.put("t", "exchange");
                map.put("uid", MySharedPreferences.getUserId());
                map.put("score", edit_exchangetime.getText().toString());
                return map;
            }
        };
        request.setTag("duihuan");
        MyApp.getApp().getRequestQueue().add(request);
    }
    //同步用户信息
    private void tongbu() {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The reply is parsed as a JSON array of TongBuBean. Its rows then replace
                        // the whole local TongBuBean table.
                        tongBuBeen = com.alibaba.fastjson.JSON.parseArray(s, TongBuBean.class);
                        Log.i(TAG, "onResponse: " + tongBuBeen.size()+ "response= "+s);
                        num = tongBuBeen.size();
                        text_learnednum.setText(""+size);
                        List<Map<String,Object>> list = new ArrayList<>();
                        try {
                            List<TongBuBean> tong = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                            Log.e("aaa", "=====" + tong.size());
                            // All old rows are deleted before the new ones are saved, so rows
                            // missing from the reply are dropped from the table.
                            MyApp.getApp().getDbUtils().deleteAll(tong);
                            for (int k = 0; k < tongBuBeen.size(); k++) {
                                id.add(tongBuBeen.get(k).getId());
                                MyApp.getApp().getDbUtils().saveOrUpdate(tongBuBeen.get(k));
                            }
                             // Each synced row is copied into a CourseBean with the same id, the
                             // theme id as project id and the times as text. This is how
                             // DownloadActivity's id matching against file names finds synced
                             // courses.
                             List<CourseBean> courseBeen = new ArrayList<>();
                            for (int n = 0; n < tongBuBeen.size(); n ++){

                                TongBuBean t = tongBuBeen.get(n);
                                CourseBean c = new CourseBean();
                                c.setProjectId(t.getThemeId());
                                c.setModelId(t.getModelId());
                                c.setModelName(t.getModelName());
                                c.setName(t.getName());
                                c.setAllTime(String.valueOf(t.getTimes()));
                                c.setAddTime(t.getAddDate());
                                c.setContextText(t.getCourseText());
                                c.setTeacher(t.getTeacher());
                                c.setImageUri(t.getImageUrl());
                                c.setVideoUri(t.getVideoUrl());
                                c.setId(t.getId());
                                courseBeen.add(c);
                            }
                           // Stored CourseBean rows with a synced id are deleted before saving, so
                           // each synced id ends up with one row. Courses absent from the reply
                           // are kept.
                           List<CourseBean> cs = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                            for (int n = 0;n<courseBeen.size();n++){
                                for (int j = 0;j<cs.size();j++){
                                    if (cs.get(j).getId().equals(courseBeen.get(n).getId())){
                                        MyApp.getApp().getDbUtils().delete(cs.get(j));
                                    }
                                }
                                MyApp.getApp().getDbUtils().saveOrUpdate(courseBeen.get(n));
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        getStudyTime();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The played-course string built in onCreate is sent as data along with the user
                // id.
                map.put("t", "ayn");
                map.put("uid", MySharedPreferences.getUserId());
                map.put("data", allcid);
                return map;
            }
        };
        request.setTag("tongbu");
        MyApp.getApp().getRequestQueue().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps sync, exchange and study-info callbacks from touching views
        // after the activity is gone.
        MyApp.getApp().getRequestQueue().cancelAll("tongbu");
        MyApp.getApp().getRequestQueue().cancelAll("duihuan");
        MyApp.getApp().getRequestQueue().cancelAll("exchanged");
    }
}
