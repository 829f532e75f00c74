// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (not served by any registry here).
package com.lidroid.xutils.exception;

/** Passed to RequestCallBack.onFailure: an I/O error (code 0) or a non-2xx HTTP status. */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
