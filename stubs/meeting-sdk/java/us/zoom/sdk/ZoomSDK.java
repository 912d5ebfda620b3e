/*
 * Stand-in for the meeting SDK (us.zoom.sdk.ZoomSDK): initialization succeeds at once for any key
 * and secret; login state, domain, locale and the cloud-drive keys are kept in memory.
 */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zipow.videobox.VideoBoxApplication;
import com.zipow.videobox.util.PreferenceUtil;

import java.util.Locale;

public class ZoomSDK {
    private static final String KEY_APP_KEY = "last_verified_app_key";
    private static final String KEY_APP_SECRET = "last_verified_app_secret";
    private static final String KEY_APP_VERIFIED = "is_app_verified";
    /** Auth results: 0 logged in, 1 refused (empty account, password or token, or no session). */
    private static final int AUTH_OK = 0;
    private static final int AUTH_FAILED = 1;

    private static ZoomSDK instance;
    private final PreMeetingService mPreMeetingService = new PreMeetingService();
    private final InMeetingService mInMeetingService = new InMeetingService();
    private boolean mInitialized;
    private String mDomain;
    private String mUser;
    private Locale mLocale;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public void initialize(Context context, String appKey, String appSecret, ZoomSDKInitializeListener listener) {
        initialize(context, appKey, appSecret, mDomain, true, listener);
    }

    public void initialize(Context context, String appKey, String appSecret, boolean autoRetryVerifyApp, ZoomSDKInitializeListener listener) {
        initialize(context, appKey, appSecret, mDomain, autoRetryVerifyApp, listener);
    }

    public void initialize(Context context, String appKey, String appSecret, String webDomain, ZoomSDKInitializeListener listener) {
        initialize(context, appKey, appSecret, webDomain, true, listener);
    }

    /** Records key, secret and domain, is initialized at once and reports (0, 0) on the main thread. */
    public void initialize(Context context, String appKey, String appSecret, String webDomain, boolean autoRetryVerifyApp,
                           final ZoomSDKInitializeListener listener) {
        mDomain = webDomain;
        verifyApp(appKey, appSecret, autoRetryVerifyApp);
        VideoBoxApplication.create(context);
        mInitialized = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(0, 0));
    }

    public String getVersion(Context context) {
        return "1.0-standin";
    }

    /** The stand-in's meeting screen runs on every device. */
    public boolean isDeviceSupported(Context context) {
        return true;
    }

    /** Keeps the pair as the last verified one; the stand-in has no server to check it against. */
    public void verifyApp(String appKey, String appSecret, boolean needRetry) {
        PreferenceUtil.saveStringValue(KEY_APP_KEY, appKey);
        PreferenceUtil.saveStringValue(KEY_APP_SECRET, appSecret);
        PreferenceUtil.saveBooleanValue(KEY_APP_VERIFIED, true);
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public int loginWithZoom(String userName, String password) {
        return password == null || password.isEmpty() ? AUTH_FAILED : login(userName);
    }

    public int loginWithSSOToken(String ssoToken) {
        return login(ssoToken);
    }

    private int login(String user) {
        if (user == null || user.isEmpty()) {
            return AUTH_FAILED;
        }
        mUser = user;
        return AUTH_OK;
    }

    public boolean logoutZoom() {
        boolean wasLoggedIn = isLoggedIn();
        mUser = null;
        return wasLoggedIn;
    }

    public boolean isLoggedIn() {
        return mUser != null;
    }

    /** Succeeds while a session from an earlier login is held. */
    public int tryAutoLoginZoom() {
        return isLoggedIn() ? AUTH_OK : AUTH_FAILED;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    /** A bare host: it becomes the host of the meeting URIs. */
    public String getDomain() {
        return mDomain;
    }

    public void setSdkLocale(Context context, Locale locale) {
        mLocale = locale;
    }

    public Locale getSdkLocale(Context context) {
        return mLocale;
    }

    /** The stand-in connects without a proxy, so it has no proxy dialog to show. */
    public void setShowProxyServerDialogImmediatelyIfNeeded(boolean immediately) {
    }

    public boolean setDropBoxAppKeyPair(Context context, String appKey, String appSecret) {
        return saveCloudKey("dropbox_app_key", appKey + ":" + appSecret);
    }

    public boolean setOneDriveClientId(Context context, String clientId) {
        return saveCloudKey("onedrive_client_id", clientId);
    }

    public boolean setBoxAppKeyPair(Context context, String clientId, String clientSecret) {
        return saveCloudKey("box_app_key", clientId + ":" + clientSecret);
    }

    private boolean saveCloudKey(String key, String value) {
        PreferenceUtil.saveStringValue(key, value);
        return true;
    }

    public PreMeetingService getPreMeetingService() {
        return mPreMeetingService;
    }

    public InMeetingService getInMeetingService() {
        return mInMeetingService;
    }

    /** The PreferenceUtil keys under which verifyApp keeps the last verified pair. */
    public String getPreferenceKeyLastVerifiedAppSecret() {
        return KEY_APP_SECRET;
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        return KEY_APP_KEY;
    }

    public String getPreferenceKeyIsAppVerified() {
        return KEY_APP_VERIFIED;
    }
}
