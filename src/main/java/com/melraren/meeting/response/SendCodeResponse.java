package com.melraren.meeting.response;

/** The reply to sending an SMS code. */
public class SendCodeResponse {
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
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
