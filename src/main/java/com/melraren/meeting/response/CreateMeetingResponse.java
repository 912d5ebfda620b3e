/*
 * Carries the reply to creating a meeting inside the shared response envelope, whose sub_code the
 * caller checks before it reads the bean. ResBean holds the new meeting's id and number, its time,
 * a join link, and the dial-in and live-stream details. No field has a setter or initializer, so
 * each one holds exactly what the reply held and stays null when the reply leaves it out.
 */
package com.melraren.meeting.response;

/** The reply to creating a meeting (scheduled or now); sub_code says what to ask the user. */
public class CreateMeetingResponse extends BaseResponse<CreateMeetingResponse.ResBean> {
    /**
     * Every field is a String, so time and meeting_number are passed on as text and are not parsed
     * or checked here.
     */
    public static class ResBean {
        private String id;
        private String meeting_number;
        private String message;
        private String time;
        private String link;
        /**
         * h323_ip, tel_meeting_number and sip are separate dial-in details, and any of them may be
         * null on its own.
         */
        private String h323_ip;
        private String tel_meeting_number;
        private String sip;
        private String live_rtmp;
        /**
         * The four live_* values come as a set from the reply, but nothing here checks that all
         * four are present together.
         */
        private String live_stream_key;
        private String live_player_url;
        private String live_set_url;

        public String getId() {
            return id;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public String getMessage() {
            return message;
        }

        public String getTime() {
            return time;
        }

        public String getLink() {
            return link;
        }

        public String getH323_ip() {
            return h323_ip;
        }

        public String getTel_meeting_number() {
            return tel_meeting_number;
        }

        public String getSip() {
            return sip;
        }

        public String getLive_rtmp() {
            return live_rtmp;
        }

        public String getLive_stream_key() {
            return live_stream_key;
        }

        public String getLive_player_url() {
            return live_player_url;
        }

        public String getLive_set_url() {
            return live_set_url;
        }
    }
}
