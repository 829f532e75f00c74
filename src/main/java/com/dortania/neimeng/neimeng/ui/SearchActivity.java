/*
 * Searches courses by keyword. Pressing Enter hides the keyboard and reads the search box. If the
 * text is not blank, it posts a t=all request with that key and the page index. Each response is
 * converted into CourseBean rows that replace the previous results, and a fresh adapter is
 * installed on the list. Tapping a row opens DetailsActivity with its course id. Nothing is
 * cached, and page is never changed, so only the first page is requested.
 */
package com.dortania.neimeng.neimeng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
 * The activity serves as its own click and item-click listener.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView back;
    private ScrollView scrollView;
    private EditText search;
    /**
     * Set on each Enter press before the request is queued; getParams reads it.
     */
    private String key;
    private List<PoliticalBean> politicalBeans;
    private MyListView listView;
    private PoliticalAdapter adapter;
    /**
     * The current search results, which back the adapter and give ids to onItemClick.
     */
    private List<CourseBean> politicalBean=new ArrayList<>();
    /**
     * Sent as "idx". No code here changes it, so every search asks for page 1.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        back = (ImageView) findViewById(R.id.search_bt_back);
        back.setOnClickListener(this);
        search = (EditText) findViewById(R.id.search);
        scrollView = (ScrollView) findViewById(R.id.search_scrollview);
        listView=(MyListView)findViewById(R.id.search_listview);
        adapter=new PoliticalAdapter(politicalBean,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Posts the search and, on success, replaces the shown results with the new page.
     */
    private  void  searchproject(){
        StringRequest request=new StringRequest(Request.Method.POST,HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response!=null){
                    politicalBeans= JSON.parseArray(response,PoliticalBean.class);
                     // Both the adapter and the result list are cleared, so a new search replaces
                     // earlier results rather than appending to them.
                     adapter.clear();
                    politicalBean.clear();
                    for(int i=0;i<politicalBeans.size();i++){
                        PoliticalBean politicalBean1=politicalBeans.get(i);
                        CourseBean courseBean=new CourseBean();
                        courseBean.setTeacher(politicalBean1.getTeacher());
                        courseBean.setImageUri(politicalBean1.getImageUrl());
                        courseBean.setVideoUri(politicalBean1.getVideoUrl());
                        courseBean.setName(politicalBean1.getName());
                        courseBean.setProjectId(politicalBean1.getThemeId());
                        courseBean.setAddTime(politicalBean1.getAddDate());
                        courseBean.setAllTime(String.valueOf(politicalBean1.getTimes()));
                        courseBean.setContextText(politicalBean1.getCourseText());
                        courseBean.setCourseSize(politicalBean1.getVideoSize());
                        courseBean.setModelName(politicalBean1.getModelName());
                        courseBean.setModelId(politicalBean1.getModelId());
                        courseBean.setId(politicalBean1.getId());
                        politicalBean.add(courseBean);
                    }
                    // A new adapter is built over the refilled list and set on the list view,
                    // which then shows exactly this response's rows.
                    adapter=new PoliticalAdapter(politicalBean,SearchActivity.this);
                    listView.setAdapter(adapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only show a toast; the earlier results were already cleared when Enter
                // was pressed.
                Toast.makeText(SearchActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The body carries t=all, the user id from preferences, the page index and the
                // search key.
                Map<String,String> map=new HashMap<>();
                map.put("t","all");

                map.put("uid", MySharedPreferences.getUserId());
                map.put("idx",String.valueOf(page));
                map.put("key",key);
                return map;
            }
        };
        request.setTag("allcourse");
        MyApp.getApp().getRequestQueue().add(request);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
  // Every Enter event, down or up, is consumed by returning true. All other keys go to the default
  // handling.
  if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      // The keyboard is hidden and a search runs only while the input method is active, once
      // per press (on key-down).
      if(imm.isActive() && event.getAction()==KeyEvent.ACTION_DOWN){
          imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
              // The results are cleared at once, so even a blank search leaves the list empty.
              adapter.clear();
           key=search.getText().toString();
           // trim makes a box of only spaces count as blank, e.g. "   " shows the toast and sends
           // nothing.
           if(key.trim().equals("")){
               Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
           }else{
              politicalBean.clear();
              adapter.clear();
              searchproject();
           }

          Log.i("info", "dispatchKeyEvent: ======================");
      }
    return   true;
  }else{
       return super.dispatchKeyEvent(event);
  }
    }

    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.search_bt_back:
            finish();
            break;
    }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   Intent intent1=new Intent(this,DetailsActivity.class);
    intent1.putExtra("id",politicalBean.get(position).getId());
        startActivity(intent1);
    }

    @Override
    protected void onDestroy() {
        // Only the default teardown runs here; no requests are cancelled.
        super.onDestroy();
    }
}
