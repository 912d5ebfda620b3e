/*
 * Implements the settings interface by forwarding each getter and setter to one of three stores:
 * the PTSettingHelper taken from PTApp for join-time audio and video defaults, PreferenceUtil
 * key-value storage under fixed string keys, and the VideoLayoutHelper singleton for layout and
 * gallery capacity. The class holds no fields, so every instance returned by
 * VideoSDK.getMeetingSettingsHelper reads and writes the same stores. Each setter and getter pair
 * must use the same key or helper method, or a saved value will not be read back.
 */
package cn.gardetor.mylibrary;

import com.zipow.videobox.ptapp.PTApp;
import com.zipow.videobox.ptapp.PTSettingHelper;
import com.zipow.videobox.util.PreferenceUtil;
import com.zipow.videobox.view.video.VideoLayoutHelper;

public class VMeetingSettingsHelperImpl implements VMeetingSettingsHelper {
    @Override
    public void setAutoConnectVoIPWhenJoinMeeting(boolean enable) {
        // When PTApp has no setting helper, the value is dropped without any error, so the caller
        // cannot tell it was not stored.
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper != null) {
            settingHelper.setAlwaysUseVoIPWhenJoinMeeting(enable);
        }
    }

    @Override
    public boolean isAutoConnectVoIPWhenJoinMeetingEnabled() {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        // A missing setting helper reads as false, so this getter cannot tell "disabled" from
        // "helper unavailable".
        return settingHelper == null ? false : settingHelper.alwaysUseVoIPWhenJoinMeeting();
    }

    @Override
    public void setMuteMyMicrophoneWhenJoinMeeting(boolean mute) {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper != null) {
            // The public "mute microphone" setting is stored as the helper's mute-on-VoIP-join
            // flag, and the getter below reads that same flag.
            settingHelper.setAlwaysMuteMicWhenJoinVoIP(mute);
        }
    }

    @Override
    public boolean isMuteMyMicrophoneWhenJoinMeetingEnabled() {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        return settingHelper == null ? false : settingHelper.alwaysMuteMicWhenJoinVoIP();
    }

    @Override
    public void setTurnOffMyVideoWhenJoinMeeting(boolean enable) {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper != null) {
            // enable=true sets the never-start-video flag, so true means the camera stays off on
            // join.
            settingHelper.setNeverStartVideoWhenJoinMeeting(enable);
        }
    }

    @Override
    public boolean isTurnOffMyVideoWhenJoinMeetingEnabled() {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        return settingHelper == null ? false : settingHelper.neverStartVideoWhenJoinMeeting();
    }

    @Override
    public void setKubiDeviceEnabled(boolean enable) {
        // The key "enable_kubi_device" must match the one read in isKubiDeviceEnabled, which falls
        // back to false when nothing was saved.
        PreferenceUtil.saveBooleanValue("enable_kubi_device", enable);

    }

    @Override
    public boolean isKubiDeviceEnabled() {
        return PreferenceUtil.readBooleanValue("enable_kubi_device", false);
    }

    @Override
    public void setPreferredCameraAntibanding(String listName) {
        // listName is saved as given, with no check against the four ANTIBANDING constants.
        PreferenceUtil.saveStringValue("camera_antibanding", listName);

    }

    @Override
    public String getPreferredCameraAntibanding() {
        // The null default makes an unset preference come back as null, as the interface promises.
        return PreferenceUtil.readStringValue("camera_antibanding", null);
    }

    @Override
    public boolean isHideNoVideoUsersEnabled() {
        // The hide and switch-layout settings live in the VideoLayoutHelper singleton rather than
        // in PreferenceUtil.
        return VideoLayoutHelper.getInstance().isHideNoVideoUsersEnabled();
    }

    @Override
    public void setHideNoVideoUsersEnabled(boolean enable) {
        VideoLayoutHelper.getInstance().setHideNoVideoUsersEnabled(enable);
    }

    @Override
    public boolean isSwitchVideoLayoutAccordingToUserCountEnabled() {
        return VideoLayoutHelper.getInstance().isSwitchVideoLayoutAccordingToUserCountEnabled();
    }

    @Override
    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enable) {
        VideoLayoutHelper.getInstance().setSwitchVideoLayoutAccordingToUserCountEnabled(enable);
    }

    @Override
    public int getSwitchVideoLayoutUserCountThreshold() {
        return VideoLayoutHelper.getInstance().getSwitchVideoLayoutUserCountThreshold();
    }

    @Override
    public void setSwitchVideoLayoutUserCountThreshold(int count) {
        VideoLayoutHelper.getInstance().setSwitchVideoLayoutUserCountThreshold(count);
    }

    @Override
    public void setGalleryVideoViewDisabled(boolean disabled) {
        // The stored flag means "disabled", so the false default read back means gallery view is
        // on.
        PreferenceUtil.saveBooleanValue("no_gallery_videos_view", disabled);
    }

    @Override
    public boolean isGalleryVideoViewDisabled() {
        return PreferenceUtil.readBooleanValue("no_gallery_videos_view", false);
    }

    @Override
    public void setGalleryViewCapacity(int capacity) {
        // capacity is passed on with no range check.
        VideoLayoutHelper.getInstance().setGalleryViewCapacity(capacity);
    }

    @Override
    public int getGalleryViewCapacity() {
        return VideoLayoutHelper.getInstance().getGalleryViewCapacity();
    }

    @Override
    public boolean isAlwaysShowMeetingToolbarEnabled() {
        // The false default keeps the toolbar's normal behaviour until a value is saved.
        return PreferenceUtil.readBooleanValue("always_show_meeting_toolbar", false);
    }

    @Override
    public void setAlwaysShowMeetingToolbarEnabled(boolean enable) {
        PreferenceUtil.saveBooleanValue("always_show_meeting_toolbar", enable);
    }

    @Override
    public boolean isNoVideoTileOnShareScreenEnabled() {
        return PreferenceUtil.readBooleanValue("no_video_tile_on_share_screen", false);
    }

    @Override
    public void setNoVideoTileOnShareScreenEnabled(boolean enable) {
        PreferenceUtil.saveBooleanValue("no_video_tile_on_share_screen", enable);
    }

    @Override
    public boolean isNoLeaveMeetingButtonForHostEnabled() {
        // The value is read with a false default under the same key the setter writes.
        return PreferenceUtil.readBooleanValue("no_leave_meeting_button_for_host", false);
    }

    @Override
    public void setNoLeaveMeetingButtonForHostEnabled(boolean enable) {
        PreferenceUtil.saveBooleanValue("no_leave_meeting_button_for_host", enable);
    }

    @Override
    public boolean isNoUserJoinOrLeaveTipEnabled() {
        return PreferenceUtil.readBooleanValue("no_user_join_or_leave_tip", false);
    }

    @Override
    public void setNoUserJoinOrLeaveTipEnabled(boolean no_user_join_or_leave_tip) {
        // The value is stored under the key "no_user_join_or_leave_tip", and the getter reads it
        // back with a false default.
        PreferenceUtil.saveBooleanValue("no_user_join_or_leave_tip", no_user_join_or_leave_tip);
    }
}
