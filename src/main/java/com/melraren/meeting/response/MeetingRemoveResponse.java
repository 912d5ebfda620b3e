package com.melraren.meeting.response;

/** The reply to cancelling a meeting. */
public class MeetingRemoveResponse {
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
