/*
 * Shows recommended courses from MainCourseBean items as rows with cover, name, teacher and
 * formatted duration. Rows come from the list held by MBaseAdapter, and setAll swaps that list and
 * asks the attached view to redraw.
 */
package com.dortania.neimeng.neimeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.MainCourseBean;
import com.dortania.neimeng.neimeng.utils.TimeUtils;

import java.util.List;

public class RecommendedAdapter extends MBaseAdapter<MainCourseBean> {


    private Context context;

    public RecommendedAdapter(final List<MainCourseBean> dataCommons, Context context) {
        super(dataCommons, context);
        this.context = context;
        // Also assigns the inherited datas field with the same list.
        this.datas=dataCommons;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = getInflater().inflate(R.layout.item_recommend, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MainCourseBean item = getItem(position);


        Glide.with(context).load(item.getImageUri()).into(viewHolder.imageView);
        viewHolder.textView.setText(item.getName());
        viewHolder.teacher.setText("教师:"+item.getTeacher());
        // allTime is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException during binding.
        String times = TimeUtils.timeParse(Integer.parseInt(item.getAllTime()));
        viewHolder.time.setText("时间："+times);

        return convertView;
    }


    /**
     * Keeps the given list itself rather than a copy; notifyDataSetChanged then makes the attached
     * list view query the adapter again for count and rows.
     */
    public void  setAll(final List<MainCourseBean> dds){
        this.datas =dds;
        notifyDataSetChanged();
    }

    /**
     * Caches the views of item_recommend once per inflated row.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private TextView teacher;
        private TextView time;
        public ViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.commend_image);
            textView = (TextView) convertView.findViewById(R.id.commend_text);
            teacher = (TextView) convertView.findViewById(R.id.commend_teacher);
            time = (TextView) convertView.findViewById(R.id.commend_time);
        }

    }
}
