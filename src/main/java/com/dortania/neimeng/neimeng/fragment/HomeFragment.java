/*
 * Runs the home tab, which shows a looping banner of topics and a grid of recommended courses.
 * Both are filled first from the local database and then replaced by two POST requests to the same
 * endpoint. onCreateView builds the views, fills them from cached MainCourseBean and
 * ProjectCourseBean rows, and calls loadHomecourse when the course cache is empty or a network is
 * up; a pull-down calls it again. Each response rebuilds its in-memory list, rewrites its table,
 * and then refreshes the grid or rebuilds the banner through cycleViewpager. A background thread
 * moves the banner through the handler, and every grid and button click first requires a stored
 * user id or shows a login dialog.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.LoginDialog;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.adapter.RecommendedAdapter;
import com.dortania.neimeng.neimeng.adapter.ViewpagerAdapter;
import com.dortania.neimeng.neimeng.bean.MainCourseBean;
import com.dortania.neimeng.neimeng.bean.ProjectBean;
import com.dortania.neimeng.neimeng.bean.ProjectCourseBean;
import com.dortania.neimeng.neimeng.bean.RecommendedBean;
import com.dortania.neimeng.neimeng.ui.AllcategoryActivity;
import com.dortania.neimeng.neimeng.ui.DetailsActivity;
import com.dortania.neimeng.neimeng.ui.LoginActivity;
import com.dortania.neimeng.neimeng.ui.PoliticalActivity;
import com.dortania.neimeng.neimeng.ui.SearchActivity;
import com.dortania.neimeng.neimeng.utils.HttpUtils;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.dortania.neimeng.neimeng.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private View view;
    private static final String TAG = "HomeFragment";
    private PullToRefreshScrollView pullToRefreshScrollView;
    private ViewPager viewpager;
    private LinearLayout buttomlin;
    private ViewpagerAdapter pageradpter;
    /**
     * One dot per banner page, indexed like list and image; onPageSelected recolours them as the
     * page changes.
     */
    private ImageView[] igs;
    private Button political_theory,party_politics,economic_development,management,categories;
    private ImageView home_search;
    private MyGridView home_gridview;
    private RecommendedAdapter recommendedAdapter;
    /**
     * Scratch holders for the theme being copied into ids and names while the banner lists are
     * built.
     */
    private String id,name;//viewpager专题的id和名字
    private String themeimage;
    /**
     * image, ids, names and list are parallel: index i in each belongs to banner page i, so they
     * are always cleared together and appended together.
     */
    private List<String> image = new ArrayList();//viewpager网络图片路径
    private List<String> ids = new ArrayList();//viewpager专题id
    private List<String> names = new ArrayList();//viewpager专题名称
    private List<ImageView> list = new ArrayList<ImageView>();
    private Thread bannerThread;

    /**
     * Courses behind the grid. They are filled from the database or the index response, written
     * back to the MainCourseBean table, and indexed by grid position in onItemClick.
     */
    private List<MainCourseBean> recommendedlist = new ArrayList<MainCourseBean>();
    /**
     * Themes from the database or the theme response; only entries whose isShowMain is "1" become
     * banner pages.
     */
    private List<ProjectCourseBean> projectBeen;
    /**
     * Parsed server responses, converted field by field into the bean types above before anything
     * is stored or shown.
     */
    private List<RecommendedBean> recommendedBeen = new ArrayList<RecommendedBean>();
    private List<ProjectBean> projects;


    public static HomeFragment newInstance() {
        HomeFragment homefragment = new HomeFragment();

        return homefragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home,null);
        // initview must run first, because it creates recommendedAdapter and finds buttomlin and
        // viewpager, which the cache code below uses.
        initview();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which the check below treats like an unavailable one.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        try {
            recommendedlist = MyApp.getApp().getDbUtils().findAll(MainCourseBean.class);
            projectBeen = MyApp.getApp().getDbUtils().findAll(ProjectCourseBean.class);
            // findAll gives null while a table does not exist yet
            if (recommendedlist == null) recommendedlist = new ArrayList<MainCourseBean>();
            if (projectBeen == null) projectBeen = new ArrayList<ProjectCourseBean>();

            // Cached themes rebuild the banner at once; the four lists and the dots are emptied
            // first because cycleViewpager only appends.
            if (projectBeen.size() > 0){
                if (list != null && list.size() > 0){
                    list.clear();
                }
                if (image !=null && image.size() > 0){
                    image.clear();
                }
                if (ids !=null && ids.size() > 0){
                    ids.clear();
                }
                if (names !=null && names.size() > 0){
                    names.clear();
                }
                buttomlin.removeAllViews();
                for (int i=0;i<projectBeen.size();i++){
                    // Only themes flagged "1" get a page; for example, three rows flagged "1",
                    // "0", "1" give two pages, in table order.
                    if ("1".equals(projectBeen.get(i).getIsShowMain())){
                        Log.e("aaa","====show====");
                        themeimage = projectBeen.get(i).getImageUri();
                        id = projectBeen.get(i).getId();
                        name = projectBeen.get(i).getName();
                        image.add(themeimage);
                        ids.add(id);
                        names.add(name);
                    }
                }
                cycleViewpager();

            }
            // Cached courses are shown at once. With a network they are dropped again and
            // reloaded, so offline the cache stays on screen. An empty cache always triggers a
            // load, even without a network.
            if (recommendedlist.size() > 0){
                recommendedAdapter.clear();
                Log.i(TAG, "onCreateView: 从数据库中读取数据"+recommendedlist.size());
                recommendedAdapter.addAll(recommendedlist);
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    recommendedAdapter.clear();
                    recommendedlist.clear();
                    loadHomecourse();
                    Log.i(TAG, "onCreateView: 有网，加载数据");
                }
            }else {
                recommendedAdapter.clear();
                loadHomecourse();

            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return view;
    }
    private void initview() {
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.home_ScrollView);
        // BOTH enables pull-down and pull-up; only pull-down reloads, and pull-up just ends its
        // own refresh.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        buttomlin = (LinearLayout) view.findViewById(R.id.home_bottomlinear);
        viewpager = (ViewPager) view.findViewById(R.id.home_viewpager);
        viewpager.setOnPageChangeListener(new GuidePageChangeListener());
        home_search = (ImageView) view.findViewById(R.id.home_search);
        home_search.setOnClickListener(this);

        political_theory = (Button) view.findViewById(R.id.political_theory);
        party_politics = (Button) view.findViewById(R.id.party_politics);
        economic_development = (Button) view.findViewById(R.id.economic_development);
        management = (Button) view.findViewById(R.id.management);
        categories = (Button) view.findViewById(R.id.categories);
        political_theory .setOnClickListener(this);
        party_politics.setOnClickListener(this);
        economic_development.setOnClickListener(this);
        management.setOnClickListener(this);
        categories.setOnClickListener(this);

        home_gridview = (MyGridView) view.findViewById(R.id.home_gridview);
        home_gridview.setFocusable(false);//不抢占scrollView的焦点
        // The adapter starts on this list object; onCreateView later assigns the database result
        // to recommendedlist and passes it in through addAll.
        recommendedAdapter = new RecommendedAdapter(recommendedlist, getActivity());
        home_gridview.setAdapter(recommendedAdapter);
        home_gridview.setOnItemClickListener(this);

        // An empty pull label hides the text shown while pulling.
        pullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("");
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // the grid is emptied with its list, so no row stays on screen without its course
                recommendedAdapter.clear();
                recommendedlist.clear();
                loadHomecourse();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pullToRefreshScrollView.onRefreshComplete();
            }
        });

        // A new banner thread is started for each created view; onDestroyView stops it.
        viewpagerchange();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty stored user id means nobody is logged in, so the login dialog replaces
        // navigation; the same gate guards every button in onClick.
        if (MySharedPreferences.getUserId().equals("")){
            showDialog();
        }else {
            Intent intent = new Intent(getActivity(),DetailsActivity.class);
            // The grid position indexes recommendedlist directly, which loadHomecourse hands to
            // the adapter in the same order.
            intent.putExtra("id",recommendedlist.get(position).getId());
            startActivity(intent);
        }
    }


    //联网加载推荐课程和专题，并保存到数据库
    private void loadHomecourse() {

        // Both requests go to the same URL by POST and differ only in the "t" form field returned
        // by getParams: "index" for courses, "theme" for topics.
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // fastjson maps each element of the JSON array to a RecommendedBean by
                        // field name.
                        recommendedBeen = JSON.parseArray(response, RecommendedBean.class);
                        // When no items are parsed, recommendedlist is left as it is, which is
                        // empty after a pull-down or a reload from onCreateView, and that content
                        // still replaces the stored table below.
                        if (recommendedBeen != null && recommendedBeen.size()>0) {
                            recommendedlist.clear();
                            for (int i = 0;i<recommendedBeen.size();i++){
                                RecommendedBean r = recommendedBeen.get(i);

                                MainCourseBean m = new MainCourseBean();
                                m.setId(r.getId());
                                m.setTeacher(r.getTeacher());
                                m.setVideoUri(r.getVideoUrl());
                                m.setProjectId(r.getThemeId());
                                m.setName(r.getName());
                                m.setAddTime(r.getAddDate());
                                // The duration is stored in its string form, and the model name
                                // must be a String or null, or the cast throws.
                                m.setAllTime(String.valueOf(r.getTimes()));
                                m.setContextText(r.getCourseText());
                                m.setCourseSize(r.getVideoSize());
                                m.setImageUri(r.getImageUrl());
                                m.setModel((String) r.getModelName());
                                m.setModelId(r.getModelId());
                                recommendedlist.add(m);
                            }
                        }
                        // The whole table is deleted before saving, so rows for courses no longer
                        // returned do not stay cached; a failed delete still lets the saves run.
                        try {
                            List<MainCourseBean> all = MyApp.getApp().getDbUtils().findAll(MainCourseBean.class);
                            MyApp.getApp().getDbUtils().deleteAll(all);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Each row is saved in its own try, so one failure does not stop the
                        // others.
                        for (int i=0;i<recommendedlist.size();i++){
                            try {
                                MyApp.getApp().getDbUtils().saveOrUpdate(recommendedlist.get(i));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        recommendedAdapter.setAll(recommendedlist);
                        // Ending the pull-to-refresh here and in the error listener stops the
                        // indicator whether the course request succeeds or fails; the theme
                        // request never ends it.
                        pullToRefreshScrollView.onRefreshComplete();

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pullToRefreshScrollView.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // 拼接请求参数
                Map<String, String> map = new HashMap<String, String>();
                map.put("t", "index");

                return map;
            }
        };

        StringRequest request1 = new StringRequest(Request.Method.POST, HttpUtils.Http,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        projects = JSON.parseArray(response, ProjectBean.class);
                        Log.e("专题","========"+response);
                        if (projects != null && projects.size() > 0){
                            // projectBeen is rebuilt only when themes arrived; otherwise its
                            // earlier entries are stored and shown again below.
                            projectBeen.clear();
                            for (int i=0;i<projects.size();i++){
                                ProjectBean p = projects.get(i);
                                ProjectCourseBean pc = new ProjectCourseBean();
                                pc.setId(p.getId());
                                pc.setImageUri(p.getThemeimage());
                                pc.setContextText(p.getContent());
                                pc.setName(p.getName());
                                pc.setIsShowMain(p.getShowindex());
                                projectBeen.add(pc);
                            }
                        }
                        // These are cleared here because cycleViewpager appends pages and dots;
                        // without this, a second response would double the banner.
                        if (list != null && list.size() > 0){
                            list.clear();
                        }
                        if (image !=null && image.size() > 0){
                            image.clear();
                        }
                        if (ids !=null && ids.size() > 0){
                            ids.clear();
                        }
                        if (names !=null && names.size() > 0){
                            names.clear();
                        }

                        buttomlin.removeAllViews();//移除所有的小图标
                        try {
                            List<ProjectCourseBean> all = MyApp.getApp().getDbUtils().findAll(ProjectCourseBean.class);
                            // Old theme rows are removed only when some exist. Then every current
                            // theme is saved and, if flagged "1", queued as a banner page in the
                            // same pass.
                            if (all != null&&all.size()>0){
                                MyApp.getApp().getDbUtils().deleteAll(all);
                        }
                        }catch (DbException e){
                            e.printStackTrace();
                        }
                        for (int i=0;i<projectBeen.size();i++){
                            try {
                                MyApp.getApp().getDbUtils().saveOrUpdate(projectBeen.get(i));
                            } catch (DbException e1) {
                                e1.printStackTrace();
                            }
                            if ("1".equals(projectBeen.get(i).getIsShowMain())){
                                themeimage = projectBeen.get(i).getImageUri();
                                id = projectBeen.get(i).getId();
                                name = projectBeen.get(i).getName();
                                image.add(themeimage);
                                ids.add(id);
                                names.add(name);
                            }
                        }
                        // Rebuilds pages and dots from the lists just filled; when no theme is
                        // flagged, the banner gets no pages.
                        cycleViewpager();

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // 拼接请求参数
                Map<String, String> map = new HashMap<String, String>();
                map.put("t", "theme");

                return map;
            }
        };

        // The tags let onDestroy cancel both requests by name. The two responses may arrive in
        // either order, since the course response touches only the grid and refresh state and the
        // theme response only the banner.
        request.setTag("recomm");
        request1.setTag("project");
        MyApp.getApp().getRequestQueue().add(request);
        MyApp.getApp().getRequestQueue().add(request1);
    }

    /**
     * Builds one page and one 20x20 px dot (10 px left gap) per banner image, and dot 0 starts
     * highlighted. The adapter is created once and later refreshed through setAll, so the
     * ViewPager keeps the same adapter; a recreated view's new ViewPager gets a new one.
     */
    private void cycleViewpager(){
        // igs is reallocated to the current image count, so it matches list only when list was
        // cleared before this call, as both callers do.
        igs = new ImageView[image.size()];
        Log.e("aaa","==image=="+image.size());
        for (int i =0;i<image.size();i++){
            ImageView imageview= new ImageView(getActivity());
            imageview.setAdjustViewBounds(true);
            imageview.setMinimumHeight(150);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads each image asynchronously, so the page is added to list before its
            // picture arrives.
            Glide.with(getActivity()).load(image.get(i)).into(imageview);
            list.add(imageview);

            ImageView ig = new ImageView(getActivity());
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(20,20);
            lParams.setMargins(10,0,0,0);
            ig.setLayoutParams(lParams);
            igs[i] = ig;
            // Only dot 0 gets a background here; the others get banner_2 the first time
            // onPageSelected runs.
            if (i==0){
                igs[i].setBackgroundResource(R.mipmap.banner_1);
            }
            buttomlin.addView(igs[i]);
        }
        if (viewpager.getAdapter() == null) {
            pageradpter = new ViewpagerAdapter(getActivity(),list,image,ids,names);
            viewpager.setAdapter(pageradpter);
        } else {
            pageradpter.setAll(list,image,ids,names);
        }
    }
    /**
     * Advances the banner one page every 4 s from a background thread, until onDestroyView
     * interrupts it.
     */
    private void viewpagerchange(){
        bannerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps, then posts the page change to the handler, because
                // setCurrentItem must run on the thread that owns the views.
                while (true){
                    try {
                        Thread.sleep(4000);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Moves one page past the current one; the adapter decides how
                                // positions beyond the last page map back, while onPageSelected
                                // wraps the dots with a modulo.
                                viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
                            }
                        });
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop here; an interrupt that arrives during the
                        // post leaves the flag set, so the next sleep throws at once.
                        return;
                    }
                }
            }
        });
        bannerThread.start();
    }
    /**
     * Created with the constructing thread's looper, so posted runnables run there; handleMessage
     * adds nothing, and only post is used.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner thread together with the view it drives, ending its posts to this
        // ViewPager.
        bannerThread.interrupt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the tags set in loadHomecourse, so Volley does not deliver a response after
        // the fragment is destroyed.
        MyApp.getApp().getRequestQueue().cancelAll("recomm");
        MyApp.getApp().getRequestQueue().cancelAll("project");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every case applies the same login gate. The four topic buttons open PoliticalActivity
        // with their fixed name and id extras, while search and categories open their own screens.
        switch (v.getId()){
            case R.id.home_search:
                if (MySharedPreferences.getUserId().equals("")){
                    showDialog();
                }else {
                    intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.political_theory:
                if (MySharedPreferences.getUserId().equals("")){
                    showDialog();
                }else {
                    intent = new Intent(getActivity(), PoliticalActivity.class);
                    intent.putExtra("name","政治理论");
                    intent.putExtra("id","1");
                    startActivity(intent);
                }
                break;
            case R.id.party_politics:
                if (MySharedPreferences.getUserId().equals("")){
                    showDialog();
                }else {
                    intent = new Intent(getActivity(), PoliticalActivity.class);
                    intent.putExtra("name","党建时政");
                    intent.putExtra("id","2");
                    startActivity(intent);
                }
                break;
            case R.id.economic_development:
                if (MySharedPreferences.getUserId().equals("")){
                    showDialog();
                }else {
                    intent = new Intent(getActivity(), PoliticalActivity.class);
                    intent.putExtra("name","经济发展");
                    intent.putExtra("id","3");
                    startActivity(intent);
                }
                break;

            case R.id.management:
                if (MySharedPreferences.getUserId().equals("")){
                    showDialog();
                }else {
                    intent = new Intent(getActivity(), PoliticalActivity.class);
                    intent.putExtra("name","公共管理");
                    intent.putExtra("id","5");
                    startActivity(intent);
                }
                break;

            case R.id.categories:
                if (MySharedPreferences.getUserId().equals("")){
                    showDialog();
                }else {
                    intent = new Intent(getActivity(), AllcategoryActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }
    /**
     * viewpager滑动监听
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            // The position is reduced modulo the page count; for example, position 7 with 3 pages
            // highlights dot 1 and resets dots 0 and 2. With no pages the loop never runs, so the
            // modulo never divides by zero.
            for (int i = 0; i < list.size(); i++) {
                if (position % list.size() == i) {
                    igs[position % list.size()].setBackgroundResource(R.mipmap.banner_1);
                } else {
                    igs[i].setBackgroundResource(R.mipmap.banner_2);
                }
            }
        }
    }

    public void showDialog() {
        // Outside touches cannot dismiss the dialog, so the user must choose: confirm opens
        // LoginActivity and closes it, and cancel only closes it.
        final LoginDialog confirmDialog = new LoginDialog(getActivity());
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setClicklistener(new LoginDialog.MyClickListenerInterface() {

            @Override
            public void doConfirm() {
                Intent intent = new Intent(getActivity(),LoginActivity.class);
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
