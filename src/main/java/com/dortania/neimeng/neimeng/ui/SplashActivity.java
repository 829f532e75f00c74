/*
 * Splash screen that waits two seconds for a Handler message, then opens LoginActivity when no
 * user id is stored, or MainActivity otherwise, finishing itself either way.
 */
package com.dortania.neimeng.neimeng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dortania.neimeng.neimeng.MainActivity;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;

/**
 * 闪屏界面
 */
public class SplashActivity extends BaseActivity {

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler.sendEmptyMessageDelayed(1,2000);
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The message code is not checked; getUserId returns an empty string when the key is
            // absent or was removed on logout.
            if (MySharedPreferences.getUserId().equals("")){
                intent=new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }else {
                intent=new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending message keeps a splash that was closed early from opening the next
        // screen later.
        handler.removeMessages(1);
    }
}
