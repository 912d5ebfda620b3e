package cn.gardetor.mylibrary;

/**
 * An interface refers to all the meeting settings.
 *
 */
public interface VMeetingSettingsHelper {

    /**
     * Anti-banding is turned off，use caution，recommended for Dell or Mac pc
     */
    public static final String ANTIBANDING_OFF = "off";

    /**
     * Anit-banding is set to use 50hz frequency，recommended for most of the cases
     */
    public static final String ANTIBANDING_50HZ = "50hz";

    /**
     * Anti-banding is set to use 60hz frequency，recommended for most of the cases
     */
    public static final String ANTIBANDING_60HZ = "60hz";

    /**
     * Anti-banding frequency is chosen automatically
     */
    public static final String ANTIBANDING_AUTO = "auto";

    /**
     * Get the "auto connect audio" state.
     *
     * @return If host has enable "auto connect audio" function, return true, else return false.
     */
    public boolean isAutoConnectVoIPWhenJoinMeetingEnabled();

    /**
     * When you join meeting and don't use phone audio, you can set to connect audio by voIP directly. Please note: 1.
     * phone and VoIP can't be connected at the same time. 2. VoIP may have echo, better to use with headset.
     *
     * @param enable If "enable" is true,  join meeting and connect voIP directly; if "enable" is
     * false, don't connect voIP and you need select audio mode manually when join meeting.
     */
    void setAutoConnectVoIPWhenJoinMeeting(boolean enable);

    /**
     * normally use this function with "{@link VMeetingSettingsHelper#setAutoConnectVoIPWhenJoinMeeting(boolean)}"
     * , when mute microphone , you wouldn't hear anything from your surroundings.
     *
     * @return If host has enable mute microphone function, return true, else return false.
     */
    public boolean isMuteMyMicrophoneWhenJoinMeetingEnabled();

    /**
     * When you join meeting and don't use phone audio, you can set to mute microphone firstly integrated with{@link VMeetingSettingsHelper#setAutoConnectVoIPWhenJoinMeeting(boolean)}  .
     *
     * @param mute If "mute" is true, your microphone is mute at the beginning of the meeting; if "mute"
     * is false, you can speak at the beginning of the meeting.
     */
    void setMuteMyMicrophoneWhenJoinMeeting(boolean mute);

    /**
     * If turn off my video feature is set, when you join the meeting, you will turn off video automatically
     *
     * @return If host has enable turn off video function, then return true, else return false.
     */
    public boolean isTurnOffMyVideoWhenJoinMeetingEnabled();

    /**
     * When you join meeting and want to turn off video immediately, you can use this.
     *
     * @param enable enable setted true, when you join the conference without your vedio; when it setted to false, when
     * you join the conference with your vedio.
     */
    void setTurnOffMyVideoWhenJoinMeeting(boolean enable);

    /**
     * To enable KUBI device larynx(喉头微音器) or not.
     *
     * @param enable - true to enable KUBI device.
     */
    public void setKubiDeviceEnabled(boolean enable);

    /**
     * Get KUBI device status
     *
     * @return - true means KUBI device larynx(喉头微音器) is enabled, false means disable.
     */
    public boolean isKubiDeviceEnabled();

    /**
     * set camera antibanding.
     * @see VMeetingSettingsHelper#ANTIBANDING_OFF
     * @see VMeetingSettingsHelper#ANTIBANDING_50HZ
     * @see VMeetingSettingsHelper#ANTIBANDING_60HZ
     * @see VMeetingSettingsHelper#ANTIBANDING_AUTO
     * @param listName - one of the four value: {@link VMeetingSettingsHelper#ANTIBANDING_OFF},
     * {@link VMeetingSettingsHelper#ANTIBANDING_50HZ},
     * {@link VMeetingSettingsHelper#ANTIBANDING_60HZ},{@link VMeetingSettingsHelper#ANTIBANDING_AUTO}.
     */
    void setPreferredCameraAntibanding(String listName);

    /**
     * Get camera antibanding.
     * @see VMeetingSettingsHelper#ANTIBANDING_OFF
     * @see VMeetingSettingsHelper#ANTIBANDING_50HZ
     * @see VMeetingSettingsHelper#ANTIBANDING_60HZ
     * @see VMeetingSettingsHelper#ANTIBANDING_AUTO
     * @return one of {@link VMeetingSettingsHelper#ANTIBANDING_OFF},
     * {@link VMeetingSettingsHelper#ANTIBANDING_50HZ},{@link VMeetingSettingsHelper#ANTIBANDING_60HZ},
     * {@link VMeetingSettingsHelper#ANTIBANDING_AUTO}, or null if not set.
     */
    String getPreferredCameraAntibanding();

    /**
     * Return hide no-video users state.
     * </p> See {@link #setHideNoVideoUsersEnabled(boolean)}
     *
     * @return Return true if hiding no-video users is enabled, otherwise, return false.
     */
    public boolean isHideNoVideoUsersEnabled();

    /**
     * Set whether or not to hide users without video enabled.
     *
     * @param enable Whether or not to hide no-video users.
     */
    public void setHideNoVideoUsersEnabled(boolean enable);

    /**
     * Check if switching video layout according to user count is enabled.
     *
     * @return Return true if switching video layout according to user count is enabled, otherwise, return false.
     */
    public boolean isSwitchVideoLayoutAccordingToUserCountEnabled();

    /**
     * Set whether or not switching video layout when the user count is equal to or less than
     * the value of {@link VMeetingSettingsHelper#getSwitchVideoLayoutUserCountThreshold()}.
     *
     * @param enable Whether or not switch video layout when the user count is equal to or less than the value
     * integrated with
     * {@link VMeetingSettingsHelper#setSwitchVideoLayoutUserCountThreshold(int)}.
     */
    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enable);

    /***
     * Get the value of switching video layout threshold when video layout switching is enabled. Please check if the
     * switching video layout freature is enable from {@link VMeetingSettingsHelper#isSwitchVideoLayoutAccordingToUserCountEnabled()}
     * first.
     *
     * @return the threshold value.
     */
    public int getSwitchVideoLayoutUserCountThreshold();

    /**
     * Set the threshold value for switching video layout according to user count.
     *
     * @param count the threshold value integrated with {@link VMeetingSettingsHelper#isSwitchVideoLayoutAccordingToUserCountEnabled()}
     */
    public void setSwitchVideoLayoutUserCountThreshold(int count);

    /**
     * Disable/Enable gallery video view feature
     *
     * @param disabled new state to decide if the feature is disabled
     */
    public void setGalleryVideoViewDisabled(boolean disabled);

    /**
     * Check the disabled state of gallery mode
     *
     * @return disabled state of gallery mode
     */
    public boolean isGalleryVideoViewDisabled();

    /**
     * Set the capacity of gallery video view mode
     *
     * @param capacity of new gallery view mode
     */
    public void setGalleryViewCapacity(int capacity);

    /**
     * Get the capacity of gallery video view mode
     *
     * @return capacity of gallery video view mode
     */
    public int getGalleryViewCapacity();


    /**
     * If "always show meeting toolbar" feature is enabled, on-screen toolbar will always be shown until meeting is ended.
     * By default, this property is set to false.
     *
     * @return true to always show meeting tool bar until meeting ended.
     */
    boolean isAlwaysShowMeetingToolbarEnabled();

    /**
     * Make on-screen toolbar always shown until meeting is ended.
     * Once enabled by calling this method, the shown state will be preserved when next meeting starts
     *
     * @param enable true - enable this feature
     */
    void setAlwaysShowMeetingToolbarEnabled(boolean enable);

    /**
     * If {@link VMeetingSettingsHelper#setNoVideoTileOnShareScreenEnabled} is True,then not show his or her own video layout when share screen
     *
     * @return If to hide own video layout when share screen
     */
    public boolean isNoVideoTileOnShareScreenEnabled();

    /**
     * Set if to hide own video layout when share screen
     *
     * @param enable - If true,when share screen,not show video layout.If false,when share screen,show own video layout
     */
    public void setNoVideoTileOnShareScreenEnabled(boolean enable);

    /**
     * Get "Leave meeting" button status if meeting host
     *
     * @return If host can see leave meeting button
     */
    public boolean isNoLeaveMeetingButtonForHostEnabled();

    /**
     * Set if host can see "Leave meeting" button
     *
     * @param enable -  true, host can see "Leave meeting" button; false, host can not see "Leave meeting" button
     */
    public void setNoLeaveMeetingButtonForHostEnabled(boolean enable);

    /**
     * Check if the feature "No user join or leave tip" is enabled
     *
     * @return true is enabled
     */
    public boolean isNoUserJoinOrLeaveTipEnabled();

    /**
     * Enable/Disable the feature "No user join or leave tip".
     *
     * @param no_user_join_or_leave_tip "enable or disable this feature"
     */
    public void setNoUserJoinOrLeaveTipEnabled(boolean no_user_join_or_leave_tip);
}
