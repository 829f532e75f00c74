/*
 * Shows a paged list of the courses in one module, whose id and title arrive as intent extras. If
 * the connectivity service reports an available active network at creation, it posts a "list"
 * request through Volley for page 1, and each pull-up advances the page and posts again. Each
 * response is parsed with fastjson into PoliticalBean objects and copied into CourseBean rows,
 * which are appended to the adapter and saved to the local database. When no active network is
 * reported, the list is rebuilt from cached rows with a matching model id. A tap opens
 * DetailsActivity with the course id.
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
 * The activity serves as its own click and item-click listener; initview registers it on the back
 * button and on the list.
 */
public class PoliticalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView back;
    private MyListView listView;
    private TextView viewname;
    private PoliticalAdapter adapter;
    private PullToRefreshScrollView scrollView;
    /**
     * The most recently parsed page, or null when the response could not be parsed.
     */
    private List<PoliticalBean> politicalBeen;
    private String id;
    private String name;
    /**
     * The 1-based page index sent as "idx". A pull-up increments it, and nothing in this class
     * lowers it.
     */
    private int page = 1;
    /**
     * Every parsed bean across pages, in arrival order. It grows by the same count as the adapter
     * online, so onItemClick can map a tapped position to an id.
     */
    private List<PoliticalBean> politicalBeanList = new ArrayList<>();
    /**
     * Cached rows of this module, filled only in the offline branch and read by offline taps.
     */
    private List<CourseBean> political=new ArrayList<>();
    /**
     * The converted rows of the latest page, cleared at the start of each non-empty response.
     */
    private List<CourseBean> courseBeen=new ArrayList<>();
    private static final String TAG = "PoliticalActivity";
    /**
     * Taken once in onCreate. onItemClick reuses this snapshot, so a later change in connectivity
     * does not switch which list supplies the id.
     */
    private NetworkInfo mNetworkInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_political);
        // A missing extra leaves id null, so the offline equals filter matches no rows.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // Must run before the network branch, because both load paths use adapter and scrollView.
        // It also reads name, which is set just above.
        initview();
        /**获取系统的连接服务*/
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        /**获取网络连接的信息*/
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // If network info exists but isAvailable is false, neither branch runs and the list stays
        // empty.
        if (mNetworkInfo != null) {
            /**判断网络是否已经连接*/
            if (mNetworkInfo.isAvailable()) {
                Log.i(TAG, "onCreate: 有网网络下载");
                loadPolitical();
            }
        } else {
            Log.i(TAG, "onCreate: 没网读取书库");
           try {
               // findAll returns cached rows of every module; the filter by model id happens in
               // memory below.
               List<CourseBean> list=MyApp.getApp().getDbUtils().findAll(CourseBean.class);
               if(list.size()>0){
                   for(int i=0;i<list.size();i++){
                       if(list.get(i).getModelId().equals(id)){
                           political.add(list.get(i));
                       }
                       // The adapter is refilled from political on every pass. After the loop it
                       // holds just the matching rows in table order, e.g. 3 cached rows with 2
                       // matching show 2.
                       adapter.clear();
                       adapter.addAll(political);
                   }
                   Log.i(TAG, "onCreate: 没网从数据库读取==============================================");

               }
           } catch (DbException e) {
               e.printStackTrace();
           }
        }
    }

    /**
     * Binds the views, installs the adapter over an empty list, and wires pull-to-refresh.
     */
    private void initview() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.political_ScrollView);
        // BOTH enables pull-down and pull-up; only pull-up loads data.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        back = (ImageView) findViewById(R.id.political_bt_back);
        viewname = (TextView) findViewById(R.id.political_name);
        viewname.setText(name);
        listView = (MyListView) findViewById(R.id.political_listview);
        back.setOnClickListener(this);
        adapter = new PoliticalAdapter(new ArrayList<CourseBean>(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        scrollView.getLoadingLayoutProxy().setPullLabel("");
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down does not reload anything; it only ends the refresh animation.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // getParams reads page when Volley builds the request body, so the new value is
                // sent. After two pull-ups, idx is "3".
                page++;
                loadPolitical();
            }
        });
    }

    /**
     * Posts the list request. The success handler converts, caches and appends the page, and both
     * the success and error paths end the refresh indicator.
     */
    private void loadPolitical() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // A null result and an empty array both fall through to the toast branch
                    // below.
                    politicalBeen = JSON.parseArray(response, PoliticalBean.class);
                    if (politicalBeen != null && politicalBeen.size() > 0) {
                        courseBeen.clear();
                        for(int i=0;i<politicalBeen.size();i++){
                            PoliticalBean politicalBean=politicalBeen.get(i);
                            CourseBean courseBean=new CourseBean();
                            courseBean.setTeacher(politicalBean.getTeacher());
                            courseBean.setImageUri(politicalBean.getImageUrl());
                            courseBean.setVideoUri(politicalBean.getVideoUrl());
                            courseBean.setName(politicalBean.getName());
                            // The theme id is stored as projectId; ProjectActivity filters its
                            // offline cache on that field.
                            courseBean.setProjectId(politicalBean.getThemeId());
                            courseBean.setAddTime(politicalBean.getAddDate());
                            // times is stored as its string form.
                            courseBean.setAllTime(String.valueOf(politicalBean.getTimes()));
                            courseBean.setContextText(politicalBean.getCourseText());
                            courseBean.setCourseSize(politicalBean.getVideoSize());
                            courseBean.setModelName(politicalBean.getModelName());
                            courseBean.setModelId(politicalBean.getModelId());
                            courseBean.setId(politicalBean.getId());
                            courseBeen.add(courseBean);
                        }
                        politicalBeanList.addAll(politicalBeen);
                        try {
                            // Collects cached rows of this module whose id reappears in the new
                            // page and deletes them, so the fresh copies saved below replace them.
                            List<CourseBean> list=MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                            List<CourseBean> courseBeans=new ArrayList<>();
                            if(list.size()>0) {
                                for (int i = 0; i < list.size(); i++) {
                                    for (int j = 0; j < politicalBeen.size(); j++) {
                                        if (list.get(i).getModelId().equals(id)&list.get(i).getId().equals(politicalBeen.get(j).getId())) {
                                            courseBeans.add(list.get(i));
                                            Log.i(TAG, "onResponse: " + courseBeans.size()+"================---------------------");
                                        }
                                    }
                                    // courseBeans accumulates across the outer loop, and deleteAll
                                    // is called with the collected rows after each cached row is
                                    // checked.
                                    MyApp.getApp().getDbUtils().deleteAll(courseBeans);
                                    Log.i(TAG, "onResponse: 从数据库删除数据========================================");
                                }
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        for (int i=0;i<courseBeen.size();i++) {
                            // Each row has its own try, so a failed save does not stop the
                            // remaining rows.
                            try {
                              Log.i(TAG, "onResponse: 存入数据库====================================");
                                MyApp.getApp().getDbUtils().saveOrUpdate(courseBeen.get(i));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }
                        // Rows are appended, so pages accumulate in the list. Nothing clears the
                        // adapter on the online path.
                        adapter.addAll(courseBeen);

                        scrollView.onRefreshComplete();
                    } else {
                        Toast.makeText(PoliticalActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs for every response, including null and empty ones, so the indicator always
                // stops.
                scrollView.onRefreshComplete();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only ends the indicator; page keeps its advanced value.
                scrollView.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The body carries t=list, the module id, the user id from preferences and the
                // page index.
                Map<String, String> map = new HashMap<>();
                map.put("t", "list");
                map.put("id", id);
                map.put("uid", MySharedPreferences.getUserId());
                map.put("idx", String.valueOf(page));
                Log.i("info", String.valueOf(page) + "=============");
                return map;
            }
        };
        // The tag lets onDestroy cancel every request still pending from this screen.
        request.setTag("political");
        MyApp.getApp().getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.political_bt_back:
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailsActivity.class);
        // Online, positions index politicalBeanList; otherwise they index the cached political
        // list.
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()){
            intent.putExtra("id", politicalBeanList.get(position).getId());
        }else{
            intent.putExtra("id",political.get(position).getId());
        }

        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests keeps their callbacks from running after the activity is
        // gone.
        MyApp.getApp().getRequestQueue().cancelAll("political");
    }

}
