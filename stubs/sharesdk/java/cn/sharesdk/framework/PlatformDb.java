// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in user of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String userId;
    private final String userName;

    PlatformDb(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Always empty here; ShareSDK gives the user's avatar URL.
     */
    public String getUserIcon() {
        return "";
    }

    public String getUserGender() {
        return "";
    }
}
