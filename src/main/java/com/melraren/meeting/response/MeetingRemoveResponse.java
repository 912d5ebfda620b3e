package com.melraren.meeting.response;

/** The reply to cancelling a meeting. */
public class MeetingRemoveResponse extends BaseResponse<String> {
}
