package com.melraren.meeting.response;

/** The user type: 1 bound to a company (may create meetings), 2 not bound or pending. */
public class CheckUserTypeResponse {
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
