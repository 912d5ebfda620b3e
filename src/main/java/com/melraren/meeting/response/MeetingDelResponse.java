package com.melraren.meeting.response;

/** The reply to deleting a meeting record. */
public class MeetingDelResponse {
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
