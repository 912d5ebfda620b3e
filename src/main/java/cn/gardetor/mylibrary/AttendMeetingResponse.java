package cn.gardetor.mylibrary;

/**
 * Reply of POST /v2/meeting/attend: res is the meeting number to join.
 */
public class AttendMeetingResponse {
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
