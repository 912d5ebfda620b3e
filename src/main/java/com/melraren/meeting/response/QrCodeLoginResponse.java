package com.melraren.meeting.response;

/** The reply to confirming a web login by QR code. */
public class QrCodeLoginResponse {
    private int code;
    private String msg;
    private String res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRes() {
        return res;
    }
}
