/*
 * Shows the courses the user has watched or passed, rebuilt from the local database on every
 * onResume. Two sources feed the list: UserAndCourseBean rows with a positive PlayTime or a Play
 * of "1", and TongBuBean rows whose Passed is 1, each matched by Id against cached CourseBean
 * rows. The result backs a new PoliticalAdapter, and tapping a row opens DetailsActivity with that
 * course's Id.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.PoliticalAdapter;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.ui.DetailsActivity;
import com.dortania.neimeng.neimeng.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 显示我已经完成的课程
 */
public class CompleteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "CompleteFragment";
    private View view;
    private ListView listView;
    private List<CourseBean> political;
    private PoliticalAdapter adapter;
    private List<CourseBean> list = new ArrayList<>();
    private String id;
    private MyProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_allcourse, null);
        listView = (ListView) view.findViewById(R.id.allcoursel_listview);
        // Never attached to the list view. onResume builds and attaches the adapter that is
        // actually shown.
        adapter = new PoliticalAdapter(list, getActivity());
        listView.setOnItemClickListener(this);
        progressDialog = new MyProgressDialog(getActivity(), "");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the earlier adapter and the list so each resume rebuilds the list rather than
        // adding to it.
        adapter.clear();
        id = null;
        list.clear();
        progressDialog.show();
        try {
            List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            political = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
            for (int i = 0; i < all.size(); i++) {
                // PlayTime must be a decimal integer string, otherwise Integer.valueOf throws. For
                // example, PlayTime "120" with Play "0" qualifies, "0" with "1" qualifies, and "0"
                // with "0" does not.
                if (Integer.valueOf(all.get(i).getPlayTime()) > 0 || all.get(i).getPlay().equals("1")) {
                    Log.i(TAG, "onCreateView: " + Integer.valueOf(all.get(i).getPlayTime()));
                    id = all.get(i).getId();
                    for (int j = 0; j < political.size(); j++) {
                        Log.i(TAG, "onCreateView: " + j + "      " + political.size());
                        if (id.equals(political.get(j).getId()))
                            list.add(political.get(j));
                    }
                }

            }
            Log.i(TAG, "onResume: " + list.size() + "===========");
            List<TongBuBean> all1 = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
            TongBuBean bean;
            for (int i = 0; i < all1.size(); i++) {
                bean = all1.get(i);
                for (int j = 0; j < political.size(); j++) {
                    if (all1.get(i).getId().equals(political.get(j).getId())) {
                        // contains relies on CourseBean.equals, and it keeps a course already
                        // added by the first loop from being listed a second time.
                        if (all1.get(i).getPassed() == 1 && !list.contains(political.get(j)))
                            list.add(political.get(j));
                    }
                }
            }
            // A fresh adapter on each resume, bound to the same field list that onItemClick
            // indexes.
            adapter = new PoliticalAdapter(list, getActivity());
            listView.setAdapter(adapter);
            progressDialog.dismiss();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("id", list.get(position).getId());
        startActivity(intent);
    }
}
