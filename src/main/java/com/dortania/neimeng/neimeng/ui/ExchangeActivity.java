/*
 * Shows a user's synced course count, the learned figure and how many units of 45 can be
 * exchanged, and sends exchange requests. onCreate builds an upload string from local progress
 * records. It then calls tongbu when a network is present, or otherwise computes the figures from
 * the local database. tongbu posts that string, replaces the stored TongBuBean and CourseBean rows
 * with the server list, merges UserAndCourseBean progress, and then calls getStudyTime, which
 * fetches the already exchanged amount and fills in the learned figures. The fields allminute, m
 * and hour carry results between these callbacks and duiHuan, so allminute must be zero before a
 * sync adds course times into it.
 */
package com.dortania.neimeng.neimeng.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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

/**
 * The activity is its own click listener: initView registers it on the back, exchange, sync and
 * header views, and onClick dispatches by view id.
 */
public class ExchangeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ExchangeActivity";
    private RelativeLayout relativelayout_1;
    private ImageView exchange_bt_back;
    private TextView text_learnednum, text_learnedtime, text_learnedexchange;
    private EditText edit_exchangetime;
    private ImageView duihaun, tongbu;
    private ImageView iv_goto;
    /**
     * Network state is captured once in onCreate; both buttons in onClick check this snapshot, not
     * the current connection.
     */
    private NetworkInfo mNetworkInfo;
    private MyProgressDialog progressDialog;
    /**
     * hour is the exchangeable unit count shown in text_learnedexchange and the upper bound that
     * onClick checks entered amounts against; minute is scratch for one course's parsed times.
     */
    private int num = 0, second = 0, minute = 0, hour = 0;
    /**
     * Course list from the last array reply of tongbu; getStudyTime sums its times.
     */
    private List<TongBuBean> tongBuBeen = new ArrayList<>();
    private StudyTime studyTime = new StudyTime();
    private List<CourseBean> alltime;
    private int exchangedtime;
    private String cid = null;
    private List<UserAndCourseBean> userAndCourseBeenlist;
    /**
     * allcid accumulates the "id,1|" pieces, and cids is the upload string that tongbu posts as
     * "data".
     */
    private String allcid = "";
    private String cids = "";
    /**
     * Running sum of course times. Every summing loop adds to it without clearing it, so the sync
     * button sets it to 0 before tongbu runs; the onCreate paths rely on its initial 0.
     */
    private int allminute = 0;
    /**
     * Ids of synced or locally loaded courses, appended on every sync and every local load.
     */
    private List<String> id = new ArrayList<>();
    /**
     * Learned figure from the last getStudyTime reply, (allminute - exchangedtime) / 60, lowered
     * by duiHuan after each accepted exchange.
     */
    private int m;
    /**
     * Cost of the last accepted exchange: the entered units times 45.
     */
    private int integer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_exchange);
        // 读取数据库中所有用户课程记录
        try {
            userAndCourseBeenlist = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            // An empty stored "num" means no sync has saved a course count yet, so no progress is
            // uploaded.
            if (MySharedPreferences.getnum().equals("")) {
                cids = "";
            } else if (Integer.valueOf(MySharedPreferences.getnum()) == userAndCourseBeenlist.size()) {
                cids = "";
            } else {
                // Otherwise each record marked play "1" adds "id,1|", and the trailing bar is cut
                // off, so records with ids 7 and 9 give "7,1|9,1". cids is rebuilt after every
                // match, so after the loop it covers all of them.
                for (int i = 0; i < userAndCourseBeenlist.size(); i++) {
                    if (userAndCourseBeenlist.get(i).getPlay().equals("1")) {
                        cid = userAndCourseBeenlist.get(i).getId() + ",1|";
                        allcid = allcid + cid;
                        cids = allcid.substring(0, allcid.length() - 1);
                        Log.e(TAG, "onCreate: ==============" + cids + MySharedPreferences.getUserId());
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        //初始化控件
        initView();
        //得到网络连接信息
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the active network once. The exchange and sync buttons reuse this snapshot later.
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        //判断当前网络可不可用
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            Log.i(TAG, "onCreate: 有网");
            // Sync fetches the server list and, when it gets one, chains into getStudyTime to fill
            // in the learned figures.
            tongbu();

        } else {
            // Offline, the count and the learned figures come only from the local database.
            progressDialog.show();
            try {
                List<UserAndCourseBean> all1 = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                List<UserAndCourseBean> datas = new ArrayList<>();
                if (all1.size() > 0) {
                    for (int i = 0; i < all1.size(); i++) {
                        if (all1.get(i).getPlay().equals("1")) {
                            datas.add(all1.get(i));
                        }
                    }
                }
                // The learned count is the number of progress records marked play "1".
                num = datas.size();
                text_learnednum.setText(num + "");
                List<TongBuBean> all = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                alltime = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                for (int i = 0; i < all.size(); i++) {
                    id.add(all.get(i).getId());
                }

                // Sums the times of every stored TongBuBean row into allminute, which is still 0
                // at this point; Integer.valueOf parses each row's times string.
                for (int j = 0; j < all.size(); j++) {
                    minute = Integer.valueOf(all.get(j).getTimes());
                    allminute = allminute + minute;
                }
                Log.i(TAG, "onCreate: " + MySharedPreferences.getExchangedtime());
                // The learned figure is the total minus the stored exchanged amount, divided by 60
                // with truncation. For example, 6000 and 600 give 5400 / 60 = 90.
                if (MySharedPreferences.getExchangedtime() != "") {
                    int a = (allminute - Integer.valueOf(MySharedPreferences.getExchangedtime())) / 60;
                    text_learnedtime.setText(a + "");
                }
                if (!MySharedPreferences.getExchangedtime().equals("")) {
                    // One exchangeable unit is 45 of the learned figure, and values from 45 up
                    // count. So 90 gives 2, exactly 45 gives 1, and 44 shows "0".
                    if (((allminute - Integer.valueOf(MySharedPreferences.getExchangedtime())) / 60) >= 45) {
                        // Continuing the example, 90 / 45 gives hour 2, which becomes the cap for
                        // the exchange entry.
                        hour = ((allminute - Integer.valueOf(MySharedPreferences.getExchangedtime())) / 60) / 45;
                        text_learnedexchange.setText(hour + "");
                    } else {
                        text_learnedexchange.setText("0");
                    }
                } else {
                    text_learnedexchange.setText("0");
                }

                progressDialog.dismiss();
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the server for the user's exchanged amount and combines it with tongBuBeen to compute m
     * and hour. It is called only from tongbu, after a server list has been stored.
     */
    private void getStudyTime() {
        //联网获取学习时间
        try {
            alltime = MyApp.getApp().getDbUtils().findAll(CourseBean.class);

            StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The exchanged amount is saved under "exchangedtime" so the offline path and
                    // the tongbu fallback can subtract it later without a network.
                    ExchangedBean exchangedBean = JSON.parseObject(response, ExchangedBean.class);
                    exchangedtime = exchangedBean.getExchangeTimes();
                    MySharedPreferences.put("exchangedtime", String.valueOf(exchangedtime));
                    Log.i(TAG, "onResponse: " + exchangedtime + "====");
                    // Adds each synced course's times onto allminute; without the reset the sync
                    // button does, a second sync would count the same courses twice.
                    for (int j = 0; j < tongBuBeen.size(); j++) {
                        minute = Integer.valueOf(tongBuBeen.get(j).getTimes());
                        allminute = allminute + minute;
                    }
                    // With allminute 5000 and exchangedtime 500, m is 4500 / 60 = 75, and hour
                    // becomes 75 / 45 = 1.
                    m = (allminute - exchangedtime) / 60;
                    text_learnedtime.setText(m + "");
                    MySharedPreferences.put("learnedtime", m + "");
                    if (m >= 45) {
                        hour = m / 45;
                        text_learnedexchange.setText(hour + "");
                    } else {
                        text_learnedexchange.setText("0");
                    }
                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the dialog is closed, and the learned fields keep their
                    // previous text.
                    progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body and posts t and uid
                    // as form fields.
                    Map<String, String> map = new HashMap<>();
                    map.put("t", "getstudyinfo");
                    map.put("uid", MySharedPreferences.getUserId());
                    return map;
                }
            };
            // The tag lets onDestroy cancel this request.
            request.setTag("exchanged");
            MyApp.getApp().getRequestQueue().add(request);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //初始化控件
    private void initView() {
        // The progress dialog is created here, so initView has to run before tongbu, duiHuan or
        // the offline branch show or dismiss it.
        progressDialog = new MyProgressDialog(ExchangeActivity.this, "");
        text_learnedexchange = (TextView) findViewById(R.id.text_learnedexchange);
        relativelayout_1 = (RelativeLayout) findViewById(R.id.relativelayout_1);
        relativelayout_1.setOnClickListener(this);
        text_learnednum = (TextView) findViewById(R.id.text_learnednum);
        text_learnedtime = (TextView) findViewById(R.id.text_learnedtime);
        edit_exchangetime = (EditText) findViewById(R.id.edit_exchangetime);
        duihaun = (ImageView) findViewById(R.id.iv_duihuan);
        tongbu = (ImageView) findViewById(R.id.iv_tongbu);
        iv_goto = (ImageView) findViewById(R.id.iv_goto);
        exchange_bt_back = (ImageView) findViewById(R.id.exchange_bt_back);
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

            //点击兑换按钮
            case R.id.iv_duihuan:
                // Uses the network snapshot from onCreate, so connectivity changes after the
                // screen opened are not seen here.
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
                        } else if (Integer.valueOf(edit_exchangetime.getText().toString()) > hour) {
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
            //点击同步按钮
            case R.id.iv_tongbu:
                // Both sums restart at zero so that getStudyTime adds the synced times into a
                // fresh total.
                allminute = 0;
                exchangedtime = 0;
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
            case R.id.relativelayout_1:
                // Tapping the header row opens CompleteActivity.
                Intent intent = new Intent(ExchangeActivity.this, CompleteActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the entered amount as score. When the server replies with status 1, it deducts the
     * amount from the local figures instead of syncing again.
     */
    private void duiHuan() {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ExChangeBean exChangeBean = JSON.parseObject(response, ExChangeBean.class);
                Log.i(TAG, "onResponse: " + exChangeBean.getStatus() + exChangeBean.getMessage());
                // Any status other than 1 only closes the dialog, and nothing on screen changes.
                if (exChangeBean.getStatus() == 1) {
                    // The field is read again when the reply arrives. Each unit costs 45: with m
                    // 100 and hour 2, exchanging 1 leaves m 55 and hour 1.
                    integer = Integer.valueOf(edit_exchangetime.getText().toString()) * 45;

                    m = m - integer;
                    text_learnedtime.setText(m + "");
                    MySharedPreferences.put("learnedtime", m + "");
                    hour = hour - Integer.valueOf(edit_exchangetime.getText().toString());
                    text_learnedexchange.setText(hour + "");

                    // The new exchangeable count is saved under "changetime".
                    MySharedPreferences.put("changetime", hour + "");

                    // Clearing the field means a second tap hits the empty-input dialog instead of
                    // resending the same amount.
                    edit_exchangetime.setText("");
                    Toast.makeText(ExchangeActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ExchangeActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("t", "exchange");
                map.put("uid", MySharedPreferences.getUserId());
                // The score is read from the field when Volley builds the body, after onClick has
                // checked it against hour.
                map.put("score", edit_exchangetime.getText().toString());
                return map;
            }
        };
        request.setTag("duihuan");
        MyApp.getApp().getRequestQueue().add(request);
    }

    /**
     * Uploads cids and treats a reply starting with "[" as the user's full course list. Any other
     * reply makes it fall back to the stored rows, as the offline path in onCreate does.
     */
    private void tongbu() {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.substring(0, 1).equals("[")) {
                    tongBuBeen = JSON.parseArray(response, TongBuBean.class);
                    Log.i(TAG, "onResponse: " + tongBuBeen.size());
                    num = tongBuBeen.size();
                    text_learnednum.setText(num + "");
                    // This saved count is what onCreate compares with the number of local progress
                    // records to decide whether to upload.
                    MySharedPreferences.put("num", num + "");

                    List<TongBuBean> list1 = new ArrayList<>();
                    try {
                        List<TongBuBean> tong = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                        Log.e("aaa", "=====" + tong.size());
                        // All old TongBuBean rows are deleted first, so the table ends up holding
                        // exactly the server list.
                        MyApp.getApp().getDbUtils().deleteAll(tong);
                        for (int k = 0; k < tongBuBeen.size(); k++) {
                            id.add(tongBuBeen.get(k).getId());
                            list1.add(tongBuBeen.get(k));
                            MyApp.getApp().getDbUtils().saveOrUpdate(tongBuBeen.get(k));

                        }
                        // Each synced course is copied into a CourseBean with the same id, and its
                        // times become the allTime string.
                        List<CourseBean> courseBeen = new ArrayList<>();
                        for (int i = 0; i < tongBuBeen.size(); i++) {
                            TongBuBean t = tongBuBeen.get(i);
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
                        List<CourseBean> cs = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                        // Stored CourseBean rows with a matching id are deleted before the save,
                        // leaving one row per synced id; courses missing from the reply are kept.
                        for (int i = 0; i < courseBeen.size(); i++) {
                            for (int j = 0; j < cs.size(); j++) {
                                if (cs.get(j).getId().equals(courseBeen.get(i).getId())) {
                                    MyApp.getApp().getDbUtils().delete(cs.get(j));
                                }
                            }
                            MyApp.getApp().getDbUtils().saveOrUpdate(courseBeen.get(i));
                        }

                        List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                        List<String> recorded = new ArrayList<>();
                        if (all.size() > 0) {
                            for (int i = 0; i < all.size(); i++) {
                                for (int j = 0; j < list1.size(); j++) {
                                    // A course the server returned is marked play "1" and keeps
                                    // its lastTime and playTime. Progress for ids not in the list
                                    // is left untouched.
                                    if (list1.get(j).getId().equals(all.get(i).getId())) {
                                        List<UserAndCourseBean> studylist = new ArrayList<>();
                                        studylist.add(all.get(i));
                                        // The old record is deleted and a new one is saved with
                                        // the same id, carrying over only lastTime and playTime.
                                        MyApp.getApp().getDbUtils().deleteAll(studylist);
                                        UserAndCourseBean study = new UserAndCourseBean();
                                        study.setUserId(MySharedPreferences.getUserId());
                                        study.setId(list1.get(j).getId());
                                        study.setLastTime(all.get(i).getLastTime());
                                        study.setPlay("1");
                                        study.setPlayTime(all.get(i).getPlayTime());
                                        MyApp.getApp().getDbUtils().saveOrUpdate(study);
                                        // recorded lists ids that already had progress, so the
                                        // loop below skips them.
                                        recorded.add(study.getId());
                                    }
                                }
                            }
                        }
                        // One fresh record is created for every synced course that has no
                        // progress record yet.
                        for (int i = 0; i < list1.size(); i++) {
                            if (recorded.contains(list1.get(i).getId())) {
                                continue;
                            }
                            UserAndCourseBean study = new UserAndCourseBean();
                            study.setUserId(MySharedPreferences.getUserId());
                            study.setId(list1.get(i).getId());
                            study.setLastTime("0");
                            study.setPlay("1");
                            study.setPlayTime("0");
                            MyApp.getApp().getDbUtils().saveOrUpdate(study);
                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // getStudyTime does not show the dialog again; its callbacks dismiss it when
                    // the reply arrives.
                    progressDialog.dismiss();
                    // Runs even if a database step above threw, because the catch only prints the
                    // stack trace.
                    getStudyTime();

                } else {
                    // A reply that is not a list falls back to the stored course and progress
                    // rows.
                    try {
                        List<UserAndCourseBean> all1 = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                        List<UserAndCourseBean> datas = new ArrayList<>();
                        if (all1.size() > 0) {
                            for (int i = 0; i < all1.size(); i++) {
                                if (all1.get(i).getPlay().equals("1")) {
                                    datas.add(all1.get(i));
                                }
                            }
                        }
                        num = datas.size();
                        text_learnednum.setText(num + "");

                        List<TongBuBean> all = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                        alltime = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                        for (int i = 0; i < all.size(); i++) {
                            id.add(all.get(i).getId());
                        }

                        // Adds the stored times onto allminute. Only the sync button resets it, so
                        // the total depends on the value it had before this call.
                        for (int j = 0; j < all.size(); j++) {
                            minute = Integer.valueOf(all.get(j).getTimes());
                            allminute = allminute + minute;
                        }

                        Log.i(TAG, "onCreate: " + MySharedPreferences.getExchangedtime());
                        if (MySharedPreferences.getExchangedtime()!= "") {
                            int a = (allminute - Integer.valueOf(MySharedPreferences.getExchangedtime())) / 60;
                            text_learnedtime.setText(a + "");
                        }

                        // Same rule as offline onCreate: only 45 or more yields a nonzero
                        // exchangeable count.
                        if (!MySharedPreferences.getExchangedtime().equals("")
                                && ((allminute - Integer.valueOf(MySharedPreferences.getExchangedtime())) / 60) >= 45) {
                            hour = ((allminute - Integer.valueOf(MySharedPreferences.getExchangedtime())) / 60) / 45;
                            text_learnedexchange.setText(hour + "");
                        } else {
                            text_learnedexchange.setText("0");
                        }

                        progressDialog.dismiss();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed sync only closes the dialog and leaves all counters and fields as they
                // were.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("t", "ayn");
                map.put("uid", MySharedPreferences.getUserId());
                // cids was built once in onCreate, and an empty string uploads no progress.
                map.put("data", cids);
                return map;
            }
        };
        // The tag lets onDestroy cancel a pending sync.
        request.setTag("tongbu");
        MyApp.getApp().getRequestQueue().add(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued sync, exchange and study-info requests so their callbacks do not touch
        // views of a destroyed screen.
        MyApp.getApp().getRequestQueue().cancelAll("tongbu");
        MyApp.getApp().getRequestQueue().cancelAll("duihuan");
        MyApp.getApp().getRequestQueue().cancelAll("exchanged");
        // Pairs with the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);
    }
}
