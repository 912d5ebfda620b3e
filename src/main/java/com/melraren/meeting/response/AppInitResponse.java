package com.melraren.meeting.response;

/** The app-init reply (kept as SP_APPINIT): the video SDK key, secret and domain, and the agreement page. */
public class AppInitResponse extends BaseResponse<AppInitResponse.ResBean> {
    public static class ResBean {
        private String key;
        private String secret;
        private String domain;
        private String agreement_url;

        public String getKey() {
            return key;
        }

        public String getSecret() {
            return secret;
        }

        public String getDomain() {
            return domain;
        }

        public String getAgreement_url() {
            return agreement_url;
        }
    }
}
