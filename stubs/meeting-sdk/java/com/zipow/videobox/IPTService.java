/* Stand-in for the meeting SDK (com.zipow.videobox.IPTService): the PT app as a conference process sees it; the stand-in has no such process. */
package com.zipow.videobox;

public interface IPTService {
    boolean inviteCallOutUser(String number, String name);

    boolean cancelCallOut();

    boolean isCallOutInProgress();

    int getCallOutStatus();
}
