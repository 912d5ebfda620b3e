package com.melraren.meeting.response;

/** The reply to sending feedback. */
public class FeedbackResponse extends BaseResponse<String> {
}
