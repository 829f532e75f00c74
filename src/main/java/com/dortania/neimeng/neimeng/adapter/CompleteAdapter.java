/*
 * Binds a list of TongBuBean items to rows of the item_political layout, building on MBaseAdapter,
 * which supplies getItem and getInflater. getView reuses recycled rows through a ViewHolder kept
 * in the view tag. It then fills each row with the cover image via Glide, the name, the teacher,
 * the formatted duration and the size, and shows a status badge only when passed equals 1.
 */
package com.dortania.neimeng.neimeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.utils.TimeUtils;

import java.util.List;

public class CompleteAdapter extends MBaseAdapter<TongBuBean> {

    /**
     * Kept for Glide's with call in getView.
     */
    private Context context;

    public CompleteAdapter(List<TongBuBean> mDatas, Context context) {
        super(mDatas, context);
        this.context = context;
    }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A fresh row is inflated and its child views are looked up once, then the holder is
        // attached as the tag for later reuse.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_political, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder set when it was first inflated, which avoids
            // repeated findViewById lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TongBuBean bean = getItem(position);
        Glide.with(context).load(bean.getImageUrl()).into(viewHolder.image);
        viewHolder.content.setText(bean.getName());
        viewHolder.teacher.setText("教师：" + bean.getTeacher());
        String timeStr = TimeUtils.timeParse(bean.getTimes());
        viewHolder.time.setText("时长：" + timeStr);
        viewHolder.size.setText(bean.getVideoSize());
        // Both branches set visibility because rows are reused. A row that showed the badge for a
        // passed item would keep it for an unpassed one without the else branch.
        if (bean.getPassed()==1){
            viewHolder.state.setVisibility(View.VISIBLE);
            viewHolder.state.setImageResource(R.mipmap.iv_state);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between items.
            viewHolder.state.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
