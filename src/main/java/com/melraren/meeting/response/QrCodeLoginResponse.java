package com.melraren.meeting.response;

/** The reply to confirming a web login by QR code. */
public class QrCodeLoginResponse extends BaseResponse<String> {
}
