/*
 * Binds each ProjectCourseBean to a recycled row view, keeping a ViewHolder in the view's tag. The
 * image loads through Glide, and name and description go into their text views.
 */
package com.dortania.neimeng.neimeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.ProjectCourseBean;
import com.dortania.neimeng.neimeng.ui.ProjectActivity;

import java.util.List;

/**
 * 专题列表；点击一行打开该专题的课程列表（ProjectActivity）
 */
public class ProjectAdapter extends MBaseAdapter<ProjectCourseBean> {

    private Context context;

    public ProjectAdapter(List<ProjectCourseBean> datas, Context context) {
        super(datas, context);
        this.context = context;
    }

    /**
     * Shows the caller's list itself, as RecommendedAdapter.setAll does.
     */
    public void setAll(List<ProjectCourseBean> dds) {
        // No copy is made, so later changes the owner makes to dds appear at the next redraw. The
        // list passed to the constructor is no longer shown.
        this.datas = dds;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_project, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so that the click listener below can read it. The listener is set again on every
        // bind, so a recycled view always opens the topic now in that row.
        final ProjectCourseBean item = getItem(position);
        Glide.with(context).load(item.getImageUri()).into(viewHolder.image);
        viewHolder.name.setText(item.getName());
        viewHolder.content.setText(item.getContextText());
        // The same extras that ViewpagerAdapter gives ProjectActivity for a banner click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjectActivity.class);
                intent.putExtra("name", item.getName());
                intent.putExtra("id", item.getId());
                intent.putExtra("imageurl", item.getImageUri());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Finds the three child views once per inflated row, so later binds skip findViewById.
     */
    class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView content;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.project_image);
            name = (TextView) convertView.findViewById(R.id.project_name);
            content = (TextView) convertView.findViewById(R.id.project_content);
        }
    }
}
