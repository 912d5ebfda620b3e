package cn.gardetor.mylibrary;

/**
 * Here are the error codes for Zoom SDK.
 */
public interface VideoError {
    /**
     * Success
     */
    public static final int VIDEO_ERROR_SUCCESS = 0;

    /**
     * These codes overlap VMeetingError numerically. Invalid arguments is 1 here but 99 there, so
     * the two sets must not be mixed.
     */
    public static final int VIDEO_ERROR_INVALID_ARGUMENTS = 1;

    /*
     * Invalid appKey or appSecret, SDK will be ended, please check ZoomSDKInitializeResultListener error for more details
     */
    public static final int VIDEO_ERROR_ILLEGAL_APP_KEY_OR_SECRET = 2;

    public static final int VIDEO_ERROR_NETWORK_UNAVAILABLE = 3;

    /**
     * If device doesn't support the new Zoom SDK, we will return device is not supported error code, SDK will be ended when this code is returned, please check ZoomSDKInitializeResultListener error code for more details
     */
    public static final int VIDEO_ERROR_DEVICE_NOT_SUPPORTED = 99;

    public static final int VIDEO_ERROR_UNKNOWN = 100;
}
