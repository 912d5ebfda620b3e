/* Stand-in for the meeting SDK (com.zipow.videobox.confapp.CmmConfStatus): a conference's status, as ConfMgr gives it. */
package com.zipow.videobox.confapp;

public interface CmmConfStatus {
    boolean isHost();

    boolean isConfLocked();

    boolean startCallOut(String number);

    boolean hangUp();

    boolean isCallOutInProgress();

    int getCallMeStatus();
}
