/*
 * Drives an endlessly scrolling banner. A huge page count is mapped onto a short list of
 * ImageViews by taking position modulo list size, so the same views are reused for many pages.
 * instantiateItem detaches and re-adds the view for a position and gives it a click handler, and
 * destroyItem removes it unless it is also the current page's view. A click opens ProjectActivity
 * with that banner's name, id and image URL when a user id is stored, or shows a login prompt
 * otherwise, and setAll swaps all four lists.
 */
package com.dortania.neimeng.neimeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortania.neimeng.neimeng.LoginDialog;
import com.dortania.neimeng.neimeng.ui.LoginActivity;
import com.dortania.neimeng.neimeng.ui.ProjectActivity;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;

import java.util.List;

public class ViewpagerAdapter extends PagerAdapter {

    private List<ImageView> list;

    private Context context;

    private List<String> image;

    private List<String>  ids;

    private List<String> names;

    public  ViewpagerAdapter(Context context, List<ImageView> list, List<String>image,List<String> ids,List<String> names){
        this.context=context;
        this.list=list;
        this.image=image;
        this.ids=ids;
        this.names=names;
    }
    @Override
    public int getCount() {
        // The near-unbounded count lets the pager keep scrolling; the real index is position %
        // list.size(), so with 3 images, position 1000 shows image 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Skipped when the list is empty, which avoids a modulo by zero, and when the page shares
        // its ImageView with the current page (one or two images), which still shows it.
        if (list.size()>0 && position % list.size() != ((ViewPager) container).getCurrentItem() % list.size())
        container.removeView(list.get(position % list.size()));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (container != null) {
            // A view may have only one parent, so the view is removed first; addView would throw
            // IllegalStateException if the same ImageView were still attached for another
            // position.
            if (list.size()>0)
                container.removeView(list.get(position % list.size()));
        }
        Object o;
        if (list.size()>0) {
            container.addView(list.get(position % list.size()));
            // The same ImageView serves many positions, so each instantiate replaces its listener;
            // the extras use the same modulo, so every position that maps to this view opens the
            // same banner when the lists have equal length.
            list.get(position % list.size()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty stored user id counts as not logged in.
                    if (MySharedPreferences.getUserId().equals("")){

                        showDialog();
                    }else {
                        Intent intent = new Intent(context, ProjectActivity.class);
                        // Name and id are indexed modulo ids.size() and the URL modulo
                        // image.size(), so the four lists need equal lengths for the extras to
                        // match the tapped image.
                        intent.putExtra("name",names.get(position % ids.size()));
                        intent.putExtra("id", ids.get(position % ids.size()));
                        intent.putExtra("imageurl", image.get(position %image.size()));
                        context.startActivity(intent);
                    }

                }
            });
            o = list.get(position % list.size());
        }else {
            // With no images, nothing is added and null is returned as the page key.
            o=null;
        }
        return o;



    }
    /**
     * Replaces all four lists together, then notifyDataSetChanged makes the pager refresh its
     * pages.
     */
    public void  setAll(List<ImageView> list,List<String>image,List<String> ids,List<String> names){
        this.list=list;
        this.ids=ids;
        this.image=image;
        this.names=names;
       notifyDataSetChanged();
    }

    private void showDialog() {
        final LoginDialog confirmDialog = new LoginDialog(context);
        confirmDialog.show();
        // Touching outside does not close the prompt; only its confirm and cancel callbacks
        // dismiss it.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setClicklistener(new LoginDialog.MyClickListenerInterface() {
            @Override
            public void doConfirm() {
                //点击确定按钮跳转到登陆界面
                Intent intent=new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                confirmDialog.dismiss();
            }
            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });

    }

}
