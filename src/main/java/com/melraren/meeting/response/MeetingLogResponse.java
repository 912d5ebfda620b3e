package com.melraren.meeting.response;

import java.util.List;

/** One page of meeting records; duration is display text. */
public class MeetingLogResponse extends BaseResponse<List<MeetingLogResponse.ResBean>> {
    public static class ResBean {
        private String id;
        private String meeting_id;
        private String meeting_number;
        private String title;
        private String start_time;
        private String end_time;
        private String duration;
        private String state;
        private String name;

        public String getId() {
            return id;
        }

        public String getMeeting_id() {
            return meeting_id;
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

        public String getEnd_time() {
            return end_time;
        }

        public String getDuration() {
            return duration;
        }

        public String getState() {
            return state;
        }

        public String getName() {
            return name;
        }
    }
}
