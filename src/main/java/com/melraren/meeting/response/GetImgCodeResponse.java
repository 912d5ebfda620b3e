package com.melraren.meeting.response;

/** An image captcha: the PNG as bare base64. */
public class GetImgCodeResponse {
    private int code;
    private String msg;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResBean getRes() {
        return res;
    }

    public static class ResBean {
        private String base64;

        public String getBase64() {
            return base64;
        }
    }
}
