/*
 * Posts a log string as a form to a remote endpoint using the xUtils HttpUtils client, and writes
 * the outgoing text and the server reply to logcat. The send is asynchronous, so uploadingMessage
 * returns before any reply arrives; the start and success callbacks only log, and progress and
 * failure callbacks do nothing.
 */
package com.dortania.neimeng.neimeng;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class LogUploadingManager {
    public static final String TAG = "LogUploadingManager";
    public static void uploadingMessage(String str){
        Log.e(TAG, "str:" + str);
        RequestParams params = new RequestParams();
        params.addBodyParameter("t", "log");
        params.addBodyParameter("message", str);
        HttpUtils http = new HttpUtils();
        // The target URL is the Http constant of the app's own utils.HttpUtils class, not of the
        // xUtils client being created above.
        http.send(HttpRequest.HttpMethod.POST, com.dortania.neimeng.neimeng.utils.HttpUtils.Http, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                Log.e(TAG, "onStart:" );
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "e" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
}
