package com.melraren.meeting.response;

/** The reply to joining a meeting: sub_code 100008 (with content and creator) when it has not started. */
public class MeetJoinResponse extends BaseResponse<MeetJoinResponse.ResBean> {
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
