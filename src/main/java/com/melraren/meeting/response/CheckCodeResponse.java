package com.melraren.meeting.response;

/** The reply to checking an SMS code before a password reset. */
public class CheckCodeResponse {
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
