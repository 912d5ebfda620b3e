package com.melraren.meeting.response;

/** The reply to joining a meeting: sub_code 100008 (with content and creator) when it has not started. */
public class MeetJoinResponse {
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
        private String meeting_number;
        private String title;

        public String getContent() {
            return content;
        }

        public String getCreator() {
            return creator;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public String getTitle() {
            return title;
        }
    }
}
