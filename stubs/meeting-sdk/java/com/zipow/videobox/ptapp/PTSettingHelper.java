/* Stand-in for the meeting SDK (com.zipow.videobox.ptapp.PTSettingHelper): join settings kept in memory. */
package com.zipow.videobox.ptapp;

public class PTSettingHelper {
    private boolean mAlwaysUseVoIP;
    private boolean mAlwaysMuteMic;
    private boolean mNeverStartVideo;

    public void setAlwaysUseVoIPWhenJoinMeeting(boolean enable) {
        mAlwaysUseVoIP = enable;
    }

    public boolean alwaysUseVoIPWhenJoinMeeting() {
        return mAlwaysUseVoIP;
    }

    public void setAlwaysMuteMicWhenJoinVoIP(boolean mute) {
        mAlwaysMuteMic = mute;
    }

    public boolean alwaysMuteMicWhenJoinVoIP() {
        return mAlwaysMuteMic;
    }

    public void setNeverStartVideoWhenJoinMeeting(boolean enable) {
        mNeverStartVideo = enable;
    }

    public boolean neverStartVideoWhenJoinMeeting() {
        return mNeverStartVideo;
    }
}
