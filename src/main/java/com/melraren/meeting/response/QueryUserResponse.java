package com.melraren.meeting.response;

/** The owner of a start link: a user token (JWT), its signature and time (epoch seconds). */
public class QueryUserResponse extends BaseResponse<QueryUserResponse.ResBean> {
    public static class ResBean {
        private String user_token;
        private String sign;
        private long time;

        public String getUser_token() {
            return user_token;
        }

        public String getSign() {
            return sign;
        }

        public long getTime() {
            return time;
        }
    }
}
