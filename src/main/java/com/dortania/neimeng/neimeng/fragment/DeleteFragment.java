/*
 * Lists course records whose ids appear in the names of files in the default download folder, and
 * lets the user tick rows and delete the matching files. On resume it scans the folder with
 * getFileDir, takes the text in parentheses from each file name, and pairs it with the records
 * read from the database in onCreateView; the matches fill detailsBeen, which backs a new
 * DeleteAdapter. Row taps toggle the adapter's static selection map and checkNum, and dataChange
 * shows checkNum on the delete label. Delete removes the matching files and then rebuilds the list
 * the same way onResume does, while recover clears the selection from outside.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.DeleteAdapter;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.dbcontrol.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "DeleteFragment";
    private View view;

    private ListView listView;
    private LinearLayout delete_linear;
    private TextView selectall, deleteall;
    /**
     * Parallel lists filled by getFileDir: the entry at index i of items is the bare name and the
     * entry at index i of paths is the full path of the same file.
     */
    private List<String> items = null;
    private List<String> paths = null;
    private String videoid;
    private List<CourseBean> all;

    ArrayList<CourseBean> detailsBeen = new ArrayList<>();
    /**
     * Used only by the select-all delete path to build the row indexes 0..n-1.
     */
    List<Integer> position = new ArrayList<>();

    private int checkNum; // 记录选中的条目数量
    private DeleteAdapter adapter;

    private String id1;
    /**
     * Row indexes into detailsBeen for the rows chosen for deletion, filled when delete is
     * pressed.
     */
    private long[] id;

    private List<Integer> checkeds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_delete, null);
        delete_linear = (LinearLayout) view.findViewById(R.id.delete_linear);
        listView = (ListView) view.findViewById(R.id.delete_listview);
        selectall = (TextView) view.findViewById(R.id.delete_selectall);
        deleteall = (TextView) view.findViewById(R.id.delete_delete);
        selectall.setOnClickListener(this);
        deleteall.setOnClickListener(this);
        // Read once per view. onResume and the delete branch match file names only against this
        // list, so records stored later appear only after the view is recreated. When the read
        // fails the list stays null and no file matches.
        try {
            all = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }


        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the ViewHolder that DeleteAdapter attached to the row. Its checkbox
                // is toggled first, so the stored state and the change to checkNum both follow the
                // new checked value.
                DeleteAdapter.ViewHolder holder = (DeleteAdapter.ViewHolder) view.getTag();
                holder.checkBox.toggle();
                DeleteAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    checkNum++;
                    dataChange();
                } else {
                    checkNum--;
                    dataChange();
                }
            }
        });


        return view;
    }

    /**
     * 获取指定文件夹下所有文件
     *
     * @param filePath 文件夹路径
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
                for (File file : files) {
                    items.add(file.getName());
                    paths.add(file.getPath());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_selectall:
                // Every row index is marked in the static map, and the adapter is set again so the
                // visible checkboxes redraw from the map.
                for (int i = 0; i < detailsBeen.size(); i++) {
                    DeleteAdapter.getIsSelected().put(i, true);
                    Log.i(TAG, "onClick: " + detailsBeen.size());
                    listView.setAdapter(adapter);
                }
                checkNum = detailsBeen.size();//同时全选的个数
                dataChange();
                // Rows stop taking taps while all are selected, so checkNum cannot drift from the
                // number of marked rows.
                listView.setEnabled(false);
                break;
            case R.id.delete_delete:
                deleteall.setText("删除");
                deleteall.setTextColor(Color.BLACK);
                // When the count equals the row count, the ids are the plain positions 0..n-1. For
                // example, three rows give {0, 1, 2}. Otherwise the ListView's checked ids are
                // used. In both cases each value is then used as a row index into detailsBeen.
                if (checkNum == detailsBeen.size()) {
                    id = new long[detailsBeen.size()];
                    position.clear();
                    for (int i = 0; i < detailsBeen.size(); i++) {
                        position.add(i);
                        id[i] = position.get(i);
                    }
                } else {
                    id = listView.getCheckedItemIds();


                }
                Log.i(TAG, "onClick: " + id.length);
                // The id is the text between "(" and ")", so "lesson(42).mp4" gives "42". A name
                // without them names no course and is skipped. A file is deleted when its id
                // equals the id of any selected record.
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).lastIndexOf(")") <= items.get(j).indexOf("(")) {
                        continue;
                    }
                    String substring = items.get(j).substring(items.get(j).indexOf("(") + 1, items.get(j).lastIndexOf(")"));
                    for (int l = 0; l < id.length; l++) {
                        id1 = detailsBeen.get((int) id[l]).getId();
                        Log.i(TAG, "onClick: " + id1 + "+" + substring);
                        if (id1.equals(substring)) {
                            delete(FileHelper.getFileDefaultPath(), items.get(j));
                        }
                    }
                }
                // After the files are removed, the folder is rescanned and detailsBeen is rebuilt
                // from the same record list. The deleted courses drop out because their files are
                // gone. A fresh adapter replaces the old one, and the count returns to zero.
                getFileDir(FileHelper.getFileDefaultPath());
                detailsBeen = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).lastIndexOf(")") <= items.get(i).indexOf("(")) {
                        continue;
                    }
                    videoid = items.get(i).substring(items.get(i).indexOf("(") + 1, items.get(i).lastIndexOf(")"));
                    for (int j = 0; all != null && j < all.size(); j++) {
                        if (all.get(j).getId().equals(videoid)) {
                            detailsBeen.add(all.get(j));
                            Log.i(TAG, "onCreateView: " + detailsBeen.size() + "============");
                        }
                    }
                }
                adapter = new DeleteAdapter(detailsBeen, getActivity());
                listView.setAdapter(adapter);
                checkNum = 0;
                break;
        }

    }

    /**
     * 删除单个文件
     *
     * @param fileName1 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    private boolean delete(String path, String fileName1) {
        boolean flag = false;
        File file = new File(path + "/" + fileName1);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file != null && !file.isDirectory()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * Keeps the delete label in step with checkNum. Any positive count shows the count in red, for
     * example 删除(3), and zero or less restores the plain black label.
     */
    private void dataChange() {
        if (checkNum > 0) {
            deleteall.setText("删除(" + checkNum + ")");
            deleteall.setTextColor(Color.RED);
        } else {
            deleteall.setText("删除");
            deleteall.setTextColor(Color.BLACK);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        getFileDir(FileHelper.getFileDefaultPath());
        detailsBeen = new ArrayList<>();
        // Example: files "a(7).mp4" and "b.mp4" with records of ids 7 and 9 give a list holding
        // only the record with id 7. A file whose id matches several records adds each of them.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).lastIndexOf(")") <= items.get(i).indexOf("(")) {
                continue;
            }
            videoid = items.get(i).substring(items.get(i).indexOf("(") + 1, items.get(i).lastIndexOf(")"));
            for (int j = 0; all != null && j < all.size(); j++) {
                if (all.get(j).getId().equals(videoid)) {
                    detailsBeen.add(all.get(j));
                    Log.i(TAG, "onCreateView: " + detailsBeen.size() + "============");
                }
            }
        }
        adapter = new DeleteAdapter(detailsBeen, getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Clears each row's mark in the static map, redraws through the adapter, and zeroes the count
     * and label. It is meant to be called from outside, when the delete mode is left.
     */
    public void recover() {
        for (int i = 0; i < detailsBeen.size(); i++) {
            DeleteAdapter.getIsSelected().put(i, false);
            listView.setAdapter(adapter);
        }
        checkNum = 0;
        deleteall.setText("删除");
        deleteall.setTextColor(Color.BLACK);
    }

}
