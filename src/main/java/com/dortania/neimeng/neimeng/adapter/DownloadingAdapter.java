/*
 * Shows the running and paused download tasks with live progress. The rows are matched to manager
 * events by task ID through a linear search, so the list may be in any order. The inner listener
 * copies sizes and the running flag from each SQLDownLoadInfo into the matching row and redraws.
 * On success the row is removed instead.
 */
package com.dortania.neimeng.neimeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.dbcontrol.bean.SQLDownLoadInfo;
import com.dortania.neimeng.neimeng.down.DownLoadListener;
import com.dortania.neimeng.neimeng.down.DownLoadManager;
import com.dortania.neimeng.neimeng.down.TaskInfo;

import java.util.ArrayList;

/**
 * Download tasks with live progress. The rows start as the manager's tasks, and the adapter
 * becomes the manager's listener, so the newest adapter is the one that gets updated.
 */
public class DownloadingAdapter extends MBaseAdapter<TaskInfo> {
    private Context context;
    private DownLoadManager manager;

    public DownloadingAdapter(Context context, DownLoadManager manager) {
        // getAllTask builds a new list on each call, so rows change here only through addItem and
        // the listener, never through the manager's own map.
        super(manager.getAllTask(), context);
        this.context = context;
        this.manager = manager;
        manager.setAllTaskListener(new Listener());
    }

    /** 新加的任务；图片交给管理器保存，已在列表里的不重复加 */
    public void addItem(TaskInfo info) {
        // Saved even when the row already exists, so the image shows again after a restart; an
        // unknown ID or a null URL is ignored by setTaskImage.
        manager.setTaskImage(info.getTaskID(), info.getImageurl());
        // A task that is already listed, for example one started again through addTask, keeps its
        // row instead of getting a second one.
        if (find(info.getTaskID()) == null) {
            datas.add(info);
        }
        notifyDataSetChanged();
    }

    public void setListdata(ArrayList<TaskInfo> listdata) {
        this.datas = listdata;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_downloading, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TaskInfo info = datas.get(position);
        Glide.with(context).load(info.getImageurl()).placeholder(R.mipmap.head).into(holder.image);
        holder.name.setText(info.getFileName());
        holder.progress.setProgress(info.getProgress());
        // With 5,242,880 of 10,485,760 bytes this reads "50%  5.0M/10.0M".
        holder.size.setText(info.getProgress() + "%  " + mb(info.getDownFileSize()) + "/" + mb(info.getFileSize()));
        holder.state.setText(info.isOnDownloading() ? "下载中" : "已暂停");
        return convertView;
    }

    /**
     * Negative sizes, such as the -1 the manager stores for an unknown length, print as 0.0M.
     */
    private static String mb(long bytes) {
        return String.format("%.1fM", Math.max(bytes, 0) / 1048576f);
    }

    private TaskInfo find(String id) {
        for (TaskInfo t : datas) {
            if (t.getTaskID().equals(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Only sizes and the running flag are copied; name and image stay as they were. Events for IDs
     * not in the list are dropped.
     */
    private void update(SQLDownLoadInfo info, boolean downloading) {
        TaskInfo t = find(info.getTaskID());
        if (t != null) {
            t.setFileSize(info.getFileSize());
            t.setDownFileSize(info.getDownloadSize());
            t.setOnDownloading(downloading);
            notifyDataSetChanged();
        }
    }

    private class Listener implements DownLoadListener {
        @Override
        public void onStart(SQLDownLoadInfo info) {
            update(info, true);
        }

        @Override
        public void onError(SQLDownLoadInfo info) {
            update(info, false);
        }

        /**
         * isUpdateUI is not consulted; each event redraws, and the manager already posts progress
         * at most once per 200 ms.
         */
        @Override
        public void onProgress(SQLDownLoadInfo info, boolean isUpdateUI) {
            update(info, true);
        }

        @Override
        public void onStop(SQLDownLoadInfo info, boolean isUpdateUI) {
            update(info, false);
        }

        @Override
        public void onSuccess(SQLDownLoadInfo info) {
            // When no row has this ID, find returns null and ArrayList.remove(null) removes
            // nothing, so only a redraw happens.
            datas.remove(find(info.getTaskID()));
            notifyDataSetChanged();
        }
    }

    public static class Holder {
        public ImageView image;
        public TextView name;
        public ProgressBar progress;
        public TextView size;
        public TextView state;

        public Holder(View view) {
            image = (ImageView) view.findViewById(R.id.item_downloading_image);
            name = (TextView) view.findViewById(R.id.item_downloading_name);
            progress = (ProgressBar) view.findViewById(R.id.item_downloading_progress);
            size = (TextView) view.findViewById(R.id.item_downloading_size);
            state = (TextView) view.findViewById(R.id.item_downloading_state);
        }
    }
}
