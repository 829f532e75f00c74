// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (not served by any registry here).
package com.lidroid.xutils.http;

/** The answer handed to RequestCallBack.onSuccess. */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
