/*
 * Signs the user in over HTTP, then syncs the user's course list into the local xUtils database. A
 * click on the login image checks for an active network, then posts MD5 hashes of the upper-cased
 * account and of the password, plus the device id. On success, profile fields go to
 * MySharedPreferences, cached CourseBean rows are deleted, the sync in tongbu() is queued,
 * MainActivity starts and this screen finishes. The later sync response rebuilds the TongBuBean,
 * CourseBean and UserAndCourseBean tables. getStudyTime() then uses the courses kept in tongBuBeen
 * to store a learned-time figure.
 */
package com.dortania.neimeng.neimeng.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MainActivity;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.ExchangedBean;
import com.dortania.neimeng.neimeng.bean.LoginBean;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.utils.HttpUtils;
import com.dortania.neimeng.neimeng.utils.MD5;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.dortania.neimeng.neimeng.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private ImageView login;
    private EditText accout, password;
    private MyProgressDialog progressDialog;
    /**
     * These are built in onCreate. Each UserAndCourseBean with play "1" appends "id,1|" to allcid,
     * and cids is allcid without its last "|". For ids 5 and 7, allcid is "5,1|7,1|" and cids is
     * "5,1|7,1". cids stays "" when no row matches.
     */
    private String cid = null, allcid = "", cids = "";
    private NetworkInfo mNetworkInfo;
    /**
     * Replaced by the parsed sync response in tongbu(). The callback in getStudyTime sums its
     * times, so the list must be filled before that request is sent.
     */
    private List<TongBuBean> tongBuBeen = new ArrayList<>();
    /**
     * Counters used by the getStudyTime callback. allminute is not reset there, so each response
     * adds to whatever total an earlier response left.
     */
    private int allminute = 0, minute = 0, exchangedtime, m, hour = 0;
    private List<CourseBean> alltime;
    private String tmDevice;
    private InputMethodManager manager;
    private CheckBox checkbox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The study records are read before the layout is set. A DbException is only printed,
            // and the cid strings keep whatever was built before it.
            List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getPlay().equals("1")) {
                    cid = all.get(i).getId() + ",1|";
                    allcid = allcid + cid;
                    cids = allcid.substring(0, allcid.length() - 1);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_login);
        manager = (InputMethodManager) getSystemService
                (INPUT_METHOD_SERVICE);
        initview();
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // tmDevice is sent as clientid with every login request.
        tmDevice = tm.getDeviceId();
        Log.i("info", "onCreate: " + tmDevice + "====================");


    }

    public boolean onTouchEvent(MotionEvent event) {

        // This handler runs only for touches that no child view consumed. On a press down it hides
        // the soft keyboard, and skips that step when no view has focus or the focused view has no
        // window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    private void initview() {
        progressDialog = new MyProgressDialog(this, "正在加载，请稍候。。。");
        login = (ImageView) findViewById(R.id.login_login);
        accout = (EditText) findViewById(R.id.login_loginid_edit);
        password = (EditText) findViewById(R.id.login_login_password_edit);
        password.setTransformationMethod(PasswordTransformationMethod.
                getInstance());
        checkbox=(CheckBox) findViewById(R.id.login_checkbox);

        login.setOnClickListener(this);
        accout.setOnClickListener(this);
        password.setOnClickListener(this);

        // Prefills the account field with the value saved under "user" after the last successful
        // login.
        if (!MySharedPreferences.getuser().equals("")) {
            accout.setText(MySharedPreferences.getuser());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_loginid_edit:
                // A click on either text field moves its cursor to the end of the current text.
                accout.setSelection(accout.getText().length());
                break;
            case R.id.login_login_password_edit:
                password.setSelection(password.getText().length());
                break;
            case R.id.login_login:

                ConnectivityManager mConnectivityManager = (ConnectivityManager)
                        this.getSystemService(Context.CONNECTIVITY_SERVICE);
                mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                // The break below leaves the switch only after login() is called. A null or
                // unavailable network falls through to the alert dialog instead.
                if (mNetworkInfo != null) {
                    if (mNetworkInfo.isAvailable()) {
                        login();

                        break;
                    }
                }
                Log.i("info", "onClick: 无网络连接");
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("提示");
                builder.setMessage("无网络连接，请检查网络设置");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    private void login() {
        // The dialog stays up through the request. The failure paths dismiss it, while on success
        // it stays until the sync response or onDestroy.
        progressDialog.show();
        StringRequest requset = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoginBean loginBean = JSON.parseObject(s, LoginBean.class);//解析登陆Json
                if (loginBean.isLoginState()) {
                        MySharedPreferences.put("user_id", loginBean.getId());

                    MySharedPreferences.put("real_name", loginBean.getRealName());
                    MySharedPreferences.put("USER", loginBean.getUserName());
                    MySharedPreferences.put("userface", loginBean.getUserFace());
                    Log.i("info", loginBean.getUserName().toString());
                    MySharedPreferences.put("user", accout.getText().toString());
                    // Removes every cached CourseBean row, so the sync below rebuilds the course
                    // table from the server's list only.
                    try {
                        List<CourseBean> all = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                        MyApp.getApp().getDbUtils().deleteAll(all);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                        // tongbu() only queues the sync, and the activity finishes right after.
                        // The sync's callbacks still run because its tag differs from the "login"
                        // tag that onDestroy cancels.
                        tongbu();
                    MyApp.setisone(true);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("账号或密码错误请核实或联系技术支持");
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("t", "login_new");
                // The account is upper-cased before hashing, so "abc" and "ABC" produce the same
                // u. The password is hashed exactly as typed.
                map.put("u", MD5.getMD5(accout.getText().toString().toUpperCase()));
                Log.i("216",accout.getText().toString().toUpperCase());
                Log.i("217",MD5.getMD5(accout.getText().toString().toUpperCase()));
                map.put("p", MD5.getMD5(password.getText().toString()));
                map.put("clientid", tmDevice);
                return map;
            }
        };
        requset.setTag("login");
        MyApp.getApp().getRequestQueue().add(requset);
    }

    private void tongbu() {

        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The response is read as a JSON array of TongBuBean and kept in the field for
                // getStudyTime.
                tongBuBeen = JSON.parseArray(s, TongBuBean.class);
                List<TongBuBean> list1 = new ArrayList<TongBuBean>();
                try {
                    // Every cached TongBuBean row is removed before each parsed item is saved, so
                    // the table matches the latest response. list1 keeps the same items for the
                    // merge below.
                    List<TongBuBean> tong = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                    Log.e("aaa", "=====" + tong.size());
                    MyApp.getApp().getDbUtils().deleteAll(tong);
                    for (int k = 0; k < tongBuBeen.size(); k++) {
                        list1.add(tongBuBeen.get(k));
                        MyApp.getApp().getDbUtils().saveOrUpdate(tongBuBeen.get(k));
                    }
                    List<TongBuBean> all1 = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                    Log.e("bbbb", "onResponse: 登录同步" + all1.size() + "------------------");

                    List<CourseBean> courseBeen = new ArrayList<>();
                    // Each synced item becomes a CourseBean with the same id: themeId maps to
                    // projectId, and times, turned into a string, maps to allTime.
                    // courseBeen.get(i) is the c just added in this iteration.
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
                        MyApp.getApp().getDbUtils().saveOrUpdate(courseBeen.get(i));
                    }

                    List<CourseBean> all2 = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                    Log.e("bbbb", "onResponse: " + all2.size() + "---------");


                    List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                    List<String> recorded = new ArrayList<String>();
                    // Existing study records are merged here. A record whose id matches a synced
                    // course is deleted and saved again with play "1", the current user id, and
                    // its old lastTime and playTime, and its id goes into recorded. With local
                    // records A (playTime 120) and C and a server list of A and B, A is rewritten
                    // keeping 120, B is added below with zeros, and C is left untouched.
                    if (all.size() > 0) {

                        for (int i = 0; i < all.size(); i++) {
                            for (int j = 0; j < list1.size(); j++) {
                                if (list1.get(j).getId().equals(all.get(i).getId())) {
                                    List<UserAndCourseBean> studylist = new ArrayList<UserAndCourseBean>();
                                    studylist.add(all.get(i));
                                    MyApp.getApp().getDbUtils().deleteAll(studylist);
                                    UserAndCourseBean study = new UserAndCourseBean();
                                    study.setUserId(MySharedPreferences.getUserId());
                                    study.setId(list1.get(j).getId());
                                    study.setLastTime(all.get(i).getLastTime());
                                    study.setPlay("1");
                                    study.setPlayTime(all.get(i).getPlayTime());
                                    MyApp.getApp().getDbUtils().saveOrUpdate(study);
                                    recorded.add(study.getId());
                                }
                            }

                        }

                    }
                    // Each synced course without a matched record gets a new one with play "1" and
                    // with lastTime and playTime set to "0".
                    for (int i = 0; i < list1.size(); i++) {
                        if (recorded.contains(list1.get(i).getId())) {
                            continue;
                        }
                        UserAndCourseBean study = new UserAndCourseBean();
                        study.setUserId(MySharedPreferences.getUserId());
                        study.setId(list1.get(i).getId());
                        study.setLastTime(String.valueOf(0));
                        study.setPlay("1");
                        study.setPlayTime("0");
                        MyApp.getApp().getDbUtils().saveOrUpdate(study);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // getStudyTime must be called after tongBuBeen is assigned above, because its
                // callback sums that list.
                getStudyTime();

                progressDialog.dismiss();
                LoginActivity.this.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("t", "ayn");
                map.put("uid", MySharedPreferences.getUserId());
                // The action "ayn" is sent with the stored user id and an empty data field.
                map.put("data", "");
                return map;
            }
        };
        request.setTag("tongbu");
        MyApp.getApp().getRequestQueue().add(request);
    }


    private void getStudyTime() {
        try {
            // findAll can throw DbException, which is why the whole request setup sits inside the
            // try. If the read fails, no request is sent.
            alltime = MyApp.getApp().getDbUtils().findAll(CourseBean.class);

        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ExchangedBean exchangedBean = JSON.parseObject(s, ExchangedBean.class);
                exchangedtime = exchangedBean.getExchangeTimes();
                // The exchanged amount is stored as a string so that it can be read back later.
                MySharedPreferences.put("exchangedtime", String.valueOf(exchangedtime));
                for (int j = 0; j < tongBuBeen.size(); j++) {
                    minute = Integer.valueOf(tongBuBeen.get(j).getTimes());
                    allminute = allminute + minute;
                }
                // The value is (sum of synced times minus exchanged times) / 60, using integer
                // division. For times 1800 and 1500 with 600 exchanged, (3300 - 600) / 60 = 45,
                // which is stored as "45" under "learnedtime", and hour becomes 45 / 45 = 1.
                m = (allminute - exchangedtime) / 60;
                MySharedPreferences.put("learnedtime", m + "");
                if (m >= 45) {
                    hour = m / 45;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("t", "getstudyinfo");
                map.put("uid", MySharedPreferences.getUserId());
                return map;
            }
        };
        request.setTag("exchanged");
        MyApp.getApp().getRequestQueue().add(request);
        } catch (DbException e) {
        e.printStackTrace();
    }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged "login" are cancelled. Dismissing the dialog here covers the
        // success path, where the dialog is still showing when the activity finishes.
        MyApp.getApp().getRequestQueue().cancelAll("login");
        progressDialog.dismiss();
    }
}
