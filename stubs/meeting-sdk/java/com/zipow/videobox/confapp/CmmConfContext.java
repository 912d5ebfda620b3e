/* Stand-in for the meeting SDK (com.zipow.videobox.confapp.CmmConfContext): a conference's context, as ConfMgr gives it. */
package com.zipow.videobox.confapp;

import com.zipow.videobox.ptapp.MeetingInfoProtos;

public interface CmmConfContext {
    String getMeetingId();

    long getConfNumber();

    MeetingInfoProtos.MeetingInfoProto getMeetingItem();
}
