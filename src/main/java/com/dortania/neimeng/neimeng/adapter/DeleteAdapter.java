/*
 * Binds a list of course beans to checkbox rows for choosing items to delete, keeping each row's
 * checked state in a static map keyed by position. The constructor replaces that map and marks
 * every position unchecked, getView reads it to set each checkbox, and other code reads or swaps
 * it through the static getter and setter. Because the map is static, every instance shares it,
 * and the state seen is the one from the most recently built adapter or the last setIsSelected
 * call.
 */
package com.dortania.neimeng.neimeng.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;

public class DeleteAdapter extends BaseAdapter {
    private static final String TAG = "DeleteAdapter";
    List <CourseBean> datas;
    private Context context;
    /**
     * Maps position to checked flag; getView unboxes the value, so every bound position needs an
     * entry.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public DeleteAdapter(List<CourseBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    /**
     * Puts false for positions 0 to size-1; with an empty list the map stays empty.
     */
    private void initDate() {
        Log.i(TAG, "initDate: " + datas.size());
        for (int i = 0; i < datas.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Ids are the positions themselves, reported as stable.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_political_delete, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every view field is rewritten on each bind, including on recycled views, so no value
        // from an earlier row carries over.
        Glide.with(context).load(datas.get(position).getImageUri()).into(viewHolder.image);
        viewHolder.content.setText(datas.get(position).getName());
        viewHolder.teacher.setText("教师：" + datas.get(position).getTeacher());
        // getAllTime must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException during binding.
        String times = TimeUtils.timeParse(Integer.valueOf(datas.get(position).getAllTime()));
        viewHolder.time.setText("时长：" + times);
        viewHolder.size.setText(datas.get(position).getCourseSize());
        Log.i(TAG, "getView: " + datas.size());
        // The checkbox only mirrors the map, so a check made on the widget survives recycling only
        // if it is also written into the map.
        viewHolder.checkBox.setChecked(getIsSelected().get(position));
        return convertView;
    }


    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer,Boolean> isSelected){
        DeleteAdapter.isSelected=isSelected;
    }

    public static class ViewHolder {
        private ImageView image;
        private ImageView state;
        private TextView content;
        private TextView teacher;
        private TextView time;
        private TextView size;
        /**
         * Public so code outside the adapter can reach the row's checkbox through the view's tag.
         */
        public CheckBox checkBox;
        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.political_image);
            state = (ImageView) convertView.findViewById(R.id.political_state);
            content = (TextView) convertView.findViewById(R.id.political_content);
            teacher = (TextView) convertView.findViewById(R.id.political_teacher);
            time = (TextView) convertView.findViewById(R.id.political_time);
            size = (TextView) convertView.findViewById(R.id.political_size);
            checkBox=(CheckBox) convertView.findViewById(R.id.delete_check);
        }

    }
}
