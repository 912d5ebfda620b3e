/*
 * Carries the company binding check: the envelope's sub_code gives the state, and ResBean gives a
 * service telephone, the bound company and the resources it holds. The nested beans only mirror
 * the reply, so any part the reply omits is null.
 */
package com.melraren.meeting.response;

import java.util.List;

/** The company binding state (sub_code), the service phone, the company and its resources. */
public class IsBindingResponse extends BaseResponse<IsBindingResponse.ResBean> {
    public static class ResBean {
        private String telephone;
        private CompanyBean company;
        /**
         * One SourceBean per resource; the list is null rather than empty when the reply has no
         * source key, so check for null before iterating.
         */
        private List<SourceBean> source;

        public String getTelephone() {
            return telephone;
        }

        public CompanyBean getCompany() {
            return company;
        }

        public List<SourceBean> getSource() {
            return source;
        }

        /**
         * tel here belongs to the company, while telephone on the outer bean is a separate value.
         */
        public static class CompanyBean {
            private String title;
            private String tel;

            public String getTitle() {
                return title;
            }

            public String getTel() {
                return tel;
            }
        }

        public static class SourceBean {
            private String title;
            private String expire_time;

            /**
             * expire_time is kept as text and is not parsed into a date.
             */
            public String getTitle() {
                return title;
            }

            public String getExpire_time() {
                return expire_time;
            }
        }
    }
}
