package com.melraren.meeting.response;

/** The reply to setting a new password after an SMS check. */
public class PwdResetResponse extends BaseResponse<String> {
}
