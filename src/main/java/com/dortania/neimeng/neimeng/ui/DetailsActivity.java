/*
 * Shows one course's details and video player, and keeps a per-course study record
 * (UserAndCourseBean) in the local xUtils database with the watched seconds, the seek-bar
 * percentage and a finished flag. onCreate fills the screen from the local CourseBean table or
 * from the server, and plays a downloaded file when one carries the course id. A background thread
 * started in onResume counts seconds while MyApp reports playback, stores the count in MyApp and
 * posts running totals to a Handler that updates the studied label. The seek-bar listener marks
 * the course finished near its end and posts that to the server. onPause and onDestroy write the
 * study record back.
 */
package com.dortania.neimeng.neimeng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.DetailsBean;
import com.dortania.neimeng.neimeng.bean.StudyBean;
import com.dortania.neimeng.neimeng.bean.StudyTime;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.dbcontrol.FileHelper;
import com.dortania.neimeng.neimeng.down.DownLoadManager;
import com.dortania.neimeng.neimeng.down.DownLoadService;
import com.dortania.neimeng.neimeng.fragment.DownLoadingfragment;
import com.dortania.neimeng.neimeng.utils.HttpUtils;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.dortania.neimeng.neimeng.utils.MyjcVideoPlayerStandard;
import com.dortania.neimeng.neimeng.utils.TimeUtils;
import com.dortania.neimeng.neimeng.view.MyProgressDialog;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Activity for the course whose id arrives as the "id" intent extra; it is also the click listener
 * for the back and download buttons.
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView down;
    private ScrollView scrollview;
    private TextView name, teacher, time, content, videosize, stydy_time;
    private DownLoadManager downLoadManager;
    private List<CourseBean> detail;
    private MyjcVideoPlayerStandard jcVideoPlayerStandard;
    /**
     * id is the course id used to match rows in both tables and sent to the server; isPlayed holds
     * the stored finished flag, "1" for finished and "0" for in progress.
     */
    private String id,isPlayed;
    /**
     * Filled from whichever source described the course, local row or server response, and handed
     * to DownLoadingActivity when the download button is pressed.
     */
    private String VideoUrl,Videoid,Videoname,Videoimage;
    private MyProgressDialog progressDialog;
    /**
     * Course id parsed from the file name currently being examined in the download-directory scan.
     */
    private String videoid="";
    /**
     * Set to this course's id only when a downloaded file matched it, so id.equals(ids) decides
     * between the local file and the remote URL; it stays empty otherwise.
     */
    private String ids = "";
    /**
     * Static, so it is shared by all instances; it is read only after ids matched, which happens
     * only when a file was found and the path assigned.
     */
    private static String videopath;
    /**
     * items and paths are parallel lists filled by getFileDir: the entry at index i in items is
     * the display name of the file whose path is at index i in paths.
     */
    private List<String> items = null;
    private List<String> paths = null;
    /**
     * Seek-bar percentage (0 to 100) stored as the record's lastTime.
     */
    private int progress = 0;
    /**
     * Finished flag written to the study record: "0" in progress, "1" finished.
     */
    private String state = "0";
    private static final String TAG = "DetailsActivity";
    private int times = 0;
    /**
     * Watched seconds read from the stored record when the screen is entered or resumed.
     */
    private int totle = 0;
    /**
     * totle plus MyApp's session seconds; this is the value written as the record's playTime.
     */
    private int totles;
    /**
     * Course length in seconds, from allTime; the Handler treats the course as finished once
     * within 60 seconds of it.
     */
    private int timess;
    private boolean isRunning = true;
    /**
     * Last playback position in milliseconds; returned again when the player throws.
     */
    private int position = 0;
    private boolean start = true;
    /**
     * allcid gathers one "id,1|" entry per finished course, cid is the latest entry, and cids is
     * allcid without its trailing "|"; cids is sent as the data parameter by tongbu.
     */
    private String cid = "";
    private String allcid = "";
    private String cids = "";
    private List<UserAndCourseBean> all1;
    /**
     * lastTime from the stored record; onPause falls back to it when the seek bar reports no
     * progress.
     */
    private String starttime;
    private ArrayList<StudyTime> studyTimes;
    /**
     * Seconds counted by the background thread since the last onPause.
     */
    private int t=0;
    /**
     * Created in onCreate on the main thread, so the counting thread's messages are handled on the
     * UI thread.
     */
    Handler handler;
    private List<TongBuBean> tongBuBeen=new ArrayList<>();
    private boolean playing;
    private Thread thread;
    private DownLoadingfragment downLoadingfragment=new DownLoadingfragment();
    /**
     * The activity's own player instances, released in onDestroy.
     */
    public IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
    private  JCMediaManager jcmediamanager=new JCMediaManager();
/**
 * Loop flag for the counting thread; volatile so the write in onPause is seen by that thread.
 */
private volatile boolean play=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Progress dialog created with an empty message.
        progressDialog = new MyProgressDialog(this, "");
        initView();
        // Used below to check whether this course is being downloaded right now.
        downLoadManager = DownLoadService.getDownLoadManager();
        id = getIntent().getStringExtra("id");
        // Gives the player the course id.
        jcVideoPlayerStandard.setId(id);
        try {
            // First pass over the study records restores the start percentage, the accumulated
            // seconds and the finished flag, and sets the studied label. A non-numeric playTime
            // makes Integer.valueOf throw NumberFormatException.
            all1 = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            List<CourseBean> all = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
            if (all1.size() > 0) {
                for (int i = 0; i < all1.size(); i++) {
                    if (all1.get(i).getId().equals(id)) {
                        starttime = all1.get(i).getLastTime();
                        totle = Integer.valueOf(all1.get(i).getPlayTime());
                        isPlayed = all1.get(i).getPlay();
                        MyApp.setStartTime(starttime);
                        // "1" shows the finished label; "0" shows the watched time formatted by
                        // TimeUtils; any other value leaves the label unchanged.
                        if (isPlayed.equals("1")) {
                            stydy_time.setText("已学完");
                        } else if (isPlayed.equals("0")) {
                            stydy_time.setText("已学：" + TimeUtils.timeParse(totle));
                        }
                    }
                }
            }
            // timess stays 0 when no local row matches, until loaddetails sets it from the server.
            for (int i = 0; i < all.size(); i++) {
                    if (id.equals(all.get(i).getId())) {
                        timess = Integer.parseInt(all.get(i).getAllTime());
                    }
            }

            // Receives t + totle from the counting thread. Example: timess 600, total 545 gives
            // 540 < 545, so the finished label is shown; a total of 540 shows the formatted time
            // instead.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int t=msg.getData().getInt("totle");
                    if (timess-60<t){
                        stydy_time.setText("已学完");
                    }else{
                        stydy_time.setText("已学：" + TimeUtils.timeParse(t));
                    }

                }
            };
                // With local courses present, the download directory is scanned for this course's
                // file first; with an empty table the details come only from the server.
                if (all.size()>0){
                    // The default path itself is passed, so getFileDir adds no navigation entries
                    // and items holds only file names.
                    getFileDir(FileHelper.getFileDefaultPath());
                    for (int j = 0; j <items.size() ; j++) {
                        // The course id is the text between the first "(" and the last ")" of a
                        // downloaded file name. A file named "Intro(42).mp4" yields "42"; a name
                        // without them names no course and is skipped.
                        if (items.get(j).lastIndexOf(")") <= items.get(j).indexOf("(")) {
                            continue;
                        }
                        videoid = items.get(j).substring(items.get(j).indexOf("(") + 1, items.get(j).lastIndexOf(")"));
                        // A match marks the download button as downloaded and disables it; if
                        // several files match, the last one's path wins.
                        if (videoid.equals(id)){
                            down.setImageResource(R.mipmap.details_loaded);
                            down.setClickable(false);
                            ids = items.get(j).substring(items.get(j).indexOf("(") + 1, items.get(j).lastIndexOf(")"));
                             videopath = paths.get(j);
                           }
                    }
                    // The matching row fills the screen. Each row with a different id calls
                    // loaddetails, so a table holding three other courses sends three requests for
                    // this course, and every response redraws the view.
                    for (int i = 0; i < all.size(); i++) {
                        if (all.get(i).getId().equals(id)) {
                            // A downloaded file is played from disk, and the loading bar is made
                            // visible.
                            if (id.equals(ids)) {
                                jcVideoPlayerStandard.setUp(videopath, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                                jcVideoPlayerStandard.loadingProgressBar.setVisibility(View.VISIBLE);
                            }else{
                                jcVideoPlayerStandard.setUp(all.get(i).getVideoUri(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                            }
                            jcVideoPlayerStandard.thumbImageView.setAdjustViewBounds(true);
                            jcVideoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Remembered so the download button can pass them on.
                            VideoUrl=all.get(i).getVideoUri();
                            Videoid=all.get(i).getId();
                            Videoname=all.get(i).getName();
                            Videoimage=all.get(i).getImageUri();
                            Glide.with(this).load(all.get(i).getImageUri()).into(jcVideoPlayerStandard.thumbImageView);

                            name.setText(all.get(i).getName());
                            teacher.setText("讲师：" + all.get(i).getTeacher());
                            // allTime holds seconds; TimeUtils.timeParse formats them for the
                            // duration label.
                            String times = TimeUtils.timeParse(Integer.parseInt(all.get(i).getAllTime()));
                            time.setText("时长：" + times);
                            videosize.setText("视频大小：" + all.get(i).getCourseSize());
                            content.setText(all.get(i).getContextText());
                        }else{
                            loaddetails();
                        }
                    }
                }else{
                    loaddetails();
                }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs after the downloaded check, so an active download of this id shows the loading
        // image and keeps the button disabled.
        if (downLoadManager.isTaskdownloading(id)) {
            down.setClickable(false);
            down.setImageResource(R.mipmap.details_loading);
        }
        try {
            // Second pass keeps the stored seconds, percentage and flag in fields, then deletes
            // the course's old row, so one fresh row can be saved below.
            all1 = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            List<UserAndCourseBean> studylist = new ArrayList<>();
            for (int i = 0; i < all1.size(); i++) {
                if (all1.get(i).getId().equals(id)) {
                    studylist.add(all1.get(i));
                    totle = Integer.valueOf(all1.get(i).getPlayTime());
                    progress = Integer.valueOf(all1.get(i).getLastTime());
                    state = all1.get(i).getPlay();
                    try {
                        MyApp.getApp().getDbUtils().deleteAll(studylist);

                        Log.i("DetailsActivity164", "onPause: 删除数据");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // MyApp's count is reset to zero by onPause and onDestroy, so on entry this is the stored
        // seconds plus any count still held there.
        totles = totle + MyApp.gettime();
        // A record is saved even when none existed; it then carries progress 0, state "0" and
        // totles.
        UserAndCourseBean study = new UserAndCourseBean();
        study.setUserId(MySharedPreferences.getUserId());
        study.setId(id);
        study.setLastTime(String.valueOf(progress));
        study.setPlay(state);
        study.setPlayTime(String.valueOf(totles));
        try {
            MyApp.getApp().getDbUtils().saveOrUpdate(study);
            Log.i("DetailsActivity", "oncreat: 创建数据库");
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The seek bar is treated as a percentage. A user drag to 40 on a 300000 ms video seeks to
        // 300000 * 40 / 100 = 120000 ms.
        jcVideoPlayerStandard.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int time = getDuration() * progress / 100;
                    JCMediaManager.instance().mediaPlayer.seekTo(time);
                }
                // totles is computed for the log line and cleared again; the branch below
                // recomputes it.
                totles = totle + MyApp.gettime();
                Log.e("DetailsActivity203", "onProgressChanged: totles= " + totles + "  (getDuration() / 1000 - 60)= " + (getDuration() / 1000 - 60)+"=================================================" + progress);
                totles=0;
                // Finished means accumulated seconds reach the length minus 60 and the bar is at
                // 99. Example: duration 600000 ms gives 540; totle 500 plus 45 session seconds
                // gives 545 >= 540, so at 99 the course is finished.
                if (totle + MyApp.gettime() >= (getDuration() / 1000 - 60)&&progress==99) {
                    // Clearing MyApp's playing flag makes the counting thread stop adding seconds.
                    MyApp.setStartTime("0");
                    MyApp.setisplaying(false);
                    try {
                        // The course's record is replaced by one with state "1", lastTime 0 and
                        // the current accumulated seconds.
                        List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                        if (all.size()>0){
                            for (int i = 0; i < all.size(); i++) {
                                if (all.get(i).getId().equals(id)) {
                                    totles = totle + MyApp.gettime();
                                    state = "1";

                                    List<UserAndCourseBean> studylist = new ArrayList<>();

                                    studylist.add(all.get(i));
                                    MyApp.getApp().getDbUtils().deleteAll(studylist);
                                    UserAndCourseBean study = new UserAndCourseBean();
                                    study.setUserId(MySharedPreferences.getUserId());
                                    study.setId(id);
                                    study.setLastTime(String.valueOf(0));
                                    study.setPlay(state);
                                    study.setPlayTime(String.valueOf(totles));
                                    MyApp.getApp().getDbUtils().saveOrUpdate(study);
                                }
                            }
                        }else{
                            // With no records at all, a record is saved with lastTime 0 and the
                            // current state and totles values.
                            List<UserAndCourseBean> studylist = new ArrayList<>();

                            UserAndCourseBean study = new UserAndCourseBean();
                            study.setUserId(MySharedPreferences.getUserId());
                            study.setId(id);
                            study.setLastTime(String.valueOf(0));
                            study.setPlay(state);
                            study.setPlayTime(String.valueOf(totles));
                            MyApp.getApp().getDbUtils().saveOrUpdate(study);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Builds the finished-course list. Finished ids 7 and 9 give allcid
                        // "7,1|9,1|" and cids "7,1|9,1". allcid is a field and is appended to on
                        // each pass.
                        List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                        for (int i = 0; i < all.size(); i++) {
                            if (all.get(i).getPlay().equals("1")) {
                                cid = all.get(i).getId() + ","+1+"|";
                                allcid = allcid + cid;
                                cids = allcid.substring(0, allcid.length() - 1);
                            }
                        }

                        Log.i("DetailsActivity252", "onProgressChanged: all.size()==========================" + all.size());
                        Log.i("DetailsActivity253", "onProgressChanged: cids==========================" + cids);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    Log.i("DetailsActivity257", "onProgressChanged: 开始同步==========================");
                    // Snapshot for the request: getParams runs later on Volley's thread, after the
                    // field totles may have been reset by the next progress event.
                    final int pos = totles;
                    // POSTs the finished course; the response is parsed into StudyBean, and errors
                    // are ignored.
                    StringRequest request=new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            StudyBean bean= JSON.parseObject(response,StudyBean.class);
                            Log.e("DetailsActivity271", "onResponse: 学完了=====================" );

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }){
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String,String> map=new HashMap<String, String>();
                            // pass "1" reports the course as passed.
                            map.put("t","savestudy");
                            map.put("uid",MySharedPreferences.getUserId());
                            map.put("cid",id);
                            map.put("pass","1");
                            // pos carries accumulated watched seconds, not the playback position,
                            // as they stood when the course was finished.
                            map.put("pos",String.valueOf(pos));
                            return map;
                        }
                    };
                    // onDestroy cancels only the "details" tag, so this request is not cancelled
                    // there.
                    request.setTag("saveStuy");
                    MyApp.getApp().getRequestQueue().add(request);
                } else {
                    totles = 0;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("aaa", "===onStart===");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("aaa", "===onStop===");
            }
        });

    }

    /**
     * Reloads lastTime, accumulated seconds and finished flag from the stored record and publishes
     * lastTime to MyApp. onResume calls it, so totle picks up what onPause just saved while t and
     * MyApp's count start from zero.
     */
    private void initprogress() {
        try {
            all1 = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            if (all1.size() > 0) {
                for (int i = 0; i < all1.size(); i++) {
                    if (all1.get(i).getId().equals(id)) {
                        starttime = all1.get(i).getLastTime();
                        totle = Integer.valueOf(all1.get(i).getPlayTime());
                        isPlayed = all1.get(i).getPlay();
                        MyApp.setStartTime(starttime);
                        Log.i("DetailsActivity357", "initprogress: 进入时取出播放时间百分比 starttime= " + starttime + "=======================all1.size()= " + all1.size());
                        Log.i("DetailsActivity358", "initprogress: 进入时取出累计播放时长 totle= " + totle + "=======================isPlayed= " + isPlayed);


                    }
                }

            }


        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and routes back and download clicks to onClick.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.details_bt_back);
        down = (ImageView) findViewById(R.id.details_down);
        jcVideoPlayerStandard = (MyjcVideoPlayerStandard) findViewById(R.id.details_video);
        scrollview = (ScrollView) findViewById(R.id.details_ScrollView);
        name = (TextView) findViewById(R.id.details_name);
        teacher = (TextView) findViewById(R.id.details_teacher);
        time = (TextView) findViewById(R.id.details_time);
        stydy_time = (TextView) findViewById(R.id.stydy_time);
        videosize = (TextView) findViewById(R.id.details_videosize);
        content = (TextView) findViewById(R.id.details_content);

        back.setOnClickListener(this);
        down.setOnClickListener(this);

    }

    /**
     * Requests the course from the server (t=course), turns the DetailsBean response into a
     * CourseBean, replaces the local row, and then sets up the player and labels as onCreate does
     * for a local row. Errors are ignored.
     */
    private void loaddetails() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DetailsBean d = JSON.parseObject(response, DetailsBean.class);
                CourseBean c = new CourseBean();
                c.setModelId(d.getModelId());
                c.setModelName((String) d.getModelName());
                c.setCourseSize(d.getVideoSize());
                c.setId(d.getId());
                c.setImageUri(d.getImageUrl());
                c.setVideoUri(d.getVideoUrl());
                c.setContextText(d.getCourseText());
                c.setAllTime(d.getTimes());
                c.setTeacher(d.getTeacher());
                c.setName(d.getName());

                try {
                    List<CourseBean> all = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                    // deleteAll runs on every pass with the rows matched so far, so earlier
                    // matches are passed to it again.
                    detail = new ArrayList<>();
                    for (int i = 0; i < all.size(); i++) {
                        if (all.get(i).getId().equals(id)) {
                            detail.add(all.get(i));
                        }
                        MyApp.getApp().getDbUtils().deleteAll(detail);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                try {
                    // Saves the server copy as this course's local row.
                    MyApp.getApp().getDbUtils().saveOrUpdate(c);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // ids was set by the file scan in onCreate; a matching downloaded file is
                // preferred over the server URL.
                if (id.equals(ids)) {
                    jcVideoPlayerStandard.setUp(videopath, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                }else{
                    jcVideoPlayerStandard.setUp(c.getVideoUri(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                }

                jcVideoPlayerStandard.thumbImageView.setAdjustViewBounds(true);
                jcVideoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(DetailsActivity.this).load(c.getImageUri()).into(jcVideoPlayerStandard.thumbImageView);

                name.setText(c.getName());
                Videoname=c.getName();
                Videoid=c.getId();
                VideoUrl=c.getVideoUri();
                Videoimage=c.getImageUri();
                teacher.setText("讲师：" + c.getTeacher());
                // times must be numeric seconds; a non-numeric value throws NumberFormatException
                // inside this listener.
                timess = Integer.parseInt(c.getAllTime());
                String times = TimeUtils.timeParse(Integer.parseInt(c.getAllTime()));
                time.setText("时长：" + times);
                videosize.setText("视频大小：" + c.getCourseSize());
                content.setText(c.getContextText());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("t", "course");
                map.put("id", id);
                map.put("uid", MySharedPreferences.getUserId());
                return map;
            }
        };
        request.setTag("details");
        MyApp.getApp().getRequestQueue().add(request);
    }

    /**
     * When the player handles the back press itself, the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();

    }

    /**
     * Stops the counting thread: play ends its loop, and interrupt wakes it from its one-second
     * sleep.
     */
    @Override
    protected void onPause() {
        super.onPause();
        play=false;
        thread.interrupt();
        MyApp.setisplaying(false);
        // The session counter restarts from zero. The seconds already counted are persisted below
        // through totles, and MyApp's copy of the count restarts once they are.
        t=0;

        // Current seek-bar percentage.
        progress = jcVideoPlayerStandard.progressBar.getProgress();
        // No progress from the player: fall back to the stored start time
        if (progress<=0&&starttime!=null){
                progress = Integer.valueOf(starttime);
                MyApp.setStartTime(String.valueOf(progress));
                Log.i("DetailsActivity467", "onPause: progress= "+progress+"====================");
        }

            try {
                List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                if (all.size()>0) {
                    for (int i = 0; i < all.size(); i++) {
                        if (all.get(i).getId().equals(id)) {
                            // Accumulated seconds: stored seconds plus this session's count.
                            totles = totle + MyApp.gettime();
                            Log.i("DetailsActivity478", "onPause: 累计时长：totles= " + totles + "==================================================" + totle + MyApp.gettime());
                            // An unfinished record becomes finished only when both the accumulated
                            // seconds and the current position reach the length minus 60 seconds.
                            // Example: duration 600000 ms gives 540; totles 550 and position
                            // 545000 ms (545 s) give "1". If position or duration is 0, state
                            // keeps its value; a stored "1" stays "1".
                            if (all.get(i).getPlay().equals("0")) {
                                if (getCurrentPositionWhenPlaying() > 0 & getDuration() > 0) {
                                    if (totles>=(getDuration()/1000-60)&&(getCurrentPositionWhenPlaying()/1000>=(getDuration()/1000-60))){
                                        state = "1";
                                        Log.i("DetailsActivity483", "onPause: +totles= "+totles+"====="+(getDuration()/1000-60)+"===="+(getCurrentPositionWhenPlaying()/1000-60));
                                    }else {
                                        state = "0";
                                    }

                                }
                            }else {
                                state="1";
                            }
                            Log.i("DetailsActivity494", "onPause: getCurrentPositionWhenPlaying= "+getCurrentPositionWhenPlaying()+"=============");
                            // The old record is deleted and a new one saved with the percentage,
                            // flag and seconds.
                            List<UserAndCourseBean> studylist = new ArrayList<>();

                            studylist.add(all.get(i));
                            MyApp.getApp().getDbUtils().deleteAll(studylist);
                            UserAndCourseBean study = new UserAndCourseBean();
                            study.setUserId(MySharedPreferences.getUserId());
                            study.setId(id);
                            study.setLastTime(String.valueOf(progress));
                            study.setPlay(state);
                            study.setPlayTime(String.valueOf(totles));
                            MyApp.getApp().getDbUtils().saveOrUpdate(study);

                            Log.i("DetailsActivity506", "onPause: 退出时更新数据库 totle= " + totle + "  totles= " + totles);
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Released only now, so the position and length read above are the player's own.
            JCVideoPlayer.releaseAllVideos();
            // Cleared after the seconds were folded into the saved playTime, so they are not
            // counted again on the next resume.
            MyApp.settime(0);

        }
    /**
     * 与服务器同步学习数据，当前未被调用
     */
    private void tongbu(){
        // Posts the finished-course list (t=ayn, data=cids). A JSON-array reply replaces the local
        // TongBuBean table, updates the matching CourseBean rows, and marks every returned course
        // finished in the study records with playTime and lastTime "0".
        StringRequest request=new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a body beginning with "[" is parsed as a JSON array; anything else is
                // ignored.
                if (response.substring(0,1).equals("[")){
                    tongBuBeen= JSON.parseArray(response,TongBuBean.class);

                                List<TongBuBean> list1=new ArrayList<>();
                    try {
                        // The whole local TongBuBean table is replaced by the server list.
                        List<TongBuBean> tongbu =MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
                        MyApp.getApp().getDbUtils().deleteAll(tongbu);
                        for (int i = 0; i <tongBuBeen.size() ; i++) {
                            list1.add(tongBuBeen.get(i));
                            MyApp.getApp().getDbUtils().saveOrUpdate(tongBuBeen.get(i));
                        }
                        Log.e(TAG, "list.size: "+list1.size() +"======================" );
                        //将服务器返回的数据设置成CourseBean
                        List<CourseBean> courseBeen=new ArrayList<>();
                        // Each server entry is copied into a CourseBean, with its times written as
                        // a string of seconds.
                        for (int i = 0; i < tongBuBeen.size(); i++) {
                            TongBuBean t=tongBuBeen.get(i);
                            CourseBean c=new CourseBean();
                            c.setProjectId(t.getThemeId());
                            c.setModelId(t.getModelId());
                            c.setModelName((t.getModelName()));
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
                        //比较CourseBean表中的course，更新
                        List<CourseBean> cs=MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                        // Local rows with a server course's id are deleted. The save sits in the
                        // inner loop, so a server course is saved once per local row, and not at
                        // all when the local table is empty.
                        for (int i = 0; i < courseBeen.size(); i++) {
                            for (int j = 0; j < cs.size(); j++) {
                                if (cs.get(j).getId().equals(courseBeen.get(i).getId())){
                                    MyApp.getApp().getDbUtils().delete(cs.get(j));
                                }
                                MyApp.getApp().getDbUtils().saveOrUpdate(courseBeen.get(i));
                            }
                        }
                        List<CourseBean> all2=MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                        Log.e(TAG, "onResponse:CourseBean.size "+all2.size() +"--------------------------------------------------");
                        //先删除UserAndCourseBean表中与同步数据相同的记录
                        List<UserAndCourseBean> all=   MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                        // Existing records whose id is in the server list are replaced by finished
                        // ones. Server courses with no local record get none on this path.
                        if (all.size()>0){
                            for (int i = 0; i < all.size(); i++) {
                                for (int j = 0; j < list1.size(); j++) {
                                    if (list1.get(j).getId().equals(all.get(i).getId())){
                                        List<UserAndCourseBean> studylist = new ArrayList<>();

                                        studylist.add(all.get(i));
                                        MyApp.getApp().getDbUtils().deleteAll(studylist);
                                        //然后再添加服务器上同步的数据
                                        UserAndCourseBean study = new UserAndCourseBean();
                                        study.setUserId(MySharedPreferences.getUserId());
                                        study.setId(list1.get(j).getId());
                                        study.setLastTime(String.valueOf(0));
                                        study.setPlay("1");
                                        study.setPlayTime("0");
                                        MyApp.getApp().getDbUtils().saveOrUpdate(study);
                                    }
                                }
                            }
                        }else{
                            // With an empty table, every synced course gets a finished record.
                            for (int i = 0; i <list1.size() ; i++) {
                                //添加服务器上同步的数据
                                UserAndCourseBean study = new UserAndCourseBean();
                                study.setUserId(MySharedPreferences.getUserId());
                                study.setId(list1.get(i).getId());
                                study.setLastTime(String.valueOf(0));
                                study.setPlay("1");
                                study.setPlayTime("0");
                                MyApp.getApp().getDbUtils().saveOrUpdate(study);
                            }

                        }
                        List<UserAndCourseBean> all3=MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                        Log.e(TAG, "onResponse: UserAndCourseBean.size"+all3.size()+"----------------------------" );

                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("t","ayn");
                map.put("uid", MySharedPreferences.getUserId());
                map.put("data",cids);
                return map;
            }
        };
        request.setTag("tongbu");
        MyApp.getApp().getRequestQueue().add(request);
    }

        /**
         * Back closes the screen. Download disables the button, shows the loading image and opens
         * DownLoadingActivity with the id, URL, name and image of the course shown.
         */
        @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_bt_back:
                finish();
                break;
            case R.id.details_down:
                down.setClickable(false);
                down.setImageResource(R.mipmap.details_loading);
                   Intent intent=new Intent(this,DownLoadingActivity.class);
                intent.putExtra("id",Videoid);
                intent.putExtra("url",VideoUrl);
                intent.putExtra("name",Videoname);
                intent.putExtra("image",Videoimage);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Position in milliseconds from JCMediaManager's shared player; if the player throws
     * IllegalStateException, the last position read is returned.
     */
    public int getCurrentPositionWhenPlaying() {
        try {
            position = (int) JCMediaManager.instance().mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return position;
        }
        return position;
    }

    /**
     * Length in milliseconds, also stored in MyApp; it stays 0 if the player throws. Callers
     * divide it by 1000 to get seconds.
     */
    protected int getDuration() {
        int duration = 0;
        try {
            duration = (int) JCMediaManager.instance().mediaPlayer.getDuration();
            MyApp.setDuration(duration);
            Log.i("DetailsActivity718", "getDuration: " + duration + "========================");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return duration;
    }


    /**
     * Reloads the stored progress and starts a new counting thread; onPause stops the previous
     * one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initprogress();
        play=true;
        // While play is set and MyApp reports playback, each pass sleeps one second, adds one to t
        // and publishes it. Example: totle 120 and five playing seconds post 125 to the Handler.
        thread=new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("DetailsActivity679", "run: MyApp.getisplaying()= "+MyApp.getisplaying()+"========");
                while (play) {
                    try {
                        if (MyApp.getisplaying()) {
                            Thread.sleep(1000);
                            t = t + 1;
                            MyApp.settime(t);
                            Log.i("DetailsActivity739", "run: " + MyApp.getisplaying() + t + "========");

                            Bundle bundle=new Bundle();
                            bundle.putInt("totle",t+totle);
                            // The total travels in a Bundle under "totle", the key the Handler
                            // reads.
                            Message message=new Message();
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * onPause has already run, so state, totles and progress hold the values it computed; the
     * record is rewritten with them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.setisplaying(false);
        try {
            List<UserAndCourseBean> userAndCourseBeens=MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            for (int i = 0; i < userAndCourseBeens.size(); i++) {
                if (userAndCourseBeens.get(i).getId().equals(id)){
                    MyApp.getApp().getDbUtils().delete(userAndCourseBeens.get(i));
                    UserAndCourseBean u=new UserAndCourseBean();
                    u.setPlay(state);
                    u.setPlayTime(String.valueOf(totles));
                    u.setId(id);
                    u.setLastTime(String.valueOf(progress));
                    u.setUserId(MySharedPreferences.getUserId());
                    MyApp.getApp().getDbUtils().saveOrUpdate(u);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Cancelled Volley requests deliver no response, so a late details reply does not touch
        // this finished screen.
        MyApp.getApp().getRequestQueue().cancelAll("details");
        MyApp.settime(0);
        // Releases the activity's own player instances.
        mediaPlayer.release();
        jcmediamanager.releaseMediaPlayer();
    }
    /**
     * Lists a directory into items and paths. A path other than the default gets two navigation
     * entries first, one to the default directory and one to the parent. A null listFiles result,
     * for a missing or unreadable directory, leaves only those entries; exceptions are printed and
     * the lists keep what was added.
     */
    public void getFileDir(String filePath) {
        try {
            items = new ArrayList<String>();
            paths = new ArrayList<String>();
            File f = new File(filePath);
            File[] files = f.listFiles();
            if (!filePath.equals(FileHelper.getFileDefaultPath())) {
                items.add("返回根目录");
                paths.add(FileHelper.getFileDefaultPath());
                items.add("返回上一层目录");
                paths.add(f.getParent());
            }
            if (files != null) {
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    File file = files[i];
                    items.add(file.getName());
                    paths.add(file.getPath());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
