/*
 * Hosts two tabs in one container, all courses and completed courses, switched by two radio
 * buttons. Both child fragments are created along with this fragment and placed through
 * getFragmentManager. onCreateView adds the all-courses tab, and the completed tab is added the
 * first time it is tapped. show and hide do not rerun a child's lifecycle, so onClick calls the
 * shown child's onResume directly to reload its data.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.dortania.neimeng.neimeng.R;

/**
 * Function:课程界面
 */
public class CourseFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private AllcourseFragent allcourseFragent = new AllcourseFragent();
    private CompleteFragment completeFragment = new CompleteFragment();
    private RadioButton all;
    private RadioButton complete;
    private FrameLayout frameLayout;

    public static CourseFragment newInstance() {
        CourseFragment coursefragment = new CourseFragment();
        return coursefragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course, null);
        // The all-courses tab is placed at once, so it is the visible tab when the view first
        // appears.
        getFragmentManager().beginTransaction().add(R.id.course_content, allcourseFragent).commit();
        all = (RadioButton) view.findViewById(R.id.constact_all);
        complete = (RadioButton) view.findViewById(R.id.constact_complete);
        all.setOnClickListener(this);
        complete.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.constact_all:
                if (allcourseFragent.isAdded()) {//判断当前Fragment是否添加
                    getFragmentManager().beginTransaction().show(allcourseFragent).hide(completeFragment).commit();

                } else {
                    getFragmentManager().beginTransaction().add(R.id.course_content, allcourseFragent).hide(completeFragment).commit();
                }
                // The selected tab gets red text on white, and the other tab gets white text on
                // its mipmap background.
                all.setTextColor(Color.RED);
                all.setBackgroundColor(Color.WHITE);
                complete.setTextColor(Color.WHITE);
                complete.setBackgroundResource(R.mipmap.course_right);
                // Called by hand because show and hide do not trigger onResume. It refetches page
                // 1 online or reads the cache offline.
                allcourseFragent.onResume();


                break;
            case R.id.constact_complete:
                if (completeFragment.isAdded()) {//判断当前Fragment是否添加
                    getFragmentManager().beginTransaction().show(completeFragment).hide(allcourseFragent).commit();
                    // Called only when the tab is already added. A freshly added fragment gets
                    // onResume from its own lifecycle once the commit runs.
                    completeFragment.onResume();


                } else {
                    getFragmentManager().beginTransaction().add(R.id.course_content, completeFragment).hide(allcourseFragent).commit();
                }
                complete.setTextColor(Color.RED);
                complete.setBackgroundColor(Color.WHITE);
                all.setTextColor(Color.WHITE);
                all.setBackgroundResource(R.mipmap.course_left);
                break;
        }
    }
}
