package com.melraren.meeting.response;

/** The reply to signing out. */
public class LogoutResponse extends BaseResponse<String> {
}
