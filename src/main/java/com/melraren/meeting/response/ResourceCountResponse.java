package com.melraren.meeting.response;

/** How many of the user's meetings are scheduled or running. */
public class ResourceCountResponse {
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
