package cn.gardetor.mylibrary;

/**
 * Shared by start, join and instant options. Every boolean defaults to false, and invite_options
 * defaults to all flags.
 */
public class VMeetingOptions {


    /**
     * if these options is set to true, the image marked with red rectangle will be removed. if <code>no_driving_mode</code> was set to true,
     *  Driving Mode will not be launched if driving situation was detected.
     */
    public boolean no_driving_mode = false;

    /**
     * if <code>no_meeting_error_message</code> was set to true, the image marked with red rectangle will be removed.
     * if no_meeting_error_message was set to false(by default, the vales is false), detail meeting error message will be displayed.
     */
    public boolean no_meeting_error_message = false;


    public boolean no_invite = false;

    /**
     * if these options is set to true, the image marked with red rectangle will be removed.
     * <br>if no_disconnect_audio was set to false or not set(by default, the vales is false). before the user enter meeting, we will ask him select the join mode for audio.
     * if only no_dial_in_via_phone and no_dial_out_to_phone was set to true, the options is no_disconnect_audio will be ignored.
     * if these 3 options were set to true, no join meeting dialog will be shown, and the user will join the meeting with VoIP only.
     */
    public boolean no_disconnect_audio = false;

    /**
     * if no_meeting_end_message was set to true, the image marked with yellow rectangle will be removed.
     * if no_meeting_end_message was set to false(by default, the vales is false), detail meeting end message will be displayed.
     */
    public boolean no_meeting_end_message = false;

    /**
     * if no_titlebar was set to true, the image marked with blue rectangle will be removed.
     * if no_titlebar was set to false(by default, the vales is false), top tool bar and bottom tool bar will be displayed.
     */
    public boolean no_titlebar = false;

    /**
     * Set some meeting views options through meeting_views_options. such as hide meeting ID text etc.
     * by default, it's 0, that means don't hide any text and button.
     */
    public int meeting_views_options = 0;

    public boolean no_bottom_toolbar = false;

    /**
     * Together with no_dial_out_to_phone and no_disconnect_audio, this decides whether the audio
     * join dialog appears; see no_disconnect_audio.
     */
    public boolean no_dial_in_via_phone = false;

    public boolean no_dial_out_to_phone = false;

    public boolean no_share = false;

    public boolean no_video = false;

    /**
     * Bit mask of VInviteOptions flags, for example SMS | EMAIL = 0x0003. INVITE_DISABLE_ALL (0)
     * turns every one off.
     */
    public int invite_options = VInviteOptions.INVITE_ENABLE_ALL;

    public String participant_id = null;// user ID (userId=</p>null<p> means join as <em>attendee</em> , If want to join as <em>attendee</em> with custom_participant_id, set userId to be a non-null, and set custom_participant_id to be custom </p>ID ],userId= non-null means join as <em> authenticated user</em> .

    public String custom_meeting_id=null;
}
