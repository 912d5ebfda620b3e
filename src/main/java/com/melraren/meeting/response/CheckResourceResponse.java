package com.melraren.meeting.response;

/** The number of free parties in a time slot. */
public class CheckResourceResponse {
    private int code;
    private String msg;
    private int res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getRes() {
        return res;
    }
}
