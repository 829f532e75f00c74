/*
 * Plain data holder: the status code and the message are read and written only through the getters
 * and setters below.
 */
package com.dortania.neimeng.neimeng.bean;

/**
 * 兑换学时的返回结果：Status 1 成功，-1 失败时 Message 为原因
 */
public class ExChangeBean {
    private int Status;
    private String Message;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
