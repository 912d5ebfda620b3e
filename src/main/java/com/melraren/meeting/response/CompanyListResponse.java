package com.melraren.meeting.response;

import java.util.List;

/** The companies a user can pick. */
public class CompanyListResponse {
    private int code;
    private String msg;
    private List<ResBean> res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResBean> getRes() {
        return res;
    }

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
