package com.melraren.meeting.response;

/** The reply to changing a meeting's time: sub_code 50004 (occupied) or 100003 (not enough parties). */
public class MeetDetailEditResponse extends BaseResponse<MeetDetailEditResponse.ResBean> {
    public static class ResBean {
        private String message;
        private String userName;
        private String time;
        private String msg;

        public String getMessage() {
            return message;
        }

        public String getUserName() {
            return userName;
        }

        public String getTime() {
            return time;
        }

        public String getMsg() {
            return msg;
        }
    }
}
