package com.melraren.meeting.response;

import java.util.List;

/** One page of the meetings booked on a resource: the rows of my meetings plus the creator's name. */
public class MeetReserveResponse extends BaseResponse<List<MeetReserveResponse.ResBean>> {
    public static class ResBean extends MyMeetingResponse.ResBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
