/*
 * Lists projects in a ListView. onCreateView first fills the adapter from ProjectCourseBean rows
 * in the local database, then loadproject posts t=theme to HttpUtils.Http. The JSON reply is
 * parsed into ProjectBean objects, each is copied into a ProjectCourseBean, and the result
 * replaces the adapter's contents. The request carries the tag "project" so that onDestroy can
 * cancel it.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.ProjectAdapter;
import com.dortania.neimeng.neimeng.bean.ProjectBean;
import com.dortania.neimeng.neimeng.bean.ProjectCourseBean;
import com.dortania.neimeng.neimeng.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectFragment extends BaseFragment {
    private View view;
    private ListView listView;
    /**
     * The adapter is built on this list, and the response handler clears and refills it. It is
     * cleared only when the reply has at least one project.
     */
    private List<ProjectCourseBean> projectBeenList = new ArrayList<ProjectCourseBean>();
    private ProjectAdapter adapter;

    public ProjectFragment() {
    }

    public static ProjectFragment newInstance() {
        ProjectFragment projectfragment = new ProjectFragment();
        return projectfragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project, null);
        listView = (ListView) view.findViewById(R.id.project_listview);
        adapter = new ProjectAdapter(projectBeenList, getActivity());
        listView.setAdapter(adapter);
        try {
            // Cached rows are shown right away, before the network reply arrives.
            List<ProjectCourseBean> all = MyApp.getApp().getDbUtils().findAll(ProjectCourseBean.class);
            adapter.setAll(all);
        } catch (DbException e) {
            e.printStackTrace();
        }
        loadproject();
        return view;
    }
    /**
     * 获取项目的列表
     */
    private void loadproject() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                List<ProjectBean> projectBeen = JSON.parseArray(s, ProjectBean.class);
                Log.e("aaa", "====" + (projectBeen == null ? 0 : projectBeen.size()));
                // A null or empty reply leaves projectBeenList as it was before.
                if (projectBeen != null && projectBeen.size() > 0) {
                    projectBeenList.clear();
                    for (int i = 0; i < projectBeen.size(); i++) {
                        ProjectBean p = projectBeen.get(i);
                        ProjectCourseBean pc = new ProjectCourseBean();
                        pc.setId(p.getId());
                        pc.setImageUri(p.getThemeimage());
                        pc.setContextText(p.getContent());
                        pc.setName(p.getName());
                        // The server's showindex value is carried over as the show-on-main flag.
                        pc.setIsShowMain(p.getShowindex());
                        projectBeenList.add(pc);
                    }
                }
                // This runs even when the reply was empty, passing the list unchanged.
                adapter.setAll(projectBeenList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams supplies the form body of the POST; "t" set to "theme" is the only
                // field.
                Map<String, String> map = new HashMap<String, String>();
                map.put("t", "theme");
                return map;
            }
        };
        // The tag must match the one passed to cancelAll in onDestroy.
        request.setTag("project");
        MyApp.getApp().getRequestQueue().add(request);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending project requests are cancelled here, so their reply no longer reaches this
        // fragment's adapter after it is destroyed.
        MyApp.getApp().getRequestQueue().cancelAll("project");
    }
}
