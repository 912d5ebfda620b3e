/*
 * Stand-in for the meeting SDK (com.zipow.videobox.confapp.ConfMgr): the conference process's
 * manager. Meetings run in the app's own process (VideoBoxApplication.isConfApp() is false), so
 * there is no instance.
 */
package com.zipow.videobox.confapp;

public abstract class ConfMgr {
    public static ConfMgr getInstance() {
        return null;
    }

    public abstract int getConfStatus();

    public abstract CmmConfStatus getConfStatusObj();

    public abstract void endConference();

    public abstract void leaveConference();

    public abstract CmmConfContext getConfContext();

    public abstract CmmUser getMyself();
}
