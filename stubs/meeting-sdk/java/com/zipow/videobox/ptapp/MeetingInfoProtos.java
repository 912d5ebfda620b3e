/* Stand-in for the meeting SDK (com.zipow.videobox.ptapp.MeetingInfoProtos): the running meeting's item. */
package com.zipow.videobox.ptapp;

public class MeetingInfoProtos {
    /** A stand-in meeting: reachable by its join URL, with phone call-out and room systems (H.323) on. */
    public static class MeetingInfoProto {
        private final String mJoinMeetingUrl;

        public MeetingInfoProto(String joinMeetingUrl) {
            mJoinMeetingUrl = joinMeetingUrl;
        }

        public String getJoinMeetingUrl() {
            return mJoinMeetingUrl;
        }

        public int getSupportCallOutType() {
            return 1;
        }

        public boolean getTelephonyOff() {
            return false;
        }

        public boolean getIsH323Enabled() {
            return true;
        }
    }
}
