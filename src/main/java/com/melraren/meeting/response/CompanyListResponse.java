/*
 * Wraps a list of companies the user can pick from in the shared response envelope; each ResBean
 * has only getters, so its id, title and share image come solely from deserializing the reply.
 */
package com.melraren.meeting.response;

import java.util.List;

/** The companies a user can pick. */
public class CompanyListResponse extends BaseResponse<List<CompanyListResponse.ResBean>> {
    public static class ResBean {
        private String company_id;
        private String title;
        private String share_img;

        public String getCompany_id() {
            return company_id;
        }

        public String getTitle() {
            return title;
        }

        public String getShare_img() {
            return share_img;
        }
    }
}
