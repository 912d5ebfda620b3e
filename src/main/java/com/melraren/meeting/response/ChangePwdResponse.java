package com.melraren.meeting.response;

/** The reply to changing the password (old, new, confirm). */
public class ChangePwdResponse {
    private int code;
    private String msg;
    private String res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRes() {
        return res;
    }
}
