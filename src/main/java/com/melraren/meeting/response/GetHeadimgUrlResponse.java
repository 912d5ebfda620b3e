package com.melraren.meeting.response;

/** The avatar of a phone number, or its initials and their colour ("r,g,b"). */
public class GetHeadimgUrlResponse extends BaseResponse<GetHeadimgUrlResponse.ResBean> {
    public static class ResBean {
        private String headimgurl;
        private String name_lead_in;
        private String name_pinyin_initials_color;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getName_lead_in() {
            return name_lead_in;
        }

        public String getName_pinyin_initials_color() {
            return name_pinyin_initials_color;
        }
    }
}
