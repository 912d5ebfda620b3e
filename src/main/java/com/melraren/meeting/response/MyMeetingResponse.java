/*
 * Holds one page of the user's meetings. MeetReserveResponse.ResBean extends this ResBean, so
 * adding or renaming a field here also changes what reservation rows carry.
 */
package com.melraren.meeting.response;

import java.util.List;

/** One page of the user's meetings; type 1 = startable now. */
public class MyMeetingResponse extends BaseResponse<List<MyMeetingResponse.ResBean>> {
    public static class ResBean {
        private String id;
        private String meeting_number;
        private String title;
        private String start_time;
        private String duration;
        /**
         * An int that defaults to 0 when absent, so a row without type is never treated as
         * startable, because only 1 is.
         */
        private int type;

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

        public String getDuration() {
            return duration;
        }

        public int getType() {
            return type;
        }
    }
}
