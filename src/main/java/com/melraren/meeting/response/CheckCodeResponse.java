package com.melraren.meeting.response;

/** The reply to checking an SMS code before a password reset. */
public class CheckCodeResponse extends BaseResponse<String> {
}
