package com.melraren.meeting.response;

/** The reply to registering a phone. */
public class RegisterResponse extends BaseResponse<RegisterResponse.ResBean> {
    public static class ResBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
