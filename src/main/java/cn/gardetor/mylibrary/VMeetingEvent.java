package cn.gardetor.mylibrary;

/**
 * Here are the meeting event definations.
 */
public interface VMeetingEvent {
    /**
     * Meeting is disconnected.
     */
    public static final int MEETING_DISCONNECTED = 0;

    /**
     * Meeting is connecting.
     */
    public static final int MEETING_CONNECTING = 1;

    /**
     * Meeting is connected.
     */
    public static final int MEETING_CONNECTED = 2;

    /**
     * Meeting is failed. In this state, callback would be called with an error code: {@link VMeetingError#MEETING_ERROR_TIMEOUT}.
     */
    public static final int MEETING_CONNECT_FAILED = 3;

    /**
     * "Join meeting button" is enabled.
     */
    public static final int MEETING_READY_TO_JOIN = 4;
}
