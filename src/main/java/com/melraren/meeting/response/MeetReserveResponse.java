package com.melraren.meeting.response;

import java.util.List;

/** One page of the meetings booked on a resource. */
public class MeetReserveResponse extends BaseResponse<List<MeetReserveResponse.ResBean>> {
    public static class ResBean {
        private String id;
        private String meeting_id;
        private String meeting_number;
        private String title;
        private String start_time;
        private String duration;
        private String name;
        private int type;
        private int state;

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

        public String getDuration() {
            return duration;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }
    }
}
