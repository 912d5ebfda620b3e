package com.melraren.meeting.response;

/** The reply to a join link: the video SDK values and the default display name. */
public class AttendByUrlResponse extends BaseResponse<AttendByUrlResponse.ResBean> {
    public static class ResBean {
        private String key;
        private String secret;
        private String domain;
        private String name;

        public String getKey() {
            return key;
        }

        public String getSecret() {
            return secret;
        }

        public String getDomain() {
            return domain;
        }

        public String getName() {
            return name;
        }
    }
}
