package com.melraren.meeting.response;

/** Whether a meeting has started: sub_code 100008 (with content and creator) when not. */
public class CheckMeetStateResponse extends BaseResponse<CheckMeetStateResponse.ResBean> {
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
