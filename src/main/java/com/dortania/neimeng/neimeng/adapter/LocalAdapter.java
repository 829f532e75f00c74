/*
 * Shows downloaded-course rows built from course beans, with a badge on any course that the local
 * play table marks as playing. For each row getView fills cover, name, teacher, formatted duration
 * and size. It then loads the UserAndCourseBean table through the app's DbUtils and sets the badge
 * by matching course ids. Item lookup and the inflater come from MBaseAdapter.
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

public class LocalAdapter extends MBaseAdapter<CourseBean> {


    private Context context;

    /**
     * Holds the rows from the last successful read; it starts empty so the loop below still has a
     * list to scan if the first read fails.
     */
    private List<UserAndCourseBean> all = new ArrayList<>();

    public LocalAdapter(List<CourseBean> datas, Context context) {
        super(datas, context);
        this.context = context;
        // Assigns the inherited datas field again after the super call.
        this.datas = datas;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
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
        // getAllTime must parse as an integer, or Integer.valueOf throws NumberFormatException
        // while binding.
        String times = TimeUtils.timeParse(Integer.valueOf(item.getAllTime()));
        viewHolder.time.setText("时长："+times+"");
        viewHolder.size.setText(item.getCourseSize());

//        如果在UserAndCourseBean这张表里面有下载过。并且isPlay=1。就是图片显示上面有播放中三个字
        try {
            // The whole table is read on every row bind. If the read fails, all keeps its previous
            // value, which is an empty list on the first bind.
            all=  MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }


        // The badge is shown when any row has the same course id and play "1". Non-matching rows
        // before it hide the badge, and the break stops later rows from hiding it again. Example:
        // with rows [A play 0, B play 1] and item B, row A hides the badge, then row B shows it
        // and exits.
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
     * Holds the row's views, found once per inflated layout so that recycled rows skip
     * findViewById; state is the badge image.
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
