/*
 * Holds one meeting record in detail inside the shared envelope: its number, title, times, creator
 * name, type and H.323 data. Apart from duration, every field is text taken unchanged from the
 * reply.
 */
package com.melraren.meeting.response;

/** A meeting record in detail; duration in minutes. */
public class MeetingInfoResponse extends BaseResponse<MeetingInfoResponse.ResBean> {
    public static class ResBean {
        private String id;
        private String meeting_number;
        private String title;
        private String start_time;
        private String name;
        private String meeting_type;
        private String create_time;
        /**
         * h323 is a String here, while MeetingBaseInfoResponse has an int of the same name, so
         * values cannot be copied between the two without converting them.
         */
        private String h323;
        private String h323_ip;
        /**
         * An int in minutes that defaults to 0 when absent. For example, 90 means 1 h 30 min,
         * whereas MeetingLogResponse gives duration as ready-made text.
         */
        private int duration;

        public String getId() {
            return id;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public String getTitle() {
            return title;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getName() {
            return name;
        }

        public String getMeeting_type() {
            return meeting_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getH323() {
            return h323;
        }

        public String getH323_ip() {
            return h323_ip;
        }

        public int getDuration() {
            return duration;
        }
    }
}
