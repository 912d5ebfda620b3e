/* Stand-in for the meeting SDK (com.zipow.videobox.IConfService): the running meeting's controls; JoinByURLActivity implements it. */
package com.zipow.videobox;

public interface IConfService {
    void leaveCurrentMeeting(boolean end);

    void pauseCurrentMeeting();

    void resumeCurrentMeeting();

    boolean isCurrentMeetingLocked();

    boolean isCurrentMeetingHost();

    boolean startCallOut(String number);

    boolean hangUpCallOut();

    boolean isCallOutInProgress();

    int getCallMeStatus();

    boolean isCallOutSupported();

    boolean isInviteRoomSystemSupported();

    boolean tryRetrieveMicrophone();
}
