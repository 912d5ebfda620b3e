package com.melraren.meeting.response;

/** The reply to changing the password (old, new, confirm). */
public class ChangePwdResponse extends BaseResponse<String> {
}
