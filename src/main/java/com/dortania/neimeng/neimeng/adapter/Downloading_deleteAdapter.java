/*
 * Lists the download tasks with a checkbox for choosing rows. The rows are a snapshot taken once
 * from the manager and do not follow later progress. Keys in the static map are indices into this
 * adapter's list, so a checked key maps to a task through getItem(key).getTaskID().
 */
package com.dortania.neimeng.neimeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.down.DownLoadManager;
import com.dortania.neimeng.neimeng.down.TaskInfo;

import java.util.HashMap;

/**
 * Download tasks with a checkbox per row; as in DeleteAdapter the checked state lives in a static
 * map keyed by position, reset by each new adapter.
 */
public class Downloading_deleteAdapter extends MBaseAdapter<TaskInfo> {
    private Context context;
    private static HashMap<Integer, Boolean> isSelected;

    public Downloading_deleteAdapter(Context context, DownLoadManager manager) {
        super(manager.getAllTask(), context);
        this.context = context;
        // Every row starts unchecked. The map is replaced, not cleared, so a reference taken
        // earlier from getIsSelected keeps the old flags.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < datas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * 位置就是 id，ListView.getCheckedItemIds 返回的就是位置
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_downloading_delete, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TaskInfo info = getItem(position);
        Glide.with(context).load(info.getImageurl()).placeholder(R.mipmap.head).into(holder.image);
        holder.name.setText(info.getFileName());
        // Only the percentage is shown here; getProgress gives 0 while the size is unknown.
        holder.size.setText(info.getProgress() + "%");
        Boolean checked = isSelected.get(position);
        // A position missing from the map, such as a row added after construction, shows unchecked
        // instead of failing on unboxing null.
        holder.itemcheck.setChecked(checked != null && checked);
        return convertView;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static class Holder {
        public CheckBox itemcheck;
        public ImageView image;
        public TextView name;
        public TextView size;

        public Holder(View view) {
            itemcheck = (CheckBox) view.findViewById(R.id.item_downloading_delete_check);
            image = (ImageView) view.findViewById(R.id.item_downloading_delete_image);
            name = (TextView) view.findViewById(R.id.item_downloading_delete_name);
            size = (TextView) view.findViewById(R.id.item_downloading_delete_size);
        }
    }
}
