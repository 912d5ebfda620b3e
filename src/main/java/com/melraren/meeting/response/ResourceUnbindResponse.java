package com.melraren.meeting.response;

/** The reply to unbinding the company resource. */
public class ResourceUnbindResponse extends BaseResponse<String> {
}
