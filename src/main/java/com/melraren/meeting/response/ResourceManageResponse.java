/*
 * Holds the resource the user's company holds. MeetActivity reads only id_str from it and passes
 * it on as the ID_STR extra for the reservations screen.
 */
package com.melraren.meeting.response;

/** The resource the user's company holds. */
public class ResourceManageResponse extends BaseResponse<ResourceManageResponse.ResBean> {
    public static class ResBean {
        /**
         * A string id, so it is passed on as text with no numeric conversion.
         */
        private String id_str;
        private String name;
        private String type;
        /**
         * Kept as text; compare or sort it only after converting it.
         */
        private String meeting_capacity;
        private String account;
        private String time;

        public String getId_str() {
            return id_str;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getMeeting_capacity() {
            return meeting_capacity;
        }

        public String getAccount() {
            return account;
        }

        public String getTime() {
            return time;
        }
    }
}
