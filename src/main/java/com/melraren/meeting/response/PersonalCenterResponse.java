package com.melraren.meeting.response;

/** The user's profile (kept as SP_PERSONAL_CENTER). */
public class PersonalCenterResponse extends BaseResponse<PersonalCenterResponse.ResBean> {
    public static class ResBean {
        private String id;
        private String phone;
        private String name;
        private String sex;
        private String headimgurl;
        private String describe;
        private String company_information;
        private String section;
        private String email;
        private String pmi;
        private PlaceBean provinces;
        private PlaceBean city;
        private PlaceBean town;
        private int user_type;
        private int unread_count;

        public String getId() {
            return id;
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

        public String getPmi() {
            return pmi;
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

        public int getUser_type() {
            return user_type;
        }

        public int getUnread_count() {
            return unread_count;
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
