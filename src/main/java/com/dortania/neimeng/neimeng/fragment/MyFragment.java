/*
 * Shows the user's profile tab, with the avatar and name and entry points to exchange, learning,
 * downloads, settings, the operations guide and a phone call. onCreateView inflates the layout and
 * routes every clickable view to the single onClick switch. onResume rereads the avatar and real
 * name from MySharedPreferences each time the tab becomes visible again. Exchange, learning and
 * downloads need a non-empty stored user id; without one, showDialog offers login instead. Before
 * ExchangeTimeActivity opens, getMyStudyTime totals study minutes from the local database and
 * leaves the course count in size.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.LoginDialog;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.ui.CaoZhuoZhiNanActivity;
import com.dortania.neimeng.neimeng.ui.DownloadActivity;
import com.dortania.neimeng.neimeng.ui.ExchangeTimeActivity;
import com.dortania.neimeng.neimeng.ui.LearningActivity;
import com.dortania.neimeng.neimeng.ui.LoginActivity;
import com.dortania.neimeng.neimeng.ui.SettingActivity;
import com.dortania.neimeng.neimeng.utils.GlideRoundTransform;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.dortania.neimeng.neimeng.utils.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private RoundImageView head;
    private ImageView exchange, learning, down, set;
    private TextView name, phone;
    private View view;
    private RelativeLayout caozuo_zhinan;
    /**
     * Both are written only by getMyStudyTime; size holds a meaningful count only after that call.
     */
    private int min;
    private int size;
    public MyFragment() {
    }

    public static MyFragment newInstance() {
        MyFragment myFragment = new MyFragment();
        return myFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, null);
        initview();
        return view;
    }
    private void initview() {
        head = (RoundImageView) view.findViewById(R.id.my_head);
        exchange = (ImageView) view.findViewById(R.id.my_exchange);
        learning = (ImageView) view.findViewById(R.id.my_learning);
        down = (ImageView) view.findViewById(R.id.my_down);
        set = (ImageView) view.findViewById(R.id.my_set);
        name = (TextView) view.findViewById(R.id.my_name);
        phone = (TextView) view.findViewById(R.id.my_phone);
        caozuo_zhinan = (RelativeLayout) view.findViewById(R.id.caozuo_zhinan);
        head.setOnClickListener(this);
        exchange.setOnClickListener(this);
        learning.setOnClickListener(this);
        down.setOnClickListener(this);
        set.setOnClickListener(this);
        phone.setOnClickListener(this);
        caozuo_zhinan.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_head:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.my_exchange:
                // An empty stored user id leads to the login dialog, and the break skips starting
                // ExchangeTimeActivity; the learning and download cases use the same guard.
                if (MySharedPreferences.getUserId().equals("")){showDialog();break;}
                // This call must come before size is put into the intent, because getMyStudyTime
                // sets size as a side effect.
                min = getMyStudyTime();
                Log.e("MyFragment 58", "MyFragment onCreateView start...");
                Intent intent2 = new Intent(getActivity(), ExchangeTimeActivity.class);
                intent2.putExtra("myStudyTime", min);
                intent2.putExtra("myStudySize", size);
                startActivity(intent2);
                break;
            case R.id.my_learning:
                if (MySharedPreferences.getUserId().equals("")){showDialog();break;}
                Intent intent3 = new Intent(getActivity(), LearningActivity.class);
                startActivity(intent3);
                break;
            case R.id.my_down:
                if (MySharedPreferences.getUserId().equals("")){showDialog();break;}
                Intent intent4 = new Intent(getActivity(), DownloadActivity.class);
                startActivity(intent4);
                break;
            case R.id.my_set:
                Intent intent5 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent5);
                break;
            case R.id.my_phone:
                // ACTION_CALL places the call without the dialer asking for confirmation, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent6 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent6);
                break;
            case R.id.caozuo_zhinan:
                Intent intent1 = new Intent(getActivity(), CaoZhuoZhiNanActivity.class);
                startActivity(intent1);
                break;
        }
    }
    /**
     * Collects courses in two passes and sums their minutes. First it adds each CourseBean whose
     * id matches a UserAndCourseBean with play "1". Then it adds each CourseBean matching a
     * TongBuBean with passed == 1 that is not already in the list. Example: course A with allTime
     * "30" is played, and B with "45" is passed, so the result is 75 and size is 2. If A were also
     * passed, the contains check would keep it once.
     */
    private int getMyStudyTime (){
        List<CourseBean> list = new ArrayList<>();
        try {
            List<UserAndCourseBean> all = MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
            List<CourseBean> political = MyApp.getApp().getDbUtils().findAll(CourseBean.class);
            for (int i=0;i<all.size();i++){
                if (all.get(i).getPlay().equals("1")){
                    String id = all.get(i).getId();
                    for (int j=0;j<political.size();j++){
                        if (id.equals(political.get(j).getId())){
                            list.add(political.get(j));
                        }
                    }
                }
            }
            Log.i("MyFragment 139", "list.size()= " + list.size() + "===========");
            List<TongBuBean> all1 = MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
            for (int k=0;k<all1.size();k++){
                TongBuBean bean = all1.get(k);
                for (int j=0;j<political.size();j++){
                    if (all1.get(k).getId().equals(political.get(j).getId())){
                        if (all1.get(k).getPassed()==1){
                            // These are the same CourseBean instances from political, so an entry
                            // added in the first pass is found here and skipped.
                            if (list.contains(political.get(j))){
                            }else {
                                list.add(political.get(j));
                            }
                        }
                    }
                }
            }

        } catch (DbException e) {
            // On a database error, the total covers only the courses gathered before the failure.
            e.printStackTrace();
        }
        // This local shadows the field; onClick stores the returned value into the field.
        int min = 0;
        for (int i=0;i<list.size();i++){
            String s = list.get(i).getAllTime();
            // allTime is stored as a string, so each entry is parsed to int before it is added.
            int m= Integer.parseInt(s);
            min += m;
            Log.e("MyFragment 163","list.get(i).getAllTime()= "+ list.get(i).getAllTime()+" ==== min= "+min);
        }
        // This is the number of courses that were summed. ExchangeTimeActivity receives it as
        // myStudySize.
        size = list.size();
        return min;
    }
    @Override
    public void onResume() {
        super.onResume();
        //头像
        if (MySharedPreferences.getUserface().equals("")){
            // With no stored avatar, the default image is shown and head stays clickable, so a tap
            // opens LoginActivity.
            head.setImageResource(R.mipmap.head);
            head.setClickable(true);
        }else {
            // The stored avatar is loaded through Glide with a rounded transform of radius 10.
            // Clicks on head are then turned off, so a logged-in user cannot reopen the login
            // screen from here.
            Glide.with(getActivity()).load(MySharedPreferences.getUserface()).transform(new GlideRoundTransform(getActivity(),10)).into(head);
            head.setClickable(false);
        }
        if (MySharedPreferences.getRealName().equals("")){
            // With no real name stored, a login prompt is shown in place of the name.
            name.setText("点击头像登录");
        }else {
            name.setText(MySharedPreferences.getRealName());
        }
        Log.i("info", MySharedPreferences.getRealName());
    }
    /**
     * The dialog can't be dismissed by touching outside it. Confirm opens LoginActivity and then
     * dismisses; cancel only dismisses. confirmDialog is final so the anonymous listener can
     * dismiss it.
     */
    private void  showDialog(){
        final LoginDialog confirmDialog = new LoginDialog(getActivity());
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setClicklistener(new LoginDialog.MyClickListenerInterface() {
            @Override
            public void doConfirm() {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                confirmDialog.dismiss();
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });
    }
}
