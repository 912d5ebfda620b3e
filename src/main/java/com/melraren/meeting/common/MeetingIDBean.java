package com.melraren.meeting.common;

/** A meeting number in the join screen's history; equal when the numbers are. */
public class MeetingIDBean {
    private String meetingID;

    public MeetingIDBean(String meetingID) {
        this.meetingID = meetingID;
    }

    public String getMeetingID() {
        return meetingID;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MeetingIDBean && String.valueOf(meetingID).equals(String.valueOf(((MeetingIDBean) o).meetingID));
    }

    @Override
    public int hashCode() {
        return String.valueOf(meetingID).hashCode();
    }
}
