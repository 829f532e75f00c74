/*
 * Sends the user to a fixed APK download address by starting an ACTION_VIEW intent in onCreate, so
 * whichever app handles the link does the download. The activity registers itself with
 * ActivityCollector while it is alive.
 */
package com.dortania.neimeng.neimeng.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dortania.neimeng.neimeng.R;

public class DownNewApkActivity extends Activity {

    private WebView webView;
    private String TAG = DownNewApkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_apk_pager);
        ActivityCollector.addActivity(this);
        String url = "http://download.example/app.apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes every activity in ActivityCollector and consumes the key, rather than
        // closing only this one.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            ActivityCollector.finishAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
