package cn.gardetor.mylibrary;

import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Listener interface for initialization callback.
 * Need to implement {@link VSDKInitializeListener#onZoomSDKInitializeResult(int, int)} to get the initialialize result.
 *
 */
public interface VSDKInitializeListener extends ZoomSDKInitializeListener {
    /**
     * Zoom SDK initialize result callback.
     * @param errorCode error code, see {@link VideoError}.
     * @param internalErrorCode internal error code.
     */
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
