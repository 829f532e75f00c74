// Stand-in for xUtils 2's com.lidroid.xutils.exception.DbException (not served by any registry here).
package com.lidroid.xutils.exception;

/** Thrown by DbUtils when a database call fails. */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
