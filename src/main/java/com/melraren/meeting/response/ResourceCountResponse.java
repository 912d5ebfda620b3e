package com.melraren.meeting.response;

/** How many of the user's meetings are scheduled or running. */
public class ResourceCountResponse extends BaseResponse<Integer> {
}
