/*
 * Shows the download manager's tasks and offers one checkbox that starts or pauses all of them.
 * onCreateView takes the shared manager from DownLoadService and turns on breakpoint support. When
 * the arguments carry an id, a name and a url, it also queues a new task and adds a matching
 * TaskInfo row flagged as downloading. onCheckedChanged passes start-all or stop-all to the
 * manager and sets each task's downloading flag to match. onResume builds a fresh adapter and
 * brings the checkbox in line with the task states while its listener is detached.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.DownloadingAdapter;
import com.dortania.neimeng.neimeng.down.DownLoadManager;
import com.dortania.neimeng.neimeng.down.DownLoadService;
import com.dortania.neimeng.neimeng.down.TaskInfo;
import com.dortania.neimeng.neimeng.view.MyListView;

import java.util.ArrayList;

public class DownLoadingfragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "DownLoadingfragment";
    private View view;
    private MyListView listview;
    private ScrollView scrollView;
    private CheckBox check;
    private TaskInfo info;
    private DownloadingAdapter.Holder holder;
    private DownloadingAdapter adapter;
    private DownLoadManager manager;
    private ArrayList<TaskInfo> listdata = new ArrayList<>();
    private String Videoid;
    private String Videoname, VideoUrl, Videoimage;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_loading, null);
        manager = DownLoadService.getDownLoadManager();
        manager.setSupportBreakpoint(true);
        // The adapter is created before initview, because initview attaches it to the list.
        adapter = new DownloadingAdapter(getActivity(), manager);
        Log.i(TAG, "onCreateView: " + getArguments() + "=====================================");
        // Arguments are optional. The image url is read but is not required below, so it may stay
        // null on the new TaskInfo.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            Videoname = bundle.getString("name");
            Videoid = bundle.getString("id");
            VideoUrl = bundle.getString("url");
            Videoimage = bundle.getString("image");
            Log.i(TAG, "onCreateView: " + Videoname);

        }
        initview();
        // All three of id, name and url must be present. Without them nothing is queued, and the
        // fragment only lists the tasks the manager already holds.
        if (Videoid != null && Videoname != null && VideoUrl != null) {
            info = new TaskInfo();
            info.setFileName(Videoname);
            info.setImageurl(Videoimage);
            info.setTaskID(Videoid);
            info.setOnDownloading(true);
            // The task goes to the manager under the same id as the row added next, so the id ties
            // the row to the task.
            manager.addTask(Videoid, VideoUrl, Videoname);
            adapter.addItem(info);
        }
        return view;
    }

    private void initview() {
        scrollView = (ScrollView) view.findViewById(R.id.downloading_scrollow);
        check = (CheckBox) view.findViewById(R.id.downloading_checkbox);
        check.setOnCheckedChangeListener(this);
        listview = (MyListView) view.findViewById(R.id.downloading_listview);
        listview.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        manager.getAllTaskID();
        if (isChecked) {
            // The tasks are re-read each time, then started and flagged as downloading when
            // checked, or stopped and flagged as paused when unchecked.
            listdata = manager.getAllTask();
            check.setText("全部暂停");
            manager.startAllTask();
            for (int j = 0; j < listdata.size(); j++) {
                listdata.get(j).setOnDownloading(true);

            }
            adapter.setListdata(listdata);
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Log.i(TAG, "onCheckedChanged: " + manager.getAllTask().size() + "=====================");
        } else {
            check.setText("全部开始");
            manager.stopAllTask();
            listdata = manager.getAllTask();
            for (int j = 0; j < listdata.size(); j++) {
                listdata.get(j).setOnDownloading(false);
            }
            adapter.setListdata(listdata);
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        manager = DownLoadService.getDownLoadManager();
        // Each resume replaces the adapter from onCreateView. onCheckedChanged uses the field, so
        // later toggles update this new adapter.
        adapter = new DownloadingAdapter(getActivity(), manager);
        listview.setAdapter(adapter);
        ArrayList<String> allTaskID = manager.getAllTaskID();
        // The checkbox ends up reflecting the last task in id order. With no tasks it keeps its
        // old state. The listener is off meanwhile, so showing a state starts or stops no task.
        check.setOnCheckedChangeListener(null);
        // Example: ids A, B with A downloading and B paused leave the box unchecked, showing 全部开始.
        for (int i = 0; i < allTaskID.size(); i++) {
            boolean taskdownloading = manager.isTaskdownloading(allTaskID.get(i));
            if (taskdownloading) {
                check.setText("全部暂停");
                check.setChecked(true);
            } else {
                check.setText("全部开始");
                check.setChecked(false);
            }
        }
        check.setOnCheckedChangeListener(this);
    }
}
