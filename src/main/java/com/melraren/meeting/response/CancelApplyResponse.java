package com.melraren.meeting.response;

/** The reply to cancelling a pending company application. */
public class CancelApplyResponse extends BaseResponse<String> {
}
