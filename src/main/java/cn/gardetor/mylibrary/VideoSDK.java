package cn.gardetor.mylibrary;

import android.content.Context;

import java.util.Locale;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.PreMeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * Singleton wrapper that forwards almost every call to ZoomSDK; only getVMeetingService keeps
 * state of its own.
 */
public class VideoSDK {
    private static VideoSDK instance = null;
    private PreMeetingService mPreMeetingService;
    private InMeetingService mInMeetingService;
    private VMeetingService mMeetingService;
    private static ZoomSDK mZoomSDK = null;
    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private VideoSDK() {}

    /**
     * Get the instance of VideoSDK.
     * @return
     */
    public static synchronized VideoSDK getInstance() {
        // Synchronized, so concurrent first calls still create a single instance.
        if(null == instance)
        {
            instance = new VideoSDK();
            // mZoomSDK is static and assigned only here. The instance methods dereference it, and
            // they can only be reached after this branch has run.
            mZoomSDK = ZoomSDK.getInstance();
        }
        return instance;
    }

    /**
     * Initialize Zoom SDK.<p>To initialize Zoom SDK, calling this method before calling any other SDK methods.</p>
     * @param context - activity context.
     * @param appKey  - app key
     * @param appSecret - app secret
     * @param callback - initialization callback.
     */
    public void initialize(Context context, String appKey, String appSecret, VSDKInitializeListener callback) {
        // The initialize overloads pass the listener straight to ZoomSDK, and the result comes
        // back through that listener.
        mZoomSDK.initialize(context, appKey, appSecret, callback);
    }

    /**
     * Same as the four-argument form, with autoRetryVerifyApp passed through unchanged.
     */
    public void initialize(Context context, String appKey, String appSecret, boolean autoRetryVerifyApp, VSDKInitializeListener callback) {
        mZoomSDK.initialize(context, appKey, appSecret, autoRetryVerifyApp, callback);
    }

    /**
     * Initialize Zoom SDK.<p>To initialize Zoom SDK, calling this method before calling any other SDK methods.</p>
     * @param context - activity context.
     * @param appKey  - app key
     * @param appSecret - app secret
     * @param webdomain - your own domain
     * @param callback - initialization callback.
     */
    public void initialize(Context context, String appKey, String appSecret, String webdomain, VSDKInitializeListener callback) {
        mZoomSDK.initialize(context, appKey, appSecret, webdomain, callback);
    }

    /**
     * Same as the webdomain form, with autoRetryVerifyApp passed through unchanged.
     */
    public void initialize(Context context, String appKey, String appSecret, String webdomain, boolean autoRetryVerifyApp, VSDKInitializeListener callback){
        mZoomSDK.initialize(context, appKey, appSecret, webdomain, autoRetryVerifyApp, callback);
    }

    /**
     * Get Zoom SDK's version.
     * @param context - context
     * @return Zoom SDK's version;
     */
    public String getVersion(Context context){
        return mZoomSDK.getVersion(context);
    }

    /**
     * Check Zoom SDK is supported on this device or not.
     * @param context - context
     * @return true if SDK is supported on this device.
     */
    public boolean isDeviceSupported(Context context){
        return mZoomSDK.isDeviceSupported(context);
    }

    /**
     * Verify the app key & secret.
     * @param appKey
     * @param appSecret
     * @param needRetry The SDK will retry if network is disconnect.
     */
    public void verifyApp(final String appKey, final String appSecret, final boolean needRetry){
        mZoomSDK.verifyApp(appKey, appSecret, needRetry);
    }

    /**
     * Check if SDK is initialized.
     * @return <code>true</code> if SDK is initialized, otherwise, return <code>false</code>.
     */
    public boolean isInitialized(){
        return mZoomSDK.isInitialized();
    }

    /**
     * Login Video.
     * @param vemail - User name.
     * @param vpassword -  Password.
     * @return auth error code<p>
     *         Please provide your zoom account name and password in the parameters.
     */
    public int loginWithVideo(String vemail, String vpassword){
        // The Video names map onto ZoomSDK's Zoom calls, and the returned auth code is ZoomSDK's
        // own.
        return mZoomSDK.loginWithZoom(vemail, vpassword);
    }

    /**
     * Login Video.
     * @param ssoToken - Video SSO token.
     * @return  auth error code
     */
    public int loginWithSSOToken(String ssoToken){
        return mZoomSDK.loginWithSSOToken(ssoToken);
    }
    /**
     * Logout
     */
    public boolean logoutVideo(){
        return mZoomSDK.logoutZoom();
    }


    /**
     * Get the current Zoom login status.
     * @return <code>true</code>means that user has already logged in the Zoom, otherwise,return <code>false</code>.
     */
    public boolean isLoggedIn() {
        return mZoomSDK.isLoggedIn();
    }
    /**
     * Try auto login
     * @return auth error code
     */
    public int tryAutoLoginZoom() {
        return mZoomSDK.tryAutoLoginZoom();
    }

    /**
     * Set Zoom web domain.
     * @param domain
     */
    public void setDomain(String domain){
        mZoomSDK.setDomain(domain);
    }

    /**
     * Get current domain.
     * @return
     */
    public String getDomain(){
        return mZoomSDK.getDomain();
    }

    /**
     * Set Locale for Zoom SDK
     * @param context -application context.
     * @param locale -language locale
     *
     */
    public void setSdkLocale(Context context, Locale locale){
        mZoomSDK.setSdkLocale(context, locale);
    }

    /**
     * Get Locale which is using for zoom SDK
     * @param context
     * @return
     */
    public Locale getSdkLocale(Context context){
        return mZoomSDK.getSdkLocale(context);
    }


    /**
     * Set Indicate that whether show the proxy server dialog immediately if needed,
     * default to true,
     * You need after login successfully, need to show the dialog, set this to false.
     * You need when show the dialog, set this to true again.
     * @param immediately -if show the dialog immediately
     */
    public void setShowProxyServerDialogImmediatelyIfNeeded(boolean immediately){
        mZoomSDK.setShowProxyServerDialogImmediatelyIfNeeded(immediately);
    }


    /**
     * Call this method after SDK initialized.
     * @param context - application context
     * @param appKey - AppKey of dropbox. It can be retrieved from https://www.dropbox.com/developers
     * @param appSecret - AppSecret of dropbox. It can be retrieved from https://www.dropbox.com/developers
     * @return <code>true</code> if success.
     */
    public boolean setDropBoxAppKeyPair(Context context, String appKey, String appSecret) {
        return mZoomSDK.setDropBoxAppKeyPair(context, appKey, appSecret);
    }

    /**
     * Call this method after SDK initialized.
     * @param context  - application context
     * @param clientId - OneDrive sdk clientId.
     * @return <code>true</code> if success.
     */
    public boolean setOneDriveClientId(Context context, String clientId) {
        return mZoomSDK.setOneDriveClientId(context, clientId);
    }

    /**
     * Call this method after SDK initialized.
     * @param context application context
     * @param clientId
     * @param clientSecret
     * @return <code>true</code> if success.
     */
    public boolean setBoxAppKeyPair(Context context, String clientId, String clientSecret) {
        return mZoomSDK.setBoxAppKeyPair(context, clientId, clientSecret);
    }

    /**
     * Not supported; always returns <code>false</code>.
     * @param context  - application context
     * @param clientId - Google Drive sdk clientId.
     * @return <code>false</code>.
     */
    public boolean setGoogleDriveClientId(Context context, String clientId) {
        return false;
    }

    /**
     * Get instant meeting handler.
     * @return null if SDK is uninitialized.
     */
    public VMeetingService getVMeetingService(){
        // Checked on every call, so null is returned while uninitialized even if a service was
        // built earlier.
        if(!isInitialized()){
            return null;
        }

        // Built once and cached. Later calls return the same object, and it is never reset.
        if (null == mMeetingService) {
            mMeetingService = new VMeetingServiceImpl(this);
        }

        return mMeetingService;
    }

    public PreMeetingService getPreMeetingService() {
        // Unlike the meeting service, these are fetched from ZoomSDK on each call and not cached
        // here.
        return mZoomSDK.getPreMeetingService();
    }

    public InMeetingService getInMeetingService(){
        return mZoomSDK.getInMeetingService();
    }

    public VMeetingSettingsHelper getMeetingSettingsHelper() {
        return new VMeetingSettingsHelperImpl();
    }

    /***
     * get preference key of last verified app secret.
     * @return preference key of last verified app secret.
     */
    public String getPreferenceKeyLastVerifiedAppSecret() {
        // These return preference key names, not the stored values.
        return mZoomSDK.getPreferenceKeyLastVerifiedAppSecret(); }

    /***
     * get preference key of last verified app key.
     * @return preference key of last verified app key.
     */
    public String getPreferenceKeyLastVerifiedAppKey() {
        return mZoomSDK.getPreferenceKeyLastVerifiedAppKey(); }

    /***
     * get preference key of app verified.
     * @return preference key of app verified.
     */
    public String getPreferenceKeyIsAppVerified() {
        return mZoomSDK.getPreferenceKeyIsAppVerified(); }

}
