/*
 * Stand-in for the meeting SDK (com.zipow.videobox.ptapp.PTApp): holds the call state (0 idle,
 * 1 connecting, 2 in meeting) of the meeting JoinByURLActivity runs, the running meeting and the
 * phone call-out it has invited.
 */
package com.zipow.videobox.ptapp;

import android.net.Uri;

import java.util.UUID;

public class PTApp {
    private static PTApp instance;
    private final PTSettingHelper mSettingHelper = new PTSettingHelper();
    private int mCallStatus;
    private Uri mMeeting;
    private String mCallId = "";
    private String mCallOutNumber;
    private int mCallOutStatus;

    public static synchronized PTApp getInstance() {
        if (instance == null) {
            instance = new PTApp();
        }
        return instance;
    }

    public int getCallStatus() {
        return mCallStatus;
    }

    /** Called by the meeting host: the new state of the meeting it runs (null once it ended), told through PTUI. */
    public void setCallStatus(int status, Uri meeting) {
        if (meeting != mMeeting) {
            mMeeting = meeting;
            mCallId = meeting == null ? "" : UUID.randomUUID().toString();
            mCallOutNumber = null;
            mCallOutStatus = 0;
        }
        mCallStatus = status;
        PTUI.getInstance().dispatchPTAppEvent(PTUI.PT_EVENT_CALL_STATUS_CHANGED, status);
    }

    public String getActiveCallId() {
        return mCallId;
    }

    /** The running meeting's number, 0 when there is none or it is a vanity id. */
    public long getActiveMeetingNo() {
        String no = mMeeting == null ? null : mMeeting.getQueryParameter("confno");
        return no != null && no.matches("\\d{1,18}") ? Long.parseLong(no) : 0;
    }

    public MeetingInfoProtos.MeetingInfoProto getActiveMeetingItem() {
        if (mMeeting == null) {
            return null;
        }
        return new MeetingInfoProtos.MeetingInfoProto(mMeeting.getScheme() + "://" + mMeeting.getAuthority()
                + "/join?confno=" + mMeeting.getQueryParameter("confno"));
    }

    /** Phones the number into the running meeting; status 1 while it rings. */
    public boolean inviteCallOutUser(String number, String name) {
        mCallOutNumber = number;
        mCallOutStatus = 1;
        PTUI.getInstance().dispatchCallOutStatusChanged(mCallOutStatus);
        return true;
    }

    public boolean cancelCallOut() {
        mCallOutNumber = null;
        mCallOutStatus = 0;
        PTUI.getInstance().dispatchCallOutStatusChanged(mCallOutStatus);
        return true;
    }

    /** Whether a call-out to the number (to any number for null) is in progress. */
    public boolean isCallOutInProgress(String number) {
        return mCallOutNumber != null && (number == null || number.equals(mCallOutNumber));
    }

    public int getCallOutStatus() {
        return mCallOutStatus;
    }

    public boolean isSdkNeedWaterMark() {
        return false;
    }

    public PTSettingHelper getSettingHelper() {
        return mSettingHelper;
    }
}
