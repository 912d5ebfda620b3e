package com.melraren.meeting.response;

/** The reply to setting a new password after an SMS check. */
public class PwdResetResponse {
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
