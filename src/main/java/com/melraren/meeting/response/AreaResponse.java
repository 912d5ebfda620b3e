package com.melraren.meeting.response;

import java.util.List;

/** The areas under one parent (provinces, cities or counties). */
public class AreaResponse extends BaseResponse<List<AreaResponse.ResBean>> {
    public static class ResBean {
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
