/* Stand-in for the meeting SDK (us.zoom.sdk): the initialization result callback. */
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
