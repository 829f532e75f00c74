/*
 * Shows the courses of one theme, whose id, title and banner image URL arrive as intent extras.
 * When an available network is reported, it posts a "themelist" request for page 1. A pull-up asks
 * for the next page only while the last page held exactly 10 entries. Each response is converted
 * to CourseBean rows, appended to the adapter and saved with saveOrUpdate. Without a network, the
 * list is rebuilt from cached rows whose projectId equals the theme id. Taps open DetailsActivity
 * with the id of the tapped row.
 */
package com.dortania.neimeng.neimeng.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.PoliticalAdapter;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.PoliticalBean;
import com.dortania.neimeng.neimeng.utils.HttpUtils;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.dortania.neimeng.neimeng.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity serves as its own click and item-click listener for the back button and the list.
 */
public class ProjectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView back;
    private MyListView listView;
    private TextView nameview;
    /**
     * Cached rows matching this theme. It is created only in the offline branch and stays null
     * online.
     */
    private List<CourseBean> politicalBeen;
    private PoliticalAdapter adapter;
    private PullToRefreshScrollView scrollView;
    /**
     * The list handed to the adapter's constructor; onItemClick indexes it by tapped position.
     */
    private List<CourseBean> list = new ArrayList<>();
    /**
     * The converted rows of the most recent response.
     */
    private List<CourseBean> courseBeen=new ArrayList<>();
    private int page = 1;
    /**
     * Starts as the empty string and is replaced in onCreate by the extra, which may be null.
     */
    private  String id="";
    /**
     * The last parsed page. It starts empty, so a pull-up before any response shows the toast. Its
     * size decides whether another page is requested.
     */
    private List<PoliticalBean> politicalBeens=new ArrayList<>();
    private  String name;
    /**
     * Banner URL that initview passes to Glide.
     */
    private  String imageurl;
    private ImageView imageview;
    private static final String TAG = "ProjectActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        id = getIntent().getStringExtra("id");
         name=getIntent().getStringExtra("name");
        imageurl=getIntent().getStringExtra("imageurl");
        Log.i("info", "onResponse: "+id);
        // Must follow the extras, because it uses name and imageurl. It must also precede both
        // load paths, which use adapter and scrollView.
        initview();
        /**获取系统的连接服务*/
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        /**获取网络连接的信息*/
        NetworkInfo  mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        /**判断网络是否已经连接*/
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            Log.i(TAG, "onCreate: 有网网络下载");
            loadproject();
        } else {
                try {
                    // Reads cached rows of every theme; matching happens in memory below.
                    List<CourseBean> courseBeens=MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                    if(courseBeens.size()>0){
                        politicalBeen=new ArrayList<>();
                        for(int i=0;i<courseBeens.size();i++){
                            Log.i(TAG, "onCreate: "+courseBeens.get(i).getProjectId()+"   "+id);
                            // The null check skips cached rows saved without a theme id before
                            // equals is called.
                            if(courseBeens.get(i).getProjectId()!=null&&courseBeens.get(i).getProjectId().equals(id)){
                               politicalBeen.add(courseBeens.get(i));
                            }
                            Log.i(TAG, "onCreate: "+politicalBeen.size()+"==========");
                            // The adapter is refilled from the growing match list on every pass,
                            // so it ends with the matches only. For example, 5 cached rows with 2
                            // matching show 2.
                            adapter.clear();
                            adapter.addAll(politicalBeen);

                        }
                        Log.i(TAG, "onCreate: "+politicalBeen.size()+"===============================");
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }          }
    }

    /**
     * Binds the views, loads the banner, installs the adapter over list, and wires pull-to-refresh
     * in both directions.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.project_bt_back);
        nameview = (TextView) findViewById(R.id.project_name);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.project_ScrollView);
        listView=(MyListView)findViewById(R.id.projectactivity_listview);
        listView.setFocusable(false);
        imageview=(ImageView)findViewById(R.id.project_imageview);
        // Glide loads the banner image from the URL extra into the header view.
        Glide.with(this).load(imageurl).into(imageview);
        nameview.setText(name);
        back.setOnClickListener(this);
        adapter = new PoliticalAdapter(list,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.getLoadingLayoutProxy().setPullLabel("");
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads nothing; it only stops the animation.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
               // A full page of 10 implies more may follow. For example, if the last page had 10
               // entries, page 2 is requested; if it had 7, the toast appears and page stays put.
               if (politicalBeens != null && politicalBeens.size() == 10) {
                page++;
                loadproject();
               } else {
                scrollView.onRefreshComplete();
                Toast.makeText(ProjectActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
               }

            }
        });
    }

    /**
     * Posts the themelist request; the handler appends and caches the page, and both outcomes end
     * the refresh indicator.
     */
    private void loadproject(){
        StringRequest request=new StringRequest(Request.Method.POST,HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // parseArray may give null. The null and size checks here and on pull-up guard it.
                politicalBeens= JSON.parseArray(response,PoliticalBean.class);
                // an empty page must not re-add the previous page
                courseBeen.clear();
                if(politicalBeens!=null&&politicalBeens.size()>0) {
                    for(int i=0;i<politicalBeens.size();i++){
                        PoliticalBean politicalBean=politicalBeens.get(i);
                        CourseBean courseBean=new CourseBean();
                        courseBean.setTeacher(politicalBean.getTeacher());
                        courseBean.setImageUri(politicalBean.getImageUrl());
                        courseBean.setVideoUri(politicalBean.getVideoUrl());
                        courseBean.setName(politicalBean.getName());
                        courseBean.setProjectId(politicalBean.getThemeId());
                        courseBean.setAddTime(politicalBean.getAddDate());
                        courseBean.setAllTime(String.valueOf(politicalBean.getTimes()));
                        courseBean.setContextText(politicalBean.getCourseText());
                        courseBean.setCourseSize(politicalBean.getVideoSize());
                        courseBean.setModelName(politicalBean.getModelName());
                        courseBean.setModelId(politicalBean.getModelId());
                        courseBean.setId(politicalBean.getId());
                        courseBeen.add(courseBean);
                    }
                }
                // With an empty or unparseable page, courseBeen is empty, so nothing is appended.
                adapter.addAll(courseBeen);
                // The indicator is stopped before the database writes begin.
                scrollView.onRefreshComplete();
                try {
                    // Every course of the page is cached; saveOrUpdate keeps one row per id.
                    for (int i=0;i<courseBeen.size();i++){
                        MyApp.getApp().getDbUtils().saveOrUpdate(courseBeen.get(i));
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only stops the indicator; page keeps its advanced value.
                scrollView.onRefreshComplete();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The body carries t=themelist, the theme id, the user id from preferences and the
                // page index.
                Map<String,String> map=new HashMap<>();
                map.put("t","themelist");
                map.put("id",id);
                map.put("uid", MySharedPreferences.getUserId());
                map.put("idx",String.valueOf(page));
                return map;
            }
        };
        // This tag is what onDestroy cancels.
        request.setTag("projectactivity");
        MyApp.getApp().getRequestQueue().add(request);
    }
    @Override
    public void onClick(View v) {
    // Only the back button is handled; it closes the screen.
    switch (v.getId()){
        case R.id.project_bt_back:
            finish();
        break;
    }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,DetailsActivity.class);
        // The id comes from list, the list given to the adapter's constructor, at the tapped
        // position.
        intent.putExtra("id",list.get(position).getId());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests keeps late responses from touching the finished screen.
        MyApp.getApp().getRequestQueue().cancelAll("projectactivity");
    }
}
