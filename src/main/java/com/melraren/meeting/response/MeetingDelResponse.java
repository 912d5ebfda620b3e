package com.melraren.meeting.response;

/** The reply to deleting a meeting record. */
public class MeetingDelResponse extends BaseResponse<String> {
}
