/*
 * Hosts the main screen, where five radio buttons swap fragments inside R.id.main_content; the
 * course, project and local tabs need a stored user id and otherwise show a LoginDialog. On
 * creation it reads the local study records and starts a course sync when a user id exists. It
 * also starts a thread that polls the server every two seconds for the client id bound to the
 * account, and it asks a version endpoint whether a newer build exists. If the polled client id
 * differs from this device's id, the user sees a prompt, and confirming it calls logout, which
 * clears preferences and three tables before opening the login screen. onDestroy stops the polling
 * loop and cancels pending sync requests.
 */
package com.dortania.neimeng.neimeng;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortania.neimeng.neimeng.bean.CodeBean;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.fragment.CourseFragment;
import com.dortania.neimeng.neimeng.fragment.HomeFragment;
import com.dortania.neimeng.neimeng.fragment.LocalFragment;
import com.dortania.neimeng.neimeng.fragment.MyFragment;
import com.dortania.neimeng.neimeng.fragment.ProjectFragment;
import com.dortania.neimeng.neimeng.ui.ActivityCollector;
import com.dortania.neimeng.neimeng.ui.BaseActivity;
import com.dortania.neimeng.neimeng.ui.DownNewApkActivity;
import com.dortania.neimeng.neimeng.ui.LoginActivity;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private RadioButton home;
    private RadioButton course;
    private RadioButton project;
    private RadioButton local;
    private RadioButton my;
    private HomeFragment homeFragment;
    private LocalFragment localFragment;
    private Activity activity;
    private FragmentManager fm;
    private Fragment mContent;
    private CourseFragment courseFragment;
    private MyFragment myFragment;
    private AlertDialog.Builder builder;
    private ProjectFragment projectFragment;
    private String userid;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It is static, so the
     * value survives a new instance of this activity within the same process.
     */
    private static long exitTime = 0;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * These permissions are requested together whenever write access to external storage is
     * missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Collects "id,1|" for each study record whose play flag is "1". cids is the same text without
     * its trailing "|". For example, records 7 and 9 give allcid "7,1|9,1|" and cids "7,1|9,1".
     */
    private String allcid = "";
    private String cids = "";
    private String cid1;
    private List<TongBuBean> tongBuBeen = new ArrayList<>();
    /**
     * cid, passed and pos hold the id, play flag and play time of the current user's study record.
     * Because the loop in onCreate overwrites them, the last matching row wins.
     */
    private String cid;
    private String passed;
    private String pos;
    /**
     * Holds "0" while the home tab is shown and "4" while the my tab is shown. Only those two tabs
     * change it. When a guarded tab is refused, it selects which radio button is checked again.
     */
    private String tag = "";
    /**
     * The device id that each poll compares with the client id returned by the server.
     */
    private String tmDevice;
    /**
     * Written on the main thread in onDestroy and read by the polling thread, so it is volatile to
     * make the change visible to the loop.
     */
    private volatile boolean isone = true;
    private Thread mThread;
    private ActivityManager am;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityCollector.addActivity(this);
        // builder also serves as a marker that the other-device prompt is on screen. Null means no
        // prompt is open, so the first mismatch may create one.
        builder = null;
        try {
            List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            for (int i = 0; i < all.size(); i++) {
                // The play flag is compared as a string. The substring always drops the final "|"
                // of the text built so far.
                if (all.get(i).getPlay().equals("1")) {
                    cid1 = all.get(i).getId()+",1"+  "|";
                    allcid += cid1;
                    cids = allcid.substring(0,allcid.length()-1);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        initview();
        initfragment();
        // An empty user id means nobody is logged in, so the course sync runs only for a logged-in
        // user.
        if (!MySharedPreferences.getUserId().equals("")){
            tongbu();
        }

        try {
            List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            if (all.size() > 0) {
                for (int i = 0; i < all.size(); i++) {
                    // Only records whose user id matches the stored one are considered.
                    if (MySharedPreferences.getUserId().equals(all.get(i).getUserId())) {
                        cid = all.get(i).getId();
                        passed = all.get(i).getPlay();
                        pos = all.get(i).getPlayTime();
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE);
        // Kept for the whole lifetime of the activity and compared with the server's client id in
        // checkLoginDevice.
        tmDevice = tm.getDeviceId();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs while both the app-wide flag and this activity's flag are true.
                // Every two seconds it queues one device check. An interrupt during sleep is only
                // logged, after which the loop tests its condition again, so clearing isone ends
                // it.
                while (MyApp.getisone() && isone) {
                    try {
                        Thread.sleep(2000);
                        checkLoginDevice();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mThread.start();
        getVersionFromServer("http://www.training.example:8889/api.aspx?t=androidkupdate");

        // Only write permission is checked. When it is missing, all three entries of
        // PERMISSIONS_STORAGE are requested in one call.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We doNot have permission so prompt the user
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }


    /**
     * Returns the installed versionName, or "" when the package lookup throws.
     */
    public String getVersion() {
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Sends a POST with a 10-second timeout. The reply must be JSON holding "version" and
     * "needupdate". A failed request leaves the screen unchanged.
     */
    private void getVersionFromServer(String url) {
        try {
            HttpUtils http = new HttpUtils();
            http.configTimeout(10000);
            http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        String result = jsonObj.getString("version");
                        final String needUpdate = jsonObj.getString("needupdate");
                        String version = getVersion();
                        Log.e("MainActivity179", "result= " + result + " version= " + version);
                        // Versions are compared by removing the dots and reading the rest as an
                        // integer. For example, local "1.2.3" becomes 123 and server "1.3.0"
                        // becomes 130, and since 123 < 130 the prompt is shown. An empty or
                        // non-numeric part raises NumberFormatException, which the catch below
                        // only logs.
                        String[] ver = version.split("\\.");
                        String[] res = result.split("\\.");
                        String ress = "";
                        String vers = "";
                        for (int i = 0; i < ver.length; i++) {
                            vers += ver[i];
                        }
                        for (int i = 0; i < res.length; i++) {
                            ress += res[i];
                        }
                        int verInt = Integer.parseInt(vers);
                        int resInt = Integer.parseInt(ress);
                        // A local value of 0 skips the prompt entirely.
                        if (verInt != 0) {
                            if (verInt < resInt) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setTitle("更新提示").setMessage("当前软件有更新，请点击确定前往下载最新版本").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(MainActivity.this, DownNewApkActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // With needupdate "1", cancelling closes every activity
                                        // tracked by ActivityCollector, which effectively forces
                                        // the update. With "0" the dialog is only dismissed, and
                                        // other values add nothing to the default button
                                        // behaviour.
                                        if ("1".equals(needUpdate)){
                                            dialog.dismiss();
                                            ActivityCollector.finishAll();
                                        }else if ("0".equals(needUpdate)){
                                            dialog.dismiss();
                                        }

                                    }
                                });
                                builder.create();
                                // Not cancelable, so the back key or an outside touch cannot skip
                                // the choice.
                                builder.setCancelable(false);
                                builder.show();
                            }
                        }

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取设备号
     * */
    private void checkLoginDevice(){
        StringRequest requset = new StringRequest(Request.Method.POST, com.dortania.neimeng.neimeng.utils.HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                    CodeBean codeBean = JSON.parseObject(response, CodeBean.class);
                    // The prompt needs three things: the server returns a client id, that id
                    // differs from this device's id, and a user is still logged in.
                    if (codeBean.getCliendId() != null && !codeBean.getCliendId().equals(tmDevice) && !MySharedPreferences.getUserId().equals("")) {
                        Log.e(TAG, "onResponse: 获取设备号"+tmDevice+"  "+codeBean.getCliendId());
                        // Polls arrive every two seconds, so this check stops a second prompt from
                        // stacking on one that is already open.
                        if (builder == null) {
                            builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("提示");
                            builder.setCancelable(false);
                            builder.setMessage("您的账号在另一台设备上登录，如非本人操作，请及时修改密码");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Clears the app-wide flag that the polling loop tests, and
                                    // resets builder so a later mismatch can prompt again.
                                    MyApp.setisone(false);
                                    builder = null;
                                    logout();
                                }
                            });
                            builder.create().show();
                        }

                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            /**
             * 重写getParams方法，将参数写入到post请求的内容中
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("t", "code");
                map.put("userid", MySharedPreferences.getUserId());
                return map;
            }
        };
        requset.setTag("code");
        MyApp.getApp().getRequestQueue().add(requset);
    }

    /**
     * Clears stored preferences, then deletes every row of TongBuBean, UserAndCourseBean and
     * CourseBean, and only then opens LoginActivity. A DbException skips the remaining deletions
     * and the navigation, and it is only logged.
     */
    private void logout() {
        MySharedPreferences.clear();
        try {
            List<TongBuBean> all = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                MyApp.getApp().getDbUtils().deleteAll(all);
            List<UserAndCourseBean> all1 = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                MyApp.getApp().getDbUtils().deleteAll(all1);
            List<CourseBean> all2 = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                MyApp.getApp().getDbUtils().deleteAll(all2);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initview() {
        home = (RadioButton) findViewById(R.id.main_homepage);
        course = (RadioButton) findViewById(R.id.main_course_center);
        local = (RadioButton) findViewById(R.id.main_local_course);
        project = (RadioButton) findViewById(R.id.main_project);
        my = (RadioButton) findViewById(R.id.main_my);
        home.setOnClickListener(this);
        course.setOnClickListener(this);
        local.setOnClickListener(this);
        project.setOnClickListener(this);
        my.setOnClickListener(this);
    }


    /**
     * The home fragment is added first and becomes mContent, so switchContent always has a
     * fragment to hide.
     */
    private void initfragment() {
        homeFragment = HomeFragment.newInstance();
        fm = getFragmentManager();
        mContent = homeFragment;
        fm.beginTransaction().add(R.id.main_content, homeFragment).commit();
        tag = "0";
    }


    /**
     * 切换fragment
     *
     * @param to
     */
    public void switchContent(Fragment to) {
        // Fragments are hidden instead of removed, so each keeps its views and state. The first
        // visit adds a fragment, and later visits only show it again. Choosing the fragment
        // already on screen does nothing.
        if (mContent != to) {
            if (!to.isAdded()) { // 先判断是否被add过
                fm.beginTransaction().hide(mContent).add(R.id.main_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                fm.beginTransaction().hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个

            }
            mContent = to;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_homepage://主界面
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance();
                }
                switchContent(homeFragment);
                tag = "0";
                break;
            case R.id.main_course_center://课程管理
                Log.i("MainActivity", "onClick: " + MySharedPreferences.getUserId() +"======");
                // Without a user id the tab is refused. The check returns to home when tag is "0"
                // or to my when it is "4", and then the login prompt is shown.
                if (MySharedPreferences.getUserId().equals("")) {
                    if (tag.equals("0")) {
                        course.setChecked(false);
                        home.setChecked(true);
                    }else if (tag.equals("4")){
                        course.setChecked(false);
                        my.setChecked(true);
                    }
                    showDialog();

                } else {
                    if (courseFragment == null) {
                        courseFragment = CourseFragment.newInstance();
                    }
                    switchContent(courseFragment);
                }
                break;
            case R.id.main_project://项目
                // Same login guard as the course tab. The check is restored according to tag
                // before the prompt appears.
                if (MySharedPreferences.getUserId().equals("")) {
                    if (tag.equals("0")) {
                        course.setChecked(false);
                        home.setChecked(true);
                    }else if (tag.equals("4")){
                        course.setChecked(false);
                        my.setChecked(true);
                    }
                    showDialog();
                } else {
                    if (projectFragment == null) {
                        projectFragment = ProjectFragment.newInstance();
                    }
                    switchContent(projectFragment);
                }
                break;
            case R.id.main_local_course://本地课程
                if (MySharedPreferences.getUserId().equals("")) {
                    if (tag.equals("0")) {
                        course.setChecked(false);
                        home.setChecked(true);
                    }else if (tag.equals("4")){
                        course.setChecked(false);
                        my.setChecked(true);
                    }
                    showDialog();
                } else {
                    if (localFragment == null) {
                        localFragment = LocalFragment.newInstance();
                    }
                    switchContent(localFragment);
                    // Calls onResume directly each time the tab is chosen, including when the
                    // fragment is only shown again rather than newly added.
                    localFragment.onResume();
                }
                break;
            case R.id.main_my://我的
                if (myFragment == null) {
                    myFragment = MyFragment.newInstance();
                }
                switchContent(myFragment);
                tag = "4";
                break;
            default:
                break;

        }
    }

    /**
     * Touches outside the dialog are ignored. Confirm opens LoginActivity and closes the dialog,
     * and cancel only closes it.
     */
    private void showDialog() {
        final LoginDialog confirmDialog = new LoginDialog(this);
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setClicklistener(new LoginDialog.MyClickListenerInterface() {
            @Override
            public void doConfirm() {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                confirmDialog.dismiss();
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });
    }
    /**
     * Posts t=ayn with the user id and an empty data field. It then rebuilds three local tables
     * from the returned list of courses: the synced-course table, the course table and the
     * per-user study records.
     */
    private void tongbu() {
        /*同步课程*/
        StringRequest request = new StringRequest(Request.Method.POST, com.dortania.neimeng.neimeng.utils.HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                tongBuBeen = JSON.parseArray(response, TongBuBean.class);
                Log.i(TAG, "onResponse: " + tongBuBeen.size());
                List<TongBuBean> list1 = new ArrayList<TongBuBean>();
                try {
                    // Clears every stored TongBuBean and saves the response in its place, so the
                    // table ends up matching the server. list1 keeps the same items for the
                    // study-record steps below.
                    List<TongBuBean> tong = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                    Log.e("aaa", "=====" + tong.size());
                    MyApp.getApp().getDbUtils().deleteAll(tong);
                   for (int k=0;k<tongBuBeen.size();k++){
                       list1.add(tongBuBeen.get(k));
                       MyApp.getApp().getDbUtils().saveOrUpdate(tongBuBeen.get(k));
                   }
                    List<CourseBean> courseBeen = new ArrayList<>();
                    // Copies each synced course into a CourseBean field by field. The course time
                    // is stored as a string.
                    for (int i=0;i<tongBuBeen.size();i++){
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
                    Log.i(TAG, "onResponse: " + cs.size() + "  " + courseBeen.size());
                    if (courseBeen.size()>0){
                        for (int i=0;i<courseBeen.size();i++){
                            for (int j=0;j<cs.size();j++){
                                // Deletes any stored course with the same id before saving the new
                                // one, so a course id keeps a single current row.
                                if (cs.get(j).getId().equals(courseBeen.get(i).getId())){
                                    MyApp.getApp().getDbUtils().delete(cs.get(j));
                                }
                            }
                            MyApp.getApp().getDbUtils().saveOrUpdate(courseBeen.get(i));
                        }
                    }
                    List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                    List<String> recorded = new ArrayList<>();
                    if (all.size()>0){
                        for (int i=0;i<all.size();i++){
                            for (int j=0;j<list1.size();j++){
                                // A study record whose id matches a synced course is deleted and
                                // rewritten under the current user id with play "1". Its lastTime
                                // and playTime are kept, and its id is added to recorded.
                                if (list1.get(j).getId().equals(all.get(i).getId())){
                                    List<UserAndCourseBean> studylist = new ArrayList<>();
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
                    /*不存在则新增*/
                    for (int i=0;i<list1.size();i++){
                        // Synced courses without an existing record get a new one with lastTime
                        // and playTime "0". For example, a response with ids A and B, where A
                        // already has playTime 120, keeps A at 120 and creates B at 0.
                        if (recorded.contains(list1.get(i).getId())){
                            continue;
                        }
                        UserAndCourseBean    study = new UserAndCourseBean();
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

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            /**
             * 重写getParams方法，将参数写入到post请求的内容中
             */
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> map = new HashMap<>();
                map.put("t", "ayn");
                map.put("uid", MySharedPreferences.getUserId());
                map.put("data", "");
                return map;
            }
        };
        // The tag lets onDestroy cancel a sync that is still pending.
        request.setTag("tongbu");
        MyApp.getApp().getRequestQueue().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getApp().getRequestQueue().cancelAll("tongbu");
        ActivityCollector.removeActivity(this);
        // The flag is set before the interrupt, so a sleeping poller wakes, finds isone false and
        // leaves its loop without waiting out the two seconds.
        isone = false;
        mThread.interrupt();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is always consumed. Only its first down event, with a repeat count
                // of 0, counts, so holding the key does not trigger exiApp again.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    exiApp();
                }
                flag = true;
                break;

            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    public void exiApp() {
        // A second press within 2000 ms finishes the activity. For example, presses at 10000 and
        // 11500 differ by 1500, which closes it, while a second press at 13000 shows the toast
        // again. Because exitTime starts at 0, the first press always shows the toast.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次返回键退出内蒙干训", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
