/*
 * Shows the locally downloaded courses and switches one container between a list fragment and a
 * delete fragment. onCreate adds the list fragment, reads every CourseBean row once and wires the
 * three buttons. Each onResume lists the default download folder and keeps the courses whose id
 * appears in a file name. That matched list is used only to size the reset in the cancel handler,
 * which clears DeleteAdapter's shared selection flags before the list is shown again. The detail
 * button hides the list and shows the delete fragment, adding it to the container on first use.
 */
package com.dortania.neimeng.neimeng.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.DeleteAdapter;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.dbcontrol.FileHelper;
import com.dortania.neimeng.neimeng.fragment.DeleteFragment;
import com.dortania.neimeng.neimeng.fragment.DownLocalFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity implements View.OnClickListener{
    private Button canse;
    private ImageView back,detail;
    private DeleteFragment deleteFragment;
    private DownLocalFragment downLocalFragment;
    private static final String TAG = "DownloadActivity";
    /**
     * File names and full paths from one directory listing. getFileDir fills them in the same
     * order, so index i in one matches index i in the other. Both are null until the first
     * getFileDir call and are replaced on each call.
     */
    private List<String> items = null;
    private List<String> paths = null;
    private List<CourseBean> all;
    private String videoid;
    /**
     * Courses matched to downloaded files in the last onResume. Its size is how many DeleteAdapter
     * selection slots the cancel button resets.
     */
    ArrayList<CourseBean> detailsBeen = new ArrayList<CourseBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initfragment();
        try {
            // The course table is read once here. Each onResume matches files against this
            // snapshot, not a fresh query; when the read fails it stays null and nothing matches.
            all = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getFileDir(FileHelper.getFileDefaultPath());
        // A fresh list on each resume, so matches from an earlier listing don't pile up.
        detailsBeen = new ArrayList<CourseBean>();
        // The course id is the part of the file name between the parentheses
        for (int i = 0;i<items.size();i++){
            // This takes the text between the first "(" and the last ")", e.g. "lesson(12).mp4"
            // gives "12". A name without them names no course and is skipped.
            if (items.get(i).lastIndexOf(")") <= items.get(i).indexOf("(")) {
                continue;
            }
            videoid = items.get(i).substring(items.get(i).indexOf("(") + 1, items.get(i).lastIndexOf(")"));
            // The all != null test lets the loop end at once when the startup read failed. A
            // course whose id appears in several file names is added once per file.
            for (int j =0;all != null && j<all.size();j++){
                if (all.get(j).getId().equals(videoid)){
                    detailsBeen.add(all.get(j));
                    Log.i(TAG, "onCreateView: "+detailsBeen.size()+"============");
                }
            }
        }
    }

    private void initfragment() {
        deleteFragment = new DeleteFragment();
        downLocalFragment = new DownLocalFragment();
        // Only the list fragment is attached at start. The delete fragment is created here but
        // attached on the first tap of the detail button.
        getFragmentManager().beginTransaction().add(R.id.local_down, downLocalFragment).commit();
    }

        private void initView() {
        canse = (Button) findViewById(R.id.download_canse);
        canse.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.download_bt_back);
        back.setOnClickListener(this);
        detail = (ImageView) findViewById(R.id.download_detail);
        detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_bt_back:
                finish();
                break;
            case R.id.download_detail:
                detail.setVisibility(View.GONE);
                canse.setVisibility(View.VISIBLE);
                // add is used only the first time, because adding an already-added fragment again
                // makes the fragment manager throw. Later taps just show it.
                if (deleteFragment.isAdded()){
                    getFragmentManager().beginTransaction().show(deleteFragment).hide(downLocalFragment).commit();
                }else{
                    getFragmentManager().beginTransaction().add(R.id.local_down,deleteFragment).hide(downLocalFragment).commit();
                }
                break;
            case R.id.download_canse:
                canse.setVisibility(View.GONE);
                detail.setVisibility(View.VISIBLE);
                Log.i(TAG, "onClick: "+detailsBeen.size());
                // Keys 0 to n-1 of DeleteAdapter's static selection map are set to false, where n
                // is the matched-course count. For example, three matched files reset keys 0, 1
                // and 2.
                for (int i = 0; i < detailsBeen.size(); i ++) {
                    DeleteAdapter.getIsSelected().put(i, false);
                    Log.i(TAG, "onClick: false");
                    }
                // The list fragment's onResume is invoked here by hand, not by the framework,
                // before the fragment is shown again.
                downLocalFragment.onResume();
                deleteFragment.recover();
                getFragmentManager().beginTransaction().show(downLocalFragment).hide(deleteFragment).commit();
                // The delete_listview found in the fragment that the manager returns for the
                // container is enabled again after the swap.
                getFragmentManager().findFragmentById(R.id.local_down).getView().findViewById(R.id.delete_listview).setEnabled(true);
                break;
        }
    }


    /**
     * Fills items and paths from one directory. Outside the default path, the first two entries
     * lead back to the root and to the parent. At the default path, which onResume always passes,
     * only the children are listed. If listFiles returns null, as for a missing folder, both lists
     * stay empty rather than null.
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
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
