package com.melraren.meeting.response;

/** Whether a meeting has started: sub_code 100008 (with content and creator) when not. */
public class CheckMeetStateResponse {
    private int code;
    private int sub_code;
    private String msg;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public int getSub_code() {
        return sub_code;
    }

    public String getMsg() {
        return msg;
    }

    public ResBean getRes() {
        return res;
    }

    public static class ResBean {
        private String content;
        private String creator;

        public String getContent() {
            return content;
        }

        public String getCreator() {
            return creator;
        }
    }
}
