/*
 * Lists finished downloads by scanning the download folder on each resume. The ID between the
 * parentheses of each file name is matched against the CourseBean table. A tap opens
 * DetailsActivity with that course's ID.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.LocalAdapter;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.dbcontrol.FileHelper;
import com.dortania.neimeng.neimeng.ui.DetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载的课程：默认下载目录里 name(id).mp4 的文件，按 id 对应 CourseBean 表的课程
 */
public class DownLocalFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private List<CourseBean> list = new ArrayList<>();
    private LocalAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downlocal, null);
        ListView listView = (ListView) view.findViewById(R.id.downlocal_listview);
        // The adapter keeps this list itself, so its clear and addAll change list, and onItemClick
        // reads the same rows the view shows.
        adapter = new LocalAdapter(list, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * The files are read again on every resume, so a finished download shows up.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<CourseBean> downloaded = new ArrayList<>();
        // listFiles returns null when the folder cannot be read; the loop condition then skips the
        // scan.
        File[] files = new File(FileHelper.getFileDefaultPath()).listFiles();
        try {
            List<CourseBean> all = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
            for (int i = 0; files != null && i < files.length; i++) {
                String name = files[i].getName();
                // A name whose last ")" does not come after its first "(" is skipped, so the
                // substring below never has a negative length. For "Intro(42).mp4" the ID is "42".
                if (name.lastIndexOf(")") <= name.indexOf("(")) {
                    continue;
                }
                String videoid = name.substring(name.indexOf("(") + 1, name.lastIndexOf(")"));
                for (int j = 0; j < all.size(); j++) {
                    // A course that matches several files is added once for each of them.
                    if (all.get(j).getId().equals(videoid)) {
                        downloaded.add(all.get(j));
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs even after a failed table read, so the list is then left empty.
        adapter.clear();
        adapter.addAll(downloaded);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("id", list.get(position).getId());
        startActivity(intent);
    }
}
