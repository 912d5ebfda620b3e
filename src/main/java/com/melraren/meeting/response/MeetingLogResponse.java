/*
 * Holds one page of meeting records as a list of rows in the shared envelope. Each row keeps only
 * an id, title, start time, display duration and state.
 */
package com.melraren.meeting.response;

import java.util.List;

/** One page of meeting records; duration is display text. */
public class MeetingLogResponse extends BaseResponse<List<MeetingLogResponse.ResBean>> {
    public static class ResBean {
        private String id;
        private String title;
        private String start_time;
        /**
         * Text to show as it is; it is not in the minutes form used by MeetingInfoResponse, so it
         * cannot be used for arithmetic.
         */
        private String duration;
        private String state;

        public String getId() {
            return id;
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

        public String getState() {
            return state;
        }
    }
}
