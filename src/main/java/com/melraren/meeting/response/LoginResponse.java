package com.melraren.meeting.response;

/** The login reply (kept whole as SP_USER_LOGIN): the token and the user. */
public class LoginResponse extends BaseResponse<LoginResponse.ResBean> {
    public static class ResBean {
        private String token;
        private String name;
        private String phone;

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
