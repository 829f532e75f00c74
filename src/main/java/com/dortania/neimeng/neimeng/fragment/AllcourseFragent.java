/*
 * Lists courses in a pull-to-refresh scroll view, paging them from the server when a network is
 * present and falling back to the local database otherwise. onResume chooses the source: online it
 * empties the lists and adapter, resets the page and calls loadAllcouse, and offline it reads
 * cached CourseBean rows and moves finished ones to the end. loadAllcouse posts a Volley request,
 * converts each PoliticalBean in the JSON reply into a CourseBean, shows the page and rewrites the
 * matching cache rows. A pull-up requests the next page, and tapping a row opens DetailsActivity
 * with that course's Id.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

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
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.ui.DetailsActivity;
import com.dortania.neimeng.neimeng.utils.HttpUtils;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.dortania.neimeng.neimeng.view.MyListView;
import com.dortania.neimeng.neimeng.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllcourseFragent extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "AllcourseFragent";
    private View view;
    private MyListView listview;
    private PoliticalAdapter adapter;
    private PullToRefreshScrollView scrollview;
    private MyProgressDialog progressDialog;
    /**
     * Starts at 1 and is sent as "idx". onResume resets it to 1, each pull-up raises it by one
     * before loading, and a failed load lowers it again.
     */
    private int page = 1;
    /**
     * The last parsed server page. After display it is also used to find which cached rows match
     * the page.
     */
    private List<PoliticalBean> politicalBean;
    /**
     * The same page converted to CourseBean, one entry per PoliticalBean in the same order, so
     * index i in both lists refers to one course.
     */
    private List<CourseBean> courseBean;
    /**
     * Backing list handed to PoliticalAdapter. onItemClick maps a tapped position through it, and
     * online reloads empty it first.
     */
    private List<CourseBean> list = new ArrayList<>();
    private List<CourseBean> list1 = new ArrayList<>();//存放已经学习完的数据
    /**
     * Course Id being matched in the offline reordering loop. After the loop it holds the last
     * finished Id seen.
     */
    private String id;
    private List<CourseBean> list2 = new ArrayList<>();
    private List<CourseBean> datas = new ArrayList<>();//数据库中与本次返回重复的课程

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_allcourse, null);
        initView();
        return view;

    }

    private void initView() {
        scrollview = (PullToRefreshScrollView) view.findViewById(R.id.allcourse_ScrollView);
        listview = (MyListView) view.findViewById(R.id.allcoursel_listview);
        // BOTH enables pulling down and pulling up, but only a pull-up loads data.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PoliticalAdapter(list, getActivity());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        scrollview.getLoadingLayoutProxy().setPullLabel("");
        progressDialog = new MyProgressDialog(getActivity(), "");
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Fetches nothing and only ends the gesture. Fresh data comes only from onResume
                // or a pull-up.
                scrollview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Raised before the call because getParams reads page when Volley builds the body.
                // The error listener lowers it again.
                page++;
                loadAllcouse();
            }
        });

    }

    private void loadAllcouse() {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    // fastjson expects a JSON array here. A null or empty result skips both
                    // display and caching, and the dialog still closes below.
                    politicalBean = JSON.parseArray(s, PoliticalBean.class);
                    if (politicalBean != null && politicalBean.size() > 0) {
                        courseBean = new ArrayList<>();
                        for (int i = 0; i < politicalBean.size(); i++) {
                            PoliticalBean bean = politicalBean.get(i);
                            // Field names differ between the two beans: AddDate goes to AddTime,
                            // CourseText to ContextText, VideoSize to CourseSize, ThemeId to
                            // ProjectId, the Url fields go to Uri ones, and the int Times becomes
                            // text, for example 45 becomes "45".
                            CourseBean bean1 = new CourseBean();
                            bean1.setId(bean.getId());
                            bean1.setAddTime(bean.getAddDate());
                            bean1.setAllTime(String.valueOf(bean.getTimes()));
                            bean1.setContextText(bean.getCourseText());
                            bean1.setCourseSize(bean.getVideoSize());
                            bean1.setImageUri(bean.getImageUrl());
                            bean1.setModelName(bean.getModelName());
                            bean1.setName(bean.getName());
                            bean1.setProjectId(bean.getThemeId());
                            bean1.setVideoUri(bean.getVideoUrl());
                            bean1.setTeacher(bean.getTeacher());
                            bean1.setModelId(bean.getModelId());
                            courseBean.add(bean1);
                        }
                        // Only onResume clears the adapter, so each page pulled up is passed after
                        // the pages already shown.
                        adapter.addAll(courseBean);
                        scrollview.onRefreshComplete();
                        try {
                            // Cached rows whose Id appears in this page are deleted, then every
                            // course of the page is saved. With cached Ids 1, 2, 5 and a page of
                            // 2, 3, row 2 is deleted and 2 and 3 are written, so the stored copy
                            // of each returned Id is the one just saved.
                            List<CourseBean> all = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                            if (all.size() > 0) {
                                for (int i = 0; i < all.size(); i++) {
                                    for (int j = 0; j < politicalBean.size(); j++) {
                                        if (all.get(i).getId().equals(politicalBean.get(j).getId()))
                                            datas.add(all.get(i));
                                    }
                                }
                                // datas is emptied only in onResume, so rows gathered on earlier
                                // pages are handed to deleteAll again on later pages.
                                MyApp.getApp().getDbUtils().deleteAll(datas);
                                for (int i = 0; i < courseBean.size(); i++) {
                                    MyApp.getApp().getDbUtils().saveOrUpdate(courseBean.get(i));
                                }
                            } else {
                                // An empty cache has nothing to delete. courseBean has the same
                                // size as politicalBean, so this index reaches every converted
                                // course.
                                for (int i = 0; i < politicalBean.size(); i++) {
                                    MyApp.getApp().getDbUtils().saveOrUpdate(courseBean.get(i));
                                }
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    scrollview.onRefreshComplete();
                    progressDialog.dismiss();
                }
                // Runs on both the null and non-null paths, so the dialog closes and the pull ends
                // after every successful response, an empty page past the end included.
                scrollview.onRefreshComplete();
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // the page failed: the next pull-up asks for it again
                page--;
                scrollview.onRefreshComplete();
                progressDialog.dismiss();
            }
        }) {
            // Builds the POST form: t=all, the stored user id, and the current page as idx.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("t", "all");
                map.put("uid", MySharedPreferences.getUserId());
                map.put("idx", String.valueOf(page));
                return map;
            }
        };
        // The tag lets onDestroy cancel this fragment's pending requests together.
        request.setTag("allcourse");
        MyApp.getApp().getRequestQueue().add(request);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp.getApp().getRequestQueue().cancelAll("allcourse");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        // Reads the tapped row from the field list given to the adapter and passes its course Id
        // as the "id" extra.
        intent.putExtra("id", list.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Only an active network changes the path. If one exists but isAvailable is false, neither
        // branch runs and the list keeps its current rows.
        if (mNetworkInfo != null) {
            if (mNetworkInfo.isAvailable()) {
                Log.i(TAG, "onCreate: 有网网络下载");
                // Everything is reset so the reload starts again at page 1 instead of adding to
                // the old pages.
                list.clear();
                datas.clear();
                adapter.clear();
                page = 1;
                loadAllcouse();
            }
        } else {
            try {
                // Emptied so finished courses from an earlier resume are not appended twice.
                list1.clear();
                // Courses marked finished (Play "1") are moved behind the rest. For example,
                // cached [A, B, C] with B finished gives [A, C, B]. A local list: the field stays
                // the adapter's list, which onItemClick reads.
                List<CourseBean> list = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
                List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getPlay().equals("1")) {
                        id = all.get(i).getId();
                        for (int j = 0; j < list.size(); j++) {
                            if (id.equals(list.get(j).getId())) {
                                list1.add(list.get(j));
                                list.remove(j);
                            }
                        }
                    }
                }
                Log.i(TAG, "list1.size()= " + list1.size() + "===========");
                list.addAll(list1);
                // With an empty cache the adapter is left as it was.
                if (list.size() > 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    Log.i(TAG, "onCreate: 没网从数据库读取==============================================");


                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }


    }
}
