package com.melraren.meeting.response;

/** The reply to saving the profile. */
public class PersonalInfoResponse extends BaseResponse<String> {
}
