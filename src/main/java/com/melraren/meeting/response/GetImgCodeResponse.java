package com.melraren.meeting.response;

/** An image captcha: the PNG as bare base64. */
public class GetImgCodeResponse extends BaseResponse<GetImgCodeResponse.ResBean> {
    public static class ResBean {
        private String base64;

        public String getBase64() {
            return base64;
        }
    }
}
