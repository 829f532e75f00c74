/*
 * Shows the download manager's tasks with checkboxes and deletes the chosen ones through
 * DownLoadManager.deleteTask. Tasks come from manager.getAllTask(), which is read again on every
 * button press. Row taps toggle the static selection map of Downloading_deleteAdapter and
 * checkNum, and dataChange shows checkNum on the delete button. Select all marks every task and
 * turns off row taps. Delete turns the selection into indexes into the task list, removes the
 * matching tasks, replaces the adapter and resets the count. recover clears the selection when
 * called from outside.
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
import android.widget.Button;
import android.widget.ListView;

import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.Downloading_deleteAdapter;
import com.dortania.neimeng.neimeng.down.DownLoadManager;
import com.dortania.neimeng.neimeng.down.DownLoadService;
import com.dortania.neimeng.neimeng.down.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class DownLoading_deletefragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "deletefragment";
    private View view;
    private ListView listView;
    private Button selectall, deleteall;
    private DownLoadManager manager;
    /**
     * A snapshot of the manager's tasks. It is refreshed at view creation and at the start of each
     * button branch, so indexes from one press refer to that press's snapshot.
     */
    private ArrayList<TaskInfo> listdata = new ArrayList<>();
    private int checkNum; // 记录选中的条目数量
    private Downloading_deleteAdapter downloading_deleteAdapter;
    private List<Integer> checkeds = new ArrayList<>();

    private long[] checkedItemIds;
    /**
     * Used only by the select-all delete path to build the indexes 0..n-1.
     */
    private List<Integer> position = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_downloadingdelete, null);
        manager = DownLoadService.getDownLoadManager();
        listdata = manager.getAllTask();
        initview();
        return view;
    }

    private void initview() {
        selectall = (Button) view.findViewById(R.id.downloadingdelete_selectall);
        deleteall = (Button) view.findViewById(R.id.downloadingdelete_delete);
        listView = (ListView) view.findViewById(R.id.downloadingdelete_listview);
        selectall.setOnClickListener(this);
        deleteall.setOnClickListener(this);
        // The adapter takes the manager itself rather than listdata, so the rows come from the
        // manager's own task state.
        downloading_deleteAdapter = new Downloading_deleteAdapter(getActivity(), manager);
        listView.setEnabled(true);
        listView.setAdapter(downloading_deleteAdapter);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the adapter's Holder for this row. The toggle happens first, so the
                // map entry and the change to checkNum follow the new checked state.
                Downloading_deleteAdapter.Holder holder = (Downloading_deleteAdapter.Holder) view.getTag();
                Log.i(TAG, "onItemClick: " + position + "========================");
                holder.itemcheck.toggle();
                Downloading_deleteAdapter.getIsSelected().put(position, holder.itemcheck.isChecked());
                if (holder.itemcheck.isChecked()) {
                    checkNum++;
                    dataChange();
                } else {
                    checkNum--;
                    dataChange();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadingdelete_selectall:
                listdata = manager.getAllTask();
                // Marks every task index in the static map and sets the adapter again so the
                // checkboxes redraw. Turning off the list afterwards keeps taps from changing
                // checkNum while all rows are marked.
                for (int i = 0; i < listdata.size(); i++) {
                    Downloading_deleteAdapter.getIsSelected().put(i, true);
                    listView.setAdapter(downloading_deleteAdapter);
                }
                listView.setEnabled(false);
                checkNum = listdata.size();//同时全选的个数
                Log.i(TAG, "全选: " + checkNum + "listdata.size()" + listdata.size());
                dataChange();
                break;
            case R.id.downloadingdelete_delete:
                listdata = manager.getAllTask();
                Log.i(TAG, "删除: " + checkNum);
                // A count equal to the task count means select all was used, so the indexes are
                // simply 0..n-1. Otherwise the ListView's checked ids are taken. Each value is
                // then read as an index into listdata.
                if (checkNum == listdata.size()) {
                    checkedItemIds = new long[listdata.size()];
                    position.clear();
                    for (int i = 0; i < listdata.size(); i++) {
                        position.add(i);
                        checkedItemIds[i] = position.get(i);
                    }
                    Log.i(TAG, "onClick: " + checkNum + "  " + checkedItemIds.length);
                } else {
                    checkedItemIds = listView.getCheckedItemIds();
                }
                Log.i(TAG, "onClick: " + checkedItemIds.length + "-------------------------");
                Log.i(TAG, "onClick: checkedItemIds.length" + checkedItemIds.length + "=============");
                // Each task is compared by task id with each selected task. For example, tasks T1,
                // T2, T3 with indexes {0, 2} delete T1 and T3. A new adapter is built after each
                // deletion so the list reflects the manager's remaining tasks.
                for (int k = 0; k < listdata.size(); k++) {
                    for (int l = 0; l < checkedItemIds.length; l++) {
                        if (listdata.get((int) checkedItemIds[l]).getTaskID().equals(listdata.get(k).getTaskID())) {
                            manager.deleteTask(listdata.get(k).getTaskID());
                            downloading_deleteAdapter = new Downloading_deleteAdapter(getActivity(), manager);
                            listView.setAdapter(downloading_deleteAdapter);
                        }
                    }
                }
                checkNum = 0;
                deleteall.setText("删除");
                deleteall.setTextColor(Color.BLACK);
                break;
        }

    }

    /**
     * A positive count shows the red label with the count, such as 删除(2). Zero or less shows the
     * plain black label.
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

    /**
     * Unmarks every index of the last task snapshot, redraws through the adapter, and resets the
     * count and the button text.
     */
    public void recover() {
        for (int i = 0; i < listdata.size(); i++) {
            Downloading_deleteAdapter.getIsSelected().put(i, false);
            listView.setAdapter(downloading_deleteAdapter);
        }
        checkNum = 0;
        deleteall.setText("删除");
        deleteall.setTextColor(Color.BLACK);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
