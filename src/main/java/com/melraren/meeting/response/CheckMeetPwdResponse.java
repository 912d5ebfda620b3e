package com.melraren.meeting.response;

/** Whether a meeting needs a password: sub_code 100009 when it does. */
public class CheckMeetPwdResponse extends BaseResponse<String> {
}
