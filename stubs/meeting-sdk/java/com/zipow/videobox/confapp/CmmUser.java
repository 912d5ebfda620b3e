/* Stand-in for the meeting SDK (com.zipow.videobox.confapp.CmmUser): a conference user, as ConfMgr gives it. */
package com.zipow.videobox.confapp;

public interface CmmUser {
    boolean isHost();
}
