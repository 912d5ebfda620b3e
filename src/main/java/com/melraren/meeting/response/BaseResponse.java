package com.melraren.meeting.response;

/**
 * The envelope of the server's replies: code (200 = OK), sub_code (a detail some calls set, else
 * 0), msg and the payload res, whose type each reply names.
 */
public class BaseResponse<T> {
    private int code;
    private int sub_code;
    private String msg;
    private T res;

    public int getCode() {
        return code;
    }

    public int getSub_code() {
        return sub_code;
    }

    public String getMsg() {
        return msg;
    }

    public T getRes() {
        return res;
    }
}
