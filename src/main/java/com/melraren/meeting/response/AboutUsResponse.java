package com.melraren.meeting.response;

/** The about-us reply (kept as SP_ABOUT_US); its payload has no field the app reads. */
public class AboutUsResponse extends BaseResponse<AboutUsResponse.ResBean> {
    public static class ResBean {
    }
}
