package cn.gardetor.mylibrary;

/**
 * Here are the meeting error definations.
 */
public interface VMeetingError {
    /**
     * no error
     */
    public static final int MEETING_ERROR_SUCCESS = 0;

    /**
     * Meeting number was already used, please change to another meeting number.
     */
    public static final int MEETING_ERROR_INCORRECT_MEETING_NUMBER = 1;

    /**
     * Time out.
     */
    public static final int MEETING_ERROR_TIMEOUT = 2;

    /**
     * Network is unavailable, check network and try again.
     */
    public static final int MEETING_ERROR_NETWORK_UNAVAILABLE = 3;

    /**
     * Client is incompatible, please update client version.
     */
    public static final int MEETING_ERROR_CLIENT_INCOMPATIBLE = 4;

    /**
     * error occurred in network.
     */
    public static final int MEETING_ERROR_NETWORK_ERROR = 5;

    /**
     * All MMR were occupied.
     */
    public static final int MEETING_ERROR_MMR_ERROR = 6;

    /**
     * problem occurred in the session.
     */
    public static final int MEETING_ERROR_SESSION_ERROR = 7;

    /**
     * meeting is ended.
     */
    public static final int MEETING_ERROR_MEETING_OVER = 8;

    /**
     * meeting doesn't exist.
     */
    public static final int MEETING_ERROR_MEETING_NOT_EXIST = 9;

    /**
     * User reached the maximum number of personal meetings.
     */
    public static final int MEETING_ERROR_USER_FULL = 10;

    /**
     * no one host this current meeting.
     */
    public static final int MEETING_ERROR_NO_MMR = 11;

    /**
     * meeting was locked.
     */
    public static final int MEETING_ERROR_LOCKED = 12;

    /**
     * meeting was restricted.
     */
    public static final int MEETING_ERROR_RESTRICTED = 13;

    /**
     * join-before-host is restricted.
     */
    public static final int MEETING_ERROR_RESTRICTED_JBH = 14;

    /**
     * web service error occurred.
     */
    public static final int MEETING_ERROR_WEB_SERVICE_FAILED = 15;

    /**
     * Meeting is full.
     */
    public static final int MEETING_ERROR_REGISTER_WEBINAR_FULL = 16;

    /**
     * Register webinar host is not allow.
     */
    public static final int MEETING_ERROR_DISALLOW_HOST_RESGISTER_WEBINAR = 17;

    /**
     * Panelist is not allowed.
     */
    public static final int MEETING_ERROR_DISALLOW_PANELIST_REGISTER_WEBINAR = 18;

    /**
     * Host dose not allow email login.
     */
    public static final int MEETING_ERROR_HOST_DENY_EMAIL_REGISTER_WEBINAR = 19;

    /**
     * Host enforces login
     */
    public static final int MEETING_ERROR_WEBINAR_ENFORCE_LOGIN = 20;

    /**
     * disconnect when waiting for host to start the meeting
     */
    public static final int MEETING_ERROR_EXIT_WHEN_WAITING_HOST_START = 21;

    /**
     * unknown.
     */
    public static final int MEETING_ERROR_UNKNOWN = 100;

    /**
     * invalid arguments.
     */
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;

    /**
     * Invalid status
     */
    public static final int MEETING_ERROR_INVALID_STATUS = 101;
}
