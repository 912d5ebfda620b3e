/*
 * Describes which meeting features the account offers, as ints, and the room types and duration
 * hours a form can offer. Values come only from deserialization, since there are no setters.
 */
package com.melraren.meeting.response;

import java.util.List;

/** The meeting features offered (1 = offered) and the duration hours to pick from. */
public class MeetingBaseInfoResponse extends BaseResponse<MeetingBaseInfoResponse.ResBean> {
    public static class ResBean {
        /**
         * These ints default to 0 when the reply leaves a key out, so a missing feature reads as
         * not offered, because only 1 means offered.
         */
        private int h323;
        private int recored_num;
        private int cmr;
        private int tel_meeting;
        private int fixed_meeting_num;
        private int live;
        private int webinar;
        /**
         * Null when absent; treat a null list as zero room types before taking its size.
         */
        private List<RoomTypeBean> room_type;
        /**
         * The hours are strings, for example "1" or "2", and a picker must convert them itself if
         * it needs numbers.
         */
        private List<String> time;

        public int getH323() {
            return h323;
        }

        public int getRecored_num() {
            return recored_num;
        }

        public int getCmr() {
            return cmr;
        }

        public int getTel_meeting() {
            return tel_meeting;
        }

        public int getFixed_meeting_num() {
            return fixed_meeting_num;
        }

        public int getLive() {
            return live;
        }

        public int getWebinar() {
            return webinar;
        }

        public List<RoomTypeBean> getRoom_type() {
            return room_type;
        }

        public List<String> getTime() {
            return time;
        }

        /** Only the number of room types is read. */
        public static class RoomTypeBean {
        }
    }
}
