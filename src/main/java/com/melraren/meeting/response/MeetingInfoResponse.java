package com.melraren.meeting.response;

import java.util.List;

/** A meeting record in detail, with its participants; duration in minutes. */
public class MeetingInfoResponse extends BaseResponse<MeetingInfoResponse.ResBean> {
    public static class ResBean {
        private String id;
        private String meeting_id;
        private String meeting_number;
        private String title;
        private String start_time;
        private String end_time;
        private String name;
        private String meeting_type;
        private String create_time;
        private String h323;
        private String h323_ip;
        private int duration;
        private List<ParticipantBean> participants;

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

        public List<ParticipantBean> getParticipants() {
            return participants;
        }

        public static class ParticipantBean {
            private String name;
            private String join_time;
            private String leave_time;

            public String getName() {
                return name;
            }

            public String getJoin_time() {
                return join_time;
            }

            public String getLeave_time() {
                return leave_time;
            }
        }
    }
}
