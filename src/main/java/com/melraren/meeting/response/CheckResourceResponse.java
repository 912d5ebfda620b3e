package com.melraren.meeting.response;

/** The number of free parties in a time slot. */
public class CheckResourceResponse extends BaseResponse<Integer> {
}
