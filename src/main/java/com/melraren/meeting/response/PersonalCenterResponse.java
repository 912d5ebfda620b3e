/*
 * Holds the user's profile. MeetActivity stores the raw reply JSON under SP_PERSONAL_CENTER, shows
 * name in the header, and copies id, pmi and name into the legacy UserDetail, so renaming those
 * three getters breaks both uses. The profile's area fields reuse AreaResponse.ResBean, so they
 * deserialize the same way as entries of the area list.
 */
package com.melraren.meeting.response;

/** The user's profile (kept as SP_PERSONAL_CENTER); its province, city and town are areas as the area list gives them. */
public class PersonalCenterResponse extends BaseResponse<PersonalCenterResponse.ResBean> {
    public static class ResBean {
        private String id;
        /**
         * pmi is text and goes unchanged into UserDetail.setPmi.
         */
        private String pmi;
        private String phone;
        private String name;
        private String sex;
        private String headimgurl;
        private String describe;
        private String company_information;
        private String section;
        private String email;
        /**
         * Each of the three area fields is a whole object, not an id, and is null when the reply
         * omits it or sends null for it.
         */
        private AreaResponse.ResBean provinces;
        private AreaResponse.ResBean city;
        private AreaResponse.ResBean town;

        public String getId() {
            return id;
        }

        public String getPmi() {
            return pmi;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getDescribe() {
            return describe;
        }

        public String getCompany_information() {
            return company_information;
        }

        public String getSection() {
            return section;
        }

        public String getEmail() {
            return email;
        }

        public AreaResponse.ResBean getProvinces() {
            return provinces;
        }

        public AreaResponse.ResBean getCity() {
            return city;
        }

        public AreaResponse.ResBean getTown() {
            return town;
        }
    }
}
