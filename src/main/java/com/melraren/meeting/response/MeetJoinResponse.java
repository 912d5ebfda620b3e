package com.melraren.meeting.response;

/** The reply to joining a meeting: as check_state, sub_code 100008 (with content and creator) when it has not started. */
public class MeetJoinResponse extends BaseResponse<CheckMeetStateResponse.ResBean> {
}
