package com.melraren.meeting.response;

/** The user type: 1 bound to a company (may create meetings), 2 not bound or pending. */
public class CheckUserTypeResponse extends BaseResponse<Integer> {
}
