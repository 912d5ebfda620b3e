package com.melraren.meeting.response;

/** The about-us reply (kept as SP_ABOUT_US); its payload has no field the app reads. */
public class AboutUsResponse {
    private int code;
    private String msg;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResBean getRes() {
        return res;
    }

    public static class ResBean {
    }
}
