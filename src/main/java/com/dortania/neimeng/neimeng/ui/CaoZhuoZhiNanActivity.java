/*
 * Shows the operations guide by loading a bundled HTML page from the app's assets into a WebView.
 * It extends Activity, so it is not tracked in activityList.
 */
package com.dortania.neimeng.neimeng.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dortania.neimeng.neimeng.R;

public class CaoZhuoZhiNanActivity extends Activity {
 private WebView caozuo_wv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cao_zhuo_zhi_nan);
        initViews();
    }
    private void  initViews() {
        caozuo_wv = (WebView)findViewById(R.id.webView_caozuozhinan);
        caozuo_wv.loadUrl("file:///android_asset/index_2.html");
    }
}
