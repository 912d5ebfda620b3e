package com.melraren.meeting.response;

/** The reply to registering a phone: a text to show, as send_code gives. */
public class RegisterResponse extends BaseResponse<SendCodeResponse.ResBean> {
}
