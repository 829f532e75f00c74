/*
 * Lists course beans as rows and overlays a playing badge on any course recorded as playing in the
 * UserAndCourseBean table. getView binds cover image, name, teacher, parsed duration and size. It
 * then reads the table through MyApp's DbUtils and decides the badge from the matching row. The
 * constructor hands the list to MBaseAdapter, and rows are fetched with its getItem.
 */
package com.dortania.neimeng.neimeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PoliticalAdapter extends MBaseAdapter<CourseBean> {

    private Context context;
    /**
     * Kept between binds; it stays empty until the first successful read.
     */
    private List<UserAndCourseBean> all = new ArrayList<>();
private List<CourseBean> datas;
    private static final String TAG = "PoliticalAdapter";

    public PoliticalAdapter(List<CourseBean> datas ,Context context) {
        super(datas, context);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag only when no view is recycled;
        // otherwise the holder comes from the tag, so every row view carries one.
        if (convertView == null) {

            convertView = getInflater().inflate(R.layout.item_political, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        CourseBean item = getItem(position);
        Glide.with(context).load(item.getImageUri()).into(viewHolder.image);
        viewHolder.content.setText(item.getName());
        viewHolder.teacher.setText("教师："+item.getTeacher());
        // Integer.parseInt needs a decimal string; an empty or non-numeric allTime throws
        // NumberFormatException here.
        String times = TimeUtils.timeParse(Integer.parseInt(item.getAllTime()));
        viewHolder.time.setText("时长："+times+"");
        viewHolder.size.setText(item.getCourseSize());

//        如果在UserAndCourseBean这张表里面有下载过。并且isPlay=1。就是图片显示上面有播放中三个字
        try {
            // The full table is read for each row bound. If the read fails, all keeps its last
            // value, which is an empty list if no read has succeeded yet.
            all=  MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Scans the table rows in order. Each mismatch hides the badge, and the first row whose id
        // equals the item's id with play equal to "1" shows it and ends the scan. Example: item C
        // against rows [C play 0, D play 1] finds no match, so the badge ends hidden.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getId().equals(item.getId())&&all.get(i).getPlay().equals("1")){
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setImageResource(R.mipmap.iv_state);
                break;
            }else {
                viewHolder.state.setVisibility(View.INVISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Caches the child views of item_political; state is the overlay ImageView that the loop above
     * shows or hides.
     */
    class ViewHolder {
        private ImageView image;
        private ImageView state;
        private TextView content;
        private TextView teacher;
        private TextView time;
        private TextView size;
        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.political_image);
            state = (ImageView) convertView.findViewById(R.id.political_state);
            content = (TextView) convertView.findViewById(R.id.political_content);
            teacher = (TextView) convertView.findViewById(R.id.political_teacher);
            time = (TextView) convertView.findViewById(R.id.political_time);
            size = (TextView) convertView.findViewById(R.id.political_size);
        }

    }
}
