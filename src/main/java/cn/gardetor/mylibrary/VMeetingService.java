package cn.gardetor.mylibrary;

import android.content.Context;

import java.util.Map;

import us.zoom.sdk.DialOutStatusListener;
import us.zoom.sdk.InviteRoomSystemHelper;

/**
 * This is an instant meeting service class. from which can you start/join meeting 
 * 
 */
public interface VMeetingService {
    /**
     * user type  video
     */
    public static final int USER_TYPE_VIDEO = 100;
    /**
     * user type sso
     *
     */
    public static final int USER_TYPE_SSO = 101;
    /**
     * user type with API
     */
    public static final int USER_TYPE_API_USER = 99;

    /**
     * Add listener to the instant meeting service 
     * @param listener - listener to meeting status
     */
    public void addListener(VMeetingServiceListener listener);

    /**
     * Remove a listener
     */
    public void removeListener(VMeetingServiceListener listener);
    /**
     * Get the current meeting's status.
     * @return meeting's current status.
     */
    public int getMeetingStatus();

    /***
     * @param params the parameter for starting instant meeting
     * @return {@link VMeetingError}
     */

    public int startMeeting(Context context,String serverUrl, Map<String, String> params,String meetingId,int iUserType,
            String displayName,VMeetingOptions opts , StartMeetingCallback startMeetingCallback);

    /**
     * Start your own instant meeting.
     *
     * @param context - context
     * @param displayName - your display meeting
     * @param zoomToken - the token that starts the meeting.
     * @param meetingNo - the meeting number; empty to start an instant meeting.
     * @param opts - {@link VStartMeetingOptions} no_audio property: Whether or not to turn off audio(It can be ignored if  the <code>no_invite</code> is set to true).
     * @return {@link VMeetingError}
     */
    @Deprecated
    public int startInstantMeeting(Context context,String userId,String zoomToken, String meetingNo,int userType,VMeetingOptions opts,String displayName);

    /**
     * Get the instant meeting URL of the current meeting.
     * @return the URL of the current instant meeting.
     */
    public String getCurrentMeetingUrl();

    /**
     * Leave current meeting.
     *
     * @param end If end was set to true, means the meeting will be ended, while nobody can attend the meeting any longer;
     *            If end was set to false, means just leave meeting, while other participants would continue meeting, this user can attend the meeting again.
     */
    public void leaveCurrentMeeting(boolean end);

    /**
     * return to the instant meeting
     * @param context - context
     */
    public void returnToMeeting(Context context);

    /**
     * Check if the current instant meeting is locked.
     * <p>Once locked, no one else can join the current meeting.</p>
     * @return true if the current instant meeting is locked.
     */
    public boolean isCurrentMeetingLocked();

    /**
     * Check if the current meeting user is host.
     * @return true if the current meeting user is host.
     */
    public boolean isCurrentMeetingHost();

    /**
     * Call dial out.
     * <p>This is only for C500 users.</p>
     * <p>This function can work after meeting connected.</p>
     * @param phonenumber call number.
     * @param displayname user name in meeting.
     * @param caller - call self if true
     * @return - true if call out success;
     */
    public boolean dialOutUser(String phonenumber,String displayname,boolean caller);

    /**
     * Cancel dial out.
     * @param callMe - cancel the call to oneself if true
     * @return false if not in dialing out(not in meeting or all users have called or cancel failed).
     */
    public boolean cancelDialOut(boolean callMe);

    /**
     * Get the current calling(dialing out) status
     * @return true if is dialing out
     */
    public boolean isDialOutInProgress();

    /**
     * Add dial out status listener.
     * <p>Dial out status listener will be automatically removed while first callback occurred.</p>
     * @param listener
     */
    public void addDialOutListener(DialOutStatusListener listener);

    /**
     * Remove dial out status listener.
     * @param listener
     */
    public void removeDialOutListener(DialOutStatusListener listener);

    /**
     * Check if current user can dialout.
     * <p>This is only for C500 users.</p>
     * <p> C500's organization can support dialout.</p>
     * @return Return true if it can dialout, otherwise, return false.
     */
    public boolean isDialoutSupported();

    /**Retrieve microphone, maybe conflict with the other application.*/
    public boolean tryRetrieveMicrophone();

    /**
     * Get the current instant meeting id.
     * @return the id of the current instant meeting. 0 means current meeting is not started at that time.
     * <p>using this ID, we can invite the Zoom Rooms system device to join the current meeting.</p>
     * @see InviteRoomSystemHelper
     */
    public long getCurrentRtcMeetingNumber();

    /**
     * Get current meeting id
     * @return meeting id
     */
    public String getCurrentRtcMeetingID();

    /**
     * Pause the current instant meeting.
     * <p>Pause the current instant meeting so the service can be resumed later after pausing. The meeting ID will be kept after the meeting is paused.</p>
     * @see #resumeCurrentMeeting()
     */
    public void pauseCurrentMeeting();

    /**
     * Resume the paused instant meeting.
     * <p>Use this method to resume the paused instant meeting.</p>
     * @see #pauseCurrentMeeting()
     */
    public void resumeCurrentMeeting();

    /**
     * Check if Invite Zoom Rooms system feature is supported or not.
     * @return <code>true</code> if current account can invite ZoomRoom's system. otherwise false
     * @see InviteRoomSystemHelper
     */
    public boolean isInviteRoomSystemSupported();

    /**
     * Get the instance of {@link InviteRoomSystemHelper}
     * @return the instance of {@link InviteRoomSystemHelper}
     */
    public InviteRoomSystemHelper getInviteRoomSystemHelper();

    /**
     * Join a meeting. PMI=</p>null<p> to start your own instant meeting.
     * @param context  - context<br/>
     * @param meetingNumber - the meeting number you want to join.<br/>
     * @param userName - display name.<br/>
     * @param passWord - when join meeting, the password to check whether you can join the meeting.<br/>
     * @param options - {@link VJoinMeetingOptions} <br/>
     * @return {@link VMeetingError} <br/>
     *
     */
    public int joinInstantMeeting(Context context, String meetingNumber, String userName, String passWord, VMeetingOptions options);
}
