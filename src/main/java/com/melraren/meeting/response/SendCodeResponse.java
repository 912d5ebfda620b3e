package com.melraren.meeting.response;

/** The reply to sending an SMS code. */
public class SendCodeResponse extends BaseResponse<SendCodeResponse.ResBean> {
    public static class ResBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
