package cn.gardetor.mylibrary;

import us.zoom.sdk.MeetingServiceListener;

/**
 * Extends Zoom's MeetingServiceListener, so implementers take on its callbacks as well.
 */
public interface VMeetingServiceListener extends MeetingServiceListener {
    /**
     * Meeting status callback.
     * @param status see {@link VMeetingEvent} defination for more details.
     * @param errorCode see {@link VMeetingError} defination for more details.
     */
    public void onMeetingEvent(int status,int errorCode, int internalErrorCode);
}
