package cn.gardetor.mylibrary;

/**
 * Here are the meeting status defination
 */
public interface VMeetingStatus {
    /**
     * Meeting is idle
     */
    static final int MEETING_STATUS_IDLE = 0;

    /**
     * Meeting is connecting
     */
    static final int MEETING_STATUS_CONNECTING = 1;

    /**
     * Meeting is ongoing
     */
    static final int MEETING_STATUS_INPROGRESS = 2;

    /**
     * state unknown
     */
    static final int MEETING_STATUS_UNKNOWN = 100;
}
