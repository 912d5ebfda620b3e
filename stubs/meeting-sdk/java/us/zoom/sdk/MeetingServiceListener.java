/* Stand-in for the meeting SDK (us.zoom.sdk): the meeting event callback. */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface MeetingServiceListener extends IListener {
    void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}
