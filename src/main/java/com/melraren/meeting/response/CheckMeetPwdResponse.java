package com.melraren.meeting.response;

/** Whether a meeting needs a password: sub_code 100009 when it does. */
public class CheckMeetPwdResponse {
    private int code;
    private int sub_code;
    private String msg;

    public int getCode() {
        return code;
    }

    public int getSub_code() {
        return sub_code;
    }

    public String getMsg() {
        return msg;
    }
}
