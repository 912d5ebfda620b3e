/*
 * Holds the content of a meeting invitation: host name, title, time, meeting number, password and
 * the ways to join. The fields are text only, so a caller must build the invitation wording
 * itself.
 */
package com.melraren.meeting.response;

/** What a meeting invitation says. */
public class MeetingShareResponse extends BaseResponse<MeetingShareResponse.ResBean> {
    public static class ResBean {
        private String name;
        private String title;
        private String time;
        private String meeting_number;
        /**
         * Kept as a String so that leading zeros survive; it is null when the reply has no
         * password.
         */
        private String password;
        private String tel_meeting_number;
        private String h323_ip;
        private String sip;
        private String link;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public String getPassword() {
            return password;
        }

        public String getTel_meeting_number() {
            return tel_meeting_number;
        }

        public String getH323_ip() {
            return h323_ip;
        }

        public String getSip() {
            return sip;
        }

        public String getLink() {
            return link;
        }
    }
}
