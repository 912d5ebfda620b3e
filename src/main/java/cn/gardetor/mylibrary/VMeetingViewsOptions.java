package cn.gardetor.mylibrary;

/**
 *Meeting views options contains the options to hide some text or hide some buttons.
 * those options can combine together.   
 * for example: you want hide the text of Password and meeting ID, you can set meeting_views_options to: "VMeetingViewsOptions.NO_TEXT_MEETING_ID | VMeetingViewsOptions.NO_TEXT_PASSWORD"
 */
public class VMeetingViewsOptions {

    /**
     * if these options is set to true, "mute audio" button will be hidden in meeting.
     */
    public static final int NO_BUTTON_AUDIO = 0x02;

    /**
     * if these options is set to true, "turn off/on video" button will be hidden in meeting.
     */
    public static final int NO_BUTTON_VIDEO = 0x01;

    /**
     * if these options is set to true, "share" button will be hidden in meeting.
     */
    public static final int NO_BUTTON_SHARE = 0x04;

    /**
     * if these options is set to true, "participant list" button will be hidden in meeting.
     */
    public static final int NO_BUTTON_PARTICIPANTS = 0x08;

    /**
     * if these options is set to true, "more" button will be hidden in meeting.
     */
    public static final int NO_BUTTON_MORE = 0x10;

    /**
     * if these options is set to true, Meeting ID will be hide in the first dialog while the user are joining meeting
     */
    public static final int NO_TEXT_MEETING_ID = 0x20;

    /**
     * if these options is set to true, password will be hide in the first dialog while the user are joining meeting
     */
    public static final int NO_TEXT_PASSWORD = 0x40;

    /**
     * If set this options, the UI of Leave meeting will show the Leave BUTTON directly.
     */
    public static final int NO_BUTTON_LEAVE = 0x80;

    /**
     * If set this NO_BUTTON_SWITCH_CAMERA, "switch camera" button will be hidden in meeting
     */
    public static final int NO_BUTTON_SWITCH_CAMERA = 0x100;

    /**
     * If set this NO_BUTTON_SWITCH_AUDIO_SOURCE, "switch audio source" button will be hidden in meeting
     */
    public static final int NO_BUTTON_SWITCH_AUDIO_SOURCE = 0x200;
}
