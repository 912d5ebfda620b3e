/* Stand-in for the meeting SDK (com.zipow.videobox.view.video.VideoLayoutHelper): video layout settings kept in memory. */
package com.zipow.videobox.view.video;

public class VideoLayoutHelper {
    private static VideoLayoutHelper instance;
    private boolean mHideNoVideoUsers;
    private boolean mSwitchByUserCount;
    private int mUserCountThreshold;
    private int mGalleryViewCapacity;

    public static synchronized VideoLayoutHelper getInstance() {
        if (instance == null) {
            instance = new VideoLayoutHelper();
        }
        return instance;
    }

    public boolean isHideNoVideoUsersEnabled() {
        return mHideNoVideoUsers;
    }

    public void setHideNoVideoUsersEnabled(boolean enable) {
        mHideNoVideoUsers = enable;
    }

    public boolean isSwitchVideoLayoutAccordingToUserCountEnabled() {
        return mSwitchByUserCount;
    }

    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enable) {
        mSwitchByUserCount = enable;
    }

    public int getSwitchVideoLayoutUserCountThreshold() {
        return mUserCountThreshold;
    }

    public void setSwitchVideoLayoutUserCountThreshold(int count) {
        mUserCountThreshold = count;
    }

    public void setGalleryViewCapacity(int capacity) {
        mGalleryViewCapacity = capacity;
    }

    public int getGalleryViewCapacity() {
        return mGalleryViewCapacity;
    }
}
