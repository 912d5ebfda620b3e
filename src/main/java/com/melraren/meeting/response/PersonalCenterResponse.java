package com.melraren.meeting.response;

/** The user's profile (kept as SP_PERSONAL_CENTER). */
public class PersonalCenterResponse extends BaseResponse<PersonalCenterResponse.ResBean> {
    public static class ResBean {
        private String phone;
        private String name;
        private String sex;
        private String headimgurl;
        private String describe;
        private String company_information;
        private String section;
        private String email;
        private PlaceBean provinces;
        private PlaceBean city;
        private PlaceBean town;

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

        public PlaceBean getProvinces() {
            return provinces;
        }

        public PlaceBean getCity() {
            return city;
        }

        public PlaceBean getTown() {
            return town;
        }

        public static class PlaceBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
