/*
 * Shows the signed-in user's four study-time totals, fetched with one Volley POST when a network
 * is active. When offline, or when the request fails, only the first figure is filled in, from the
 * value read through MySharedPreferences.getlearntime(), falling back to "0" when that value is
 * empty. A successful response also writes the first figure back to preferences under "learntime",
 * so a later offline visit has something to show. The request is tagged "learning" so that
 * onDestroy can cancel it.
 */
package com.dortania.neimeng.neimeng.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.LearningBean;
import com.dortania.neimeng.neimeng.utils.HttpUtils;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class LearningActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "LearningActivity";
    private ImageView back;
    private TextView learnedtime, learnedtime2, learnedtime3, learnedtime4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning);

        back = (ImageView) findViewById(R.id.learning_bt_back);
        back.setOnClickListener(this);

        initview();
        // The network check has to run after initview(), because the offline branch writes to
        // learnedtime straight away.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before isAvailable().
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            Log.i("LearningActivity", "onCreate: 有网网络下载");
            loadLearning();
        } else {
            // Offline: show the last cached learning time
            if (MySharedPreferences.getlearntime().equals("")) {
                learnedtime.setText("0");
            } else {
                learnedtime.setText(MySharedPreferences.getlearntime());
            }
        }
    }

    private void initview() {
        learnedtime = (TextView) findViewById(R.id.learning_text_learnedtime);
        learnedtime2 = (TextView) findViewById(R.id.learning_text_learnedtime2);
        learnedtime3 = (TextView) findViewById(R.id.learning_text_learnedtime3);
        learnedtime4 = (TextView) findViewById(R.id.learning_text_learnedtime4);
    }

    private void loadLearning() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpUtils.Http, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LearningBean learningBean = JSON.parseObject(response,LearningBean.class);
                // The int cast drops any fractional part before display, so a value of 12.7 shows
                // as "12". The four getters fill the four views in order.
                learnedtime.setText(""+((int)learningBean.getWL()));
                learnedtime2.setText(""+((int)learningBean.getTC()));
                learnedtime3.setText(""+((int)learningBean.getZX()));
                learnedtime4.setText(""+((int)learningBean.getZZ()));
                // Only the first total is cached, and it is stored as the same truncated string
                // that was shown.
                MySharedPreferences.put("learntime",((int)learningBean.getWL())+"");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This is the same fallback as the offline branch in onCreate, so a failed request
                // still shows the last cached figure, or "0" when none is cached.
                learnedtime.setText(MySharedPreferences.getlearntime().equals("") ? "0" : MySharedPreferences.getlearntime());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The request body holds the action name under t and the user id stored at login.
                map.put("t", "getallstudyinfo");
                map.put("uid", MySharedPreferences.getUserId());
                return map;
            }
        };
        request.setTag("learning");
        MyApp.getApp().getRequestQueue().add(request);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.learning_bt_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering either listener for a pending request, so
        // neither can set text on the views of a finished activity.
        MyApp.getApp().getRequestQueue().cancelAll("learning");
    }
}
