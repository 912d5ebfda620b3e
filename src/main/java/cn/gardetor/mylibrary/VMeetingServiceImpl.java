/*
 * Launches and controls video meetings by building a custom-scheme URI and handing it to
 * JoinByURLActivity, in some paths after fetching credentials or a meeting number from a server
 * through VideoNetUtil. startMeeting and joinMeeting send a request, parse the JSON reply with
 * Gson and, on code 200, check state and arguments before starting the activity, reporting through
 * the supplied callback. startInstantMeeting and joinInstantMeeting build the same URI at once and
 * return an error code instead. Query and control methods first ask whether the running process is
 * the PT app or the conf app, then call PTApp/IConfService or ConfMgr/ConfUI to match. PTUI events
 * reach this object through the listeners the constructor registers and are translated and passed
 * on to the two listener lists.
 */
package cn.gardetor.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zipow.videobox.IConfService;
import com.zipow.videobox.IPTService;
import com.zipow.videobox.IntegrationActivity;
import com.zipow.videobox.JoinByURLActivity;
import com.zipow.videobox.VideoBoxApplication;
import com.zipow.videobox.confapp.CmmConfContext;
import com.zipow.videobox.confapp.CmmConfStatus;
import com.zipow.videobox.confapp.CmmUser;
import com.zipow.videobox.confapp.ConfMgr;
import com.zipow.videobox.confapp.ConfUI;
import com.zipow.videobox.ptapp.MeetingInfoProtos;
import com.zipow.videobox.ptapp.PTApp;
import com.zipow.videobox.ptapp.PTUI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.sdk.DialOutStatusListener;
import us.zoom.sdk.InviteRoomSystemHelper;
import us.zoom.sdk.MeetingServiceListener;

/**
 * Meeting service wraps meeting related operations, such as start/join meeting, dial out, etc.
 */
public class VMeetingServiceImpl implements VMeetingService, PTUI.IPTUIListener, PTUI.IConfFailListener,
        PTUI.IJoinConfMeetingStatusListener, PTUI.IInviteByCallOutListener, PTUI.ICallMeListener {

    /**
     * Bit flags OR-ed into the zc query value by appendOptions: 1 << 3 is 8 for no audio and 1 <<
     * 4 is 16 for no video.
     */
    private static final int ZC_OPTIONS_NO_AUDIO = 1 << 3;
    private static final int ZC_OPTIONS_NO_VIDEO = 1 << 4;

    private static final String TAG = VMeetingServiceImpl.class.getSimpleName();

    /**
     * SDK object that supplies the domain written after the scheme in every launch URI.
     */
    private VideoSDK mZoomSdk;

    /**
     * Meeting listeners notified by notifyMeetingEvent, which casts each entry to
     * MeetingServiceListener when it notifies it.
     */
    private ListenerList mListenerList = new ListenerList();

    /**
     * Dial-out status listeners, kept apart from the meeting listeners and read only by
     * sinkCallOutStatusChanged.
     */
    private ListenerList mCallOutListenerList = new ListenerList();

    /**
     * Created on the first getInviteRoomSystemHelper call and reused after that.
     */
    private InviteRoomSystemHelper mInviteRoomSystemHelper;

    /**
     * Registers this object with the PTUI singleton for five callback kinds, so call-status,
     * conference-failure, join-readiness, call-out and call-me events reach it as soon as it is
     * built.
     */
    public VMeetingServiceImpl(VideoSDK zoomSdk) {
        mZoomSdk = zoomSdk;
        PTUI.getInstance().addPTUIListener(this);
        PTUI.getInstance().addConfFailListener(this);
        PTUI.getInstance().addJoinConfMeetingStatusListener(this);
        PTUI.getInstance().addInviteByCallOutListener(this);
        PTUI.getInstance().addCallMeListener(this);
    }

    @Override
    public void addListener(VMeetingServiceListener listener) {
        mListenerList.add(listener);
    }

    @Override
    public void removeListener(VMeetingServiceListener listener) {
        mListenerList.remove(listener);
    }

    @Override
    public void addDialOutListener(DialOutStatusListener listener) {
        mCallOutListenerList.add(listener);
    }

    @Override
    public void removeDialOutListener(DialOutStatusListener listener) {
        mCallOutListenerList.remove(listener);
    }

    /**
     * Requests the meeting credentials from the server, then starts the meeting.
     *
     * @return 100：参数不全
     */
    private int index = 0;
    /**
     * Only meetingId is checked before the request: if it is empty, startOnFailed is called and
     * 100 is returned without any network call. Otherwise the request is sent and
     * MEETING_ERROR_SUCCESS is returned at once, and the real outcome arrives later through
     * startOnSuccess or startOnFailed from the network callback.
     */
    @Override
    public int startMeeting(final Context context, String serverUrl, Map<String, String> params,
                            String meetingId, int userType, String displayName,
                            VMeetingOptions opts, StartMeetingCallback callback) {
        if (TextUtils.isEmpty(meetingId)) {
            callback.startOnFailed();
            return 100;
        }
        // The reply body is JSON and is handled in onResponse. Every failure after this point is
        // reported through the callback, never through the return value.
        VideoNetUtil.meetingStart(serverUrl, params, meetingId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any transport failure is reported only as startOnFailed, with no detail passed
                // on.
                callback.startOnFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is mapped to StartMeetingResponse. A code other than 200 takes the
                // else branch, which reports failure and shows the server's message.
                StartMeetingResponse resp = new Gson().fromJson(response, StartMeetingResponse.class);
                if (resp.getCode() == 200){
                    StartMeetingResponse.ResBean bean = resp.getRes();
                    // The server's source_id, source_token and source_pmi become the user id,
                    // start token and meeting number. If any of them is empty, the start fails
                    // before local meeting state is checked.
                    String userId = bean.getSource_id();
                    String zoomToken = bean.getSource_token();
                    String meetingNo = bean.getSource_pmi();
                    if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(zoomToken) || TextUtils.isEmpty(meetingNo)){
                        callback.startOnFailed();
                        return;
                    }
                    // Status is checked when the reply arrives rather than before the request, so
                    // a meeting that began during the round trip still blocks this start.
                    if (getMeetingStatus() != VMeetingStatus.MEETING_STATUS_IDLE) {
                        Log.e(TAG, "startMeeting: Already has a meeting in progress or is starting.");
                        callback.startOnFailed();
                        return;
                    }

                    // context and displayName are captured by the callback and are first checked
                    // here, after the network call has already been made.
                    if (context == null
                            || userId == null || userId.length() == 0
                            || zoomToken == null || zoomToken.length() == 0
                            || displayName == null || displayName.length() == 0) {
                        Log.e(TAG, "startMeeting: context, userId, zoomToken, meetingNo and displayName cannot be null or empty");
                        callback.startOnFailed();
                        return;
                    }

                    // Unlike startInstantMeeting, this path also accepts USER_TYPE_SSO.
                    if (userType != USER_TYPE_API_USER
                            && userType != USER_TYPE_VIDEO
                            && userType != USER_TYPE_SSO) {
                        Log.e(TAG, "startMeeting: invalid userType: " + userType);
                        callback.startOnFailed();
                        return;
                    }

                    StringBuilder sUri = new StringBuilder("");
                    sUri.append(getVideoScheme(context) + "://");
                    sUri.append(mZoomSdk.getDomain());
                    sUri.append("/start?");

                    sUri.append("stype=");
                    sUri.append(userType);
                    sUri.append("&sid=");
                    sUri.append(userId);
                    sUri.append("&uid=");
                    sUri.append(userId);
                    sUri.append("&token=");
                    sUri.append(zoomToken);
                    sUri.append("&uname=");
                    try {
                        sUri.append(URLEncoder.encode(displayName, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "startMeeting: URL encode displayName failed", e);
                        callback.startOnFailed();
                        return;
                    }
                    // With a meeting number, confno targets that meeting and the options must suit
                    // starting an existing meeting. Without one, the instant-meeting rule applies.
                    if (meetingNo != null && meetingNo.length() > 0) {
                        sUri.append("&confno=");
                        sUri.append(meetingNo);
                        if (opts != null) {
                            // Options must be either an instance of the start-specific subtype or
                            // exactly VMeetingOptions. The check compares class names, so any
                            // other subclass of VMeetingOptions makes the callback report failure.
                            if (!(opts instanceof VStartMeetingOptions)
                                    && !VMeetingOptions.class.getName().equals(opts.getClass().getName())) {
                                Log.e(TAG, "To start an existed meeting, meeting options should be an instance of MeetingOptions or StartMeetingOptions.");
                                callback.startOnFailed();
                                return;
                            }
                        }
                    } else {
                        if (opts != null) {
                            if (!(opts instanceof VInstantMeetingOptions)
                                    && !VMeetingOptions.class.getName().equals(opts.getClass().getName())) {
                                Log.e(TAG, "To start an instant meeting, meeting options should be an instance of MeetingOptions or InstantMeetingOptions.");
                                callback.startOnFailed();
                                return;
                            }
                        }
                    }

                    // Options go last so that every pair they add follows the base query and
                    // begins with '&'.
                    appendOptions(opts, sUri);

                    // The URI carries the start token, so it is not logged
                    Log.i(TAG, "startMeeting: launching meeting URI");
                    Uri uri;
                    // A parse failure is turned into startOnFailed instead of an exception
                    // escaping the network callback.
                    try {
                        uri = Uri.parse(sUri.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "startMeeting: Parse URL failed", e);
                        callback.startOnFailed();
                        return;
                    }

                    // The URI is delivered as ACTION_VIEW data, as if a browsable link had been
                    // opened. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity
                    // context.
                    Intent intent = new Intent(context, JoinByURLActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    context.startActivity(intent);
                    // Success here only means the activity was asked to start; connection progress
                    // comes later through the PTUI events handled below.
                    callback.startOnSuccess();
                }else {
                    // For a non-200 code, the failure callback runs first and the server's msg is
                    // then shown as a short toast.
                    callback.startOnFailed();
                    Toast.makeText(context,resp.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        return VMeetingError.MEETING_ERROR_SUCCESS;
    }

    /**
     * Synchronous counterpart of startMeeting: the caller supplies the credentials directly and
     * gets a VMeetingError code instead of a callback. A non-idle meeting gives
     * MEETING_ERROR_INVALID_STATUS, missing arguments give MEETING_ERROR_INVALID_ARGUMENTS, and
     * encoding or parse failures give MEETING_ERROR_UNKNOWN.
     */
    @Override
    public int startInstantMeeting(Context context, String userId, String zoomToken, String meetingNo, int userType, VMeetingOptions opts, String displayName) {
        if (getMeetingStatus() != VMeetingStatus.MEETING_STATUS_IDLE) {
            Log.e(TAG, "startMeeting: Already has a meeting in progress or is starting.");
            return VMeetingError.MEETING_ERROR_INVALID_STATUS;
        }

        if (context == null
                || userId == null || userId.length() == 0
                || zoomToken == null || zoomToken.length() == 0
                || displayName == null || displayName.length() == 0){
            Log.e(TAG, "startMeeting: context, userId, zoomToken, meetingNo and displayName cannot be null or empty");
            return VMeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }


        // Only USER_TYPE_API_USER and USER_TYPE_VIDEO are accepted here; USER_TYPE_SSO is
        // rejected.
        if (userType != USER_TYPE_API_USER
                && userType != USER_TYPE_VIDEO) {
            Log.e(TAG, "startMeeting: invalid userType: " + userType);
            return VMeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }

        StringBuilder sUri = new StringBuilder("");
        sUri.append(getVideoScheme(context) + "://");
        sUri.append(mZoomSdk.getDomain());
        sUri.append("/start?");

        sUri.append("stype=");
        sUri.append(userType);
        sUri.append("&sid=");
        sUri.append(userId);
        sUri.append("&uid=");
        sUri.append(userId);
        sUri.append("&token=");
        sUri.append(zoomToken);
        sUri.append("&uname=");
        try {
            sUri.append(URLEncoder.encode(displayName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "startMeeting: URL encode displayName failed", e);
            return VMeetingError.MEETING_ERROR_UNKNOWN;
        }
        // A null or empty meetingNo leaves out confno, so the URI starts a new instant meeting and
        // the options must be VInstantMeetingOptions or exactly VMeetingOptions.
        if (meetingNo != null && meetingNo.length() > 0) {
            sUri.append("&confno=");
            sUri.append(meetingNo);
            if (opts != null) {
                // On this path a mismatched options type throws RuntimeException to the caller
                // instead of returning an error code.
                if (!(opts instanceof VStartMeetingOptions)
                        && !VMeetingOptions.class.getName().equals(opts.getClass().getName())) {
                    throw new RuntimeException("To start an existed meeting, meeting options should be an instance of MeetingOptions or StartMeetingOptions.");
                }
            }
        } else {
            if (opts != null) {
                if (!(opts instanceof VInstantMeetingOptions)
                        && !VMeetingOptions.class.getName().equals(opts.getClass().getName())) {
                    throw new RuntimeException("To start an instant meeting, meeting options should be an instance of MeetingOptions or InstantMeetingOptions.");
                }
            }
        }

        appendOptions(opts, sUri);

        // The URI carries the start token, so it is not logged
        Log.i(TAG, "startMeeting: launching meeting URI");
        Uri uri;
        try {
            uri = Uri.parse(sUri.toString());
        } catch (Exception e) {
            Log.e(TAG, "startMeeting: Parse URL failed", e);
            return VMeetingError.MEETING_ERROR_UNKNOWN;
        }

        Intent intent = new Intent(context, JoinByURLActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        // The return value only confirms the activity launch; meeting events follow through the
        // registered listeners.
        context.startActivity(intent);

        return VMeetingError.MEETING_ERROR_SUCCESS;
    }

    /**
     * Asks the server through VideoNetUtil.attendMeeting which meeting to join, then joins the
     * number it returns. The method itself always returns MEETING_ERROR_SUCCESS; the outcome is
     * reported only through joinOnSuccess or joinOnFailed.
     */
    public int joinMeeting(Context context, String serverUrl, String key, String secret, String datatype,
                           String uid, String uuid, String type, String password, String meetingnum, final String displayName,
                           VMeetingOptions opts, final JoinMeetingCallback callback){
        // meetingnum is passed before password, the reverse of their order in this method's
        // parameters.
        VideoNetUtil.attendMeeting(serverUrl, key, secret, datatype, uid, uuid, type,
                meetingnum, password, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
               // Transport errors become joinOnFailed with no further detail.
               callback.joinOnFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                AttendMeetingResponse resp = new Gson().fromJson(response, AttendMeetingResponse.class);
                if (resp.getCode() == 200){
                    // The number that is joined comes from the reply's res field, not from the
                    // meetingnum argument.
                    String meetingNo = resp.getRes();
                    if (getMeetingStatus() != VMeetingStatus.MEETING_STATUS_IDLE) {
                        Log.e(TAG, "joinMeeting: Already has a meeting in progress or is starting.");
                        callback.joinOnFailed();
                        return;
                    }

                    // Null checks on context and displayName happen only after the request has
                    // returned.
                    if (context == null
                            || meetingNo == null || meetingNo.length() == 0
                            || displayName == null || displayName.length() == 0) {
                        Log.e(TAG, "joinMeeting: context, meetingNo and displayName cannot be null or empty");
                        callback.joinOnFailed();
                        return;
                    }
                    StringBuilder sUri = new StringBuilder("");
                    sUri.append(getVideoScheme(context) + "://");
                    sUri.append(mZoomSdk.getDomain());
                    sUri.append("/join?");
                    sUri.append("confno=");
                    sUri.append(meetingNo);
                    sUri.append("&uname=");
                    try {
                        sUri.append(URLEncoder.encode(displayName, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "joinMeeting: URL encode displayName failed", e);
                        callback.joinOnFailed();
                        return;
                    }

                    // The password is added only when non-empty, and it is URL-encoded like the
                    // name.
                    if (!StringUtil.isEmptyOrNull(password)) {
                        sUri.append("&pwd=");
                        try {
                            sUri.append(URLEncoder.encode(password, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, "joinMeeting: URL encode displayName failed", e);
                            callback.joinOnFailed();
                            return;
                        }
                    }

                    if (opts != null) {
                        // Options must be an instance of the join-specific subtype or exactly
                        // VMeetingOptions. Any other subclass makes the callback report failure.
                        if (!(opts instanceof VJoinMeetingOptions)
                                && !VMeetingOptions.class.getName().equals(opts.getClass().getName())) {
                            callback.joinOnFailed();
                            Log.e(TAG, "To join an meeting, meeting options should be an instance of MeetingOptions or JoinMeetingOptions.");
                            return;
                        }
                    }

                    // Shared option encoding, run after the base pairs so its '&'-prefixed pairs
                    // attach correctly.
                    appendOptions(opts, sUri);

                    // The URI may carry the meeting password, so it is not logged
                    Log.i(TAG, "joinMeeting: launching meeting URI");
                    Uri uri;
                    try {
                        uri = Uri.parse(sUri.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "joinMeeting: Parse URL failed", e);
                        callback.joinOnFailed();
                        return;
                    }

                    // Same launch as in startMeeting; joinOnSuccess only confirms that the
                    // activity was started.
                    Intent intent = new Intent(context, JoinByURLActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    context.startActivity(intent);
                    callback.joinOnSuccess();
                }
                else {
                    // A non-200 code shows the server's msg before reporting failure.
                    Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    callback.joinOnFailed();
                }
            }
        });
        return VMeetingError.MEETING_ERROR_SUCCESS;
    }

    /**
     * Synchronous join by meeting number or vanity id, with no server lookup. It returns
     * INVALID_STATUS when the meeting state is not idle, INVALID_ARGUMENTS for a missing context,
     * id or name, and UNKNOWN for encoding or parse failures.
     */
    @Override
    public int joinInstantMeeting(Context context, String meetingNoOrVanityId, final String displayName, String password, VMeetingOptions opts){
        if (getMeetingStatus() != VMeetingStatus.MEETING_STATUS_IDLE) {
            Log.e(TAG, "joinMeeting: Already has a meeting in progress or is starting.");
            return VMeetingError.MEETING_ERROR_INVALID_STATUS;
        }

        if (context == null
                || meetingNoOrVanityId == null || meetingNoOrVanityId.length() == 0
                || displayName == null || displayName.length() == 0) {
            Log.e(TAG, "joinMeeting: context, meetingNo and displayName cannot be null or empty");
            return VMeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }

        StringBuilder sUri = new StringBuilder("");
        sUri.append(getVideoScheme(context) + "://");
        sUri.append(mZoomSdk.getDomain());
        sUri.append("/join?");
        sUri.append("confno=");
        // The id goes into the query as given, without URL encoding, unlike the name and password.
        sUri.append(meetingNoOrVanityId);
        sUri.append("&uname=");
        try {
            sUri.append(URLEncoder.encode(displayName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "joinMeeting: URL encode displayName failed", e);
            return VMeetingError.MEETING_ERROR_UNKNOWN;
        }

        if (!StringUtil.isEmptyOrNull(password)) {
            sUri.append("&pwd=");
            try {
                sUri.append(URLEncoder.encode(password, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "joinMeeting: URL encode displayName failed", e);
                return VMeetingError.MEETING_ERROR_UNKNOWN;
            }
        }

        if (opts != null) {
            // A wrong options type throws RuntimeException rather than returning an error code.
            if (!(opts instanceof VJoinMeetingOptions)
                    && !VMeetingOptions.class.getName().equals(opts.getClass().getName())) {
                throw new RuntimeException("To join an meeting, meeting options should be an instance of MeetingOptions or JoinMeetingOptions.");
            }
        }

        appendOptions(opts, sUri);

        // The URI may carry the meeting password, so it is not logged
        Log.i(TAG, "joinMeeting: launching meeting URI");
        Uri uri;
        try {
            uri = Uri.parse(sUri.toString());
        } catch (Exception e) {
            Log.e(TAG, "joinMeeting: Parse URL failed", e);
            return VMeetingError.MEETING_ERROR_UNKNOWN;
        }

        Intent intent = new Intent(context, JoinByURLActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        context.startActivity(intent);

        return VMeetingError.MEETING_ERROR_SUCCESS;
    }

    /**
     * Picks its source by which process the application reports, defaulting to IDLE. In the PT
     * app, call status 1 maps to CONNECTING, 2 to INPROGRESS, and anything else stays IDLE. If
     * neither process is reported, the result is UNKNOWN.
     */
    @Override
    public int getMeetingStatus() {
        int status = VMeetingStatus.MEETING_STATUS_IDLE;
        if (VideoBoxApplication.getInstance().isPTApp()) {
            PTApp ptApp = PTApp.getInstance();
            int callStatus = ptApp.getCallStatus();
            switch (callStatus) {
                case 1:
                    status = VMeetingStatus.MEETING_STATUS_CONNECTING;
                    break;
                case 2:
                    status = VMeetingStatus.MEETING_STATUS_INPROGRESS;
                    break;
                default:
                    break;
            }
        } else if (VideoBoxApplication.getInstance().isConfApp()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            int confStatus = confMgr.getConfStatus();
            // In the conf app, 0 stays IDLE, 12, 13 and 14 map to INPROGRESS, and every other
            // value counts as CONNECTING; for example, confStatus 5 reads as CONNECTING.
            switch (confStatus) {
                case 0:
                    break;
                case 12:
                case 13:
                case 14:
                    status = VMeetingStatus.MEETING_STATUS_INPROGRESS;
                    break;
                default:
                    status = VMeetingStatus.MEETING_STATUS_CONNECTING;
                    break;
            }
        } else {
            status = VMeetingStatus.MEETING_STATUS_UNKNOWN;
        }

        return status;
    }

    /**
     * In the PT app the request goes to IConfService, and any exception from it is logged and
     * dropped. Outside both processes nothing happens.
     */
    @Override
    public void leaveCurrentMeeting(boolean end) {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        if (app.isPTApp()) {
            IConfService confService = app.getConfService();
            if (confService != null) {
                try {
                    confService.leaveCurrentMeeting(end);
                } catch (Exception e) {
                    Log.e(TAG, "leaveCurrentMeeting exception", e);
                }
            }
        } else if (app.isConfApp()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfStatus cmmConfStatus = confMgr.getConfStatusObj();
            // The conference is ended only when end is true and the local user is host. A missing
            // status object, end false or a non-host user all lead to leaving instead.
            if (cmmConfStatus != null && end && cmmConfStatus.isHost()) {
                confMgr.endConference();
            } else {
                confMgr.leaveConference();
            }
        }
    }

    /**
     * In the conf app, pausing only pauses audio through ConfUI; in the PT app the call is passed
     * to IConfService.
     */
    @Override
    public void pauseCurrentMeeting() {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        if (app.isPTApp()) {
            IConfService confService = app.getConfService();
            if (confService != null) {
                try {
                    confService.pauseCurrentMeeting();
                } catch (Exception e) {
                    Log.e(TAG, "pauseCurrentMeeting exception", e);
                }
            }
        } else if (app.isConfApp()) {
            ConfUI confUI = ConfUI.getInstance();
            confUI.pauseAudio();
        }
    }

    /**
     * Mirror of pauseCurrentMeeting: resumes audio in the conf app or passes the call to
     * IConfService in the PT app.
     */
    @Override
    public void resumeCurrentMeeting() {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        if (app.isPTApp()) {
            IConfService confService = app.getConfService();
            if (confService != null) {
                try {
                    confService.resumeCurrentMeeting();
                } catch (Exception e) {
                    Log.e(TAG, "resumeCurrentMeeting exception", e);
                }
            }
        } else if (app.isConfApp()) {
            ConfUI confUI = ConfUI.getInstance();
            confUI.resumeAudio();
        }
    }

    /**
     * A null context falls back to the application object.
     */
    @Override
    public void returnToMeeting(Context context) {
        if (context == null) {
            context = VideoBoxApplication.getInstance();
        }

        Intent clickIntent = new Intent(context, IntegrationActivity.class);
        clickIntent.setAction(IntegrationActivity.ACTION_RETURN_TO_CONF);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(clickIntent);
    }

    /**
     * Returns the empty string outside both processes or when the conf context is missing; in the
     * PT app the value is whatever getActiveCallId returns.
     */
    @Override
    public String getCurrentRtcMeetingID() {
        VideoBoxApplication application = VideoBoxApplication.getInstance();

        String rtcMeetingId = "";
        if (application.isPTApp()) {
            PTApp ptApp = PTApp.getInstance();
            rtcMeetingId = ptApp.getActiveCallId();
        } else if (application.isConfApp()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfContext confContext = confMgr.getConfContext();
            if (confContext != null) {
                rtcMeetingId = confContext.getMeetingId();
            }
        }
        return rtcMeetingId;
    }

    /**
     * Returns 0 when no source is available, for example when the conf context is missing.
     */
    @Override
    public long getCurrentRtcMeetingNumber() {
        VideoBoxApplication application = VideoBoxApplication.getInstance();

        long rtcMeetingNumber = 0;
        if (application.isPTApp()) {
            PTApp ptApp = PTApp.getInstance();
            rtcMeetingNumber = ptApp.getActiveMeetingNo();
        } else if (application.isConfApp()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfContext confContext = confMgr.getConfContext();
            if (confContext != null) {
                rtcMeetingNumber = confContext.getConfNumber();
            }
        }
        return rtcMeetingNumber;
    }

    /**
     * Returns null when there is no active meeting item or conf context, or when neither process
     * is reported.
     */
    @Override
    public String getCurrentMeetingUrl() {
        VideoBoxApplication application = VideoBoxApplication.getInstance();

        if (application.isPTApp()) {
            PTApp ptApp = PTApp.getInstance();
            MeetingInfoProtos.MeetingInfoProto meetingInfoProto = ptApp.getActiveMeetingItem();
            if (meetingInfoProto != null) {
                return meetingInfoProto.getJoinMeetingUrl();
            }
        } else if (application.isConfApp()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfContext confContext = confMgr.getConfContext();
            if (confContext != null) {
                MeetingInfoProtos.MeetingInfoProto meetingInfoProto = confContext.getMeetingItem();
                if (meetingInfoProto != null) {
                    return meetingInfoProto.getJoinMeetingUrl();
                }
            }
        }
        return null;
    }

    /**
     * Falls back to false on a missing service, a missing status object, or an exception from
     * IConfService.
     */
    @Override
    public boolean isCurrentMeetingLocked() {
        boolean isLocked = false;
        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (application.isPTApp()) {
            IConfService confService = application.getConfService();
            if (confService != null) {
                try {
                    isLocked = confService.isCurrentMeetingLocked();
                } catch (Exception e) {
                    Log.e(TAG, "isCurrentMeetingLocked exception", e);
                }
            }
        } else if (application.isConfApp()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfStatus status = confMgr.getConfStatusObj();
            if (status != null) {
                isLocked = status.isConfLocked();
            }
        }
        return isLocked;
    }

    /**
     * In the conf app, host status comes from the local CmmUser; a missing user yields false.
     */
    @Override
    public boolean isCurrentMeetingHost() {
        boolean isHost = false;
        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (application.isPTApp()) {
            IConfService confService = application.getConfService();
            if (confService != null) {
                try {
                    isHost = confService.isCurrentMeetingHost();
                } catch (Exception e) {
                    Log.e(TAG, "isCurrentMeetingHost exception", e);
                }
            }
        } else if (application.isConfApp()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmUser user = confMgr.getMyself();
            if (user != null) {
                isHost = user.isHost();
            }
        }
        return isHost;
    }

    /**
     * Returns false unless a meeting is in progress and no dial-out of either kind is already
     * running. callMe true calls the number through the conference side (IConfService or
     * CmmConfStatus); callMe false invites a callee with a display name through the PT side, which
     * the conf app reaches as IPTService.
     */
    @Override
    public boolean dialOutUser(String number, String name, boolean callMe) {
        boolean ret = false;

        // isDialOutInProgress checks both channels, so an active call-me also blocks a new invite
        // and the other way round.
        if (getMeetingStatus() != VMeetingStatus.MEETING_STATUS_INPROGRESS || isDialOutInProgress()) {
            return false;
        }

        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (callMe) {
            if (application.isPTApp()) {
                IConfService confService = application.getConfService();
                if (confService != null) {
                    try {
                        ret = confService.startCallOut(number);
                    } catch (Exception e) {
                        Log.e(TAG, "callOutUser exception", e);
                    }
                }
            } else if (application.isConfApp()) {
                ConfMgr confMgr = ConfMgr.getInstance();
                CmmConfStatus status = confMgr.getConfStatusObj();
                if (status != null) {
                    ret = status.startCallOut(number);
                }
            }
        } else {
            if (application.isPTApp()) {
                PTApp ptApp = PTApp.getInstance();
                ret = ptApp.inviteCallOutUser(number, name);
            } else if (application.isConfApp()) {
                IPTService pt = application.getPTService();
                if (pt != null) {
                    try {
                        ret = pt.inviteCallOutUser(number, name);
                    } catch (Exception e) {
                        Log.e(TAG, "callOutUser exception", e);
                    }
                }
            }
        }

        // The result is whatever the chosen backend returned, or false on a missing backend or an
        // exception.
        return ret;
    }

    /**
     * Runs only while a meeting is in progress and some dial-out is running. callMe picks the same
     * two channels as dialOutUser: hang up the call-me call, or cancel the invited call-out.
     */
    @Override
    public boolean cancelDialOut(boolean callMe) {
        boolean ret = false;

        if (getMeetingStatus() != VMeetingStatus.MEETING_STATUS_INPROGRESS || !isDialOutInProgress()) {
            return false;
        }

        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (callMe) {
            if (application.isPTApp()) {
                IConfService confService = application.getConfService();
                if (confService != null) {
                    try {
                        ret = confService.hangUpCallOut();
                    } catch (Exception e) {
                        Log.e(TAG, "cancelCallOut exception", e);
                    }
                }
            } else if (application.isConfApp()) {
                ConfMgr confMgr = ConfMgr.getInstance();
                CmmConfStatus status = confMgr.getConfStatusObj();
                if (status != null) {
                    ret = status.hangUp();
                }
            }
        } else {
            if (application.isPTApp()) {
                PTApp ptApp = PTApp.getInstance();
                ret = ptApp.cancelCallOut();
            } else if (application.isConfApp()) {
                IPTService pt = application.getPTService();
                if (pt != null) {
                    try {
                        ret = pt.cancelCallOut();
                    } catch (Exception e) {
                        Log.e(TAG, "cancelCallOut exception", e);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * A channel counts as busy only when it reports in progress and its status is non-zero, and
     * either busy channel makes the result true. For example, call-me in progress with status 0
     * and call-out idle gives false.
     */
    @Override
    public boolean isDialOutInProgress() {
        return (isDialOutInProgress(true) && getCallOutStatus(true) != 0)
                || (isDialOutInProgress(false) && getCallOutStatus(false) != 0);
    }

    /**
     * Reads the in-progress flag of one channel: callMe true asks the conference side, false asks
     * the PT side. A missing backend or an exception leaves false.
     */
    private boolean isDialOutInProgress(boolean callMe) {
        boolean inProgress = false;

        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (callMe) {
            if (application.isPTApp()) {
                IConfService confService = application.getConfService();
                if (confService != null) {
                    try {
                        inProgress = confService.isCallOutInProgress();
                    } catch (Exception e) {
                        Log.e(TAG, "isDialOutInProgress exception", e);
                    }
                }
            } else if (application.isConfApp()) {
                ConfMgr confMgr = ConfMgr.getInstance();
                CmmConfStatus status = confMgr.getConfStatusObj();
                if (status != null) {
                    inProgress = status.isCallOutInProgress();
                }
            }
        } else {
            if (application.isPTApp()) {
                PTApp ptApp = PTApp.getInstance();
                // The PT app query is made with a null argument.
                inProgress = ptApp.isCallOutInProgress(null);
            } else if (application.isConfApp()) {
                IPTService pt = application.getPTService();
                if (pt != null) {
                    try {
                        inProgress = pt.isCallOutInProgress();
                    } catch (Exception e) {
                        Log.e(TAG, "isDialOutInProgress exception", e);
                    }
                }
            }
        }

        return inProgress;
    }

    /**
     * Returns the raw status of one channel, or 0 when the backend is missing or throws;
     * isDialOutInProgress treats 0 as no active dial-out.
     */
    private int getCallOutStatus(boolean callMe) {
        int status = 0;

        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (callMe) {
            if (application.isPTApp()) {
                IConfService confService = application.getConfService();
                if (confService != null) {
                    try {
                        status = confService.getCallMeStatus();
                    } catch (Exception e) {
                        Log.e(TAG, "getCallOutStatus exception", e);
                    }
                }
            } else if (application.isConfApp()) {
                ConfMgr confMgr = ConfMgr.getInstance();
                CmmConfStatus confStatus = confMgr.getConfStatusObj();
                if (confStatus != null) {
                    status = confStatus.getCallMeStatus();
                }
            }
        } else {
            if (application.isPTApp()) {
                PTApp ptApp = PTApp.getInstance();
                status = ptApp.getCallOutStatus();
            } else if (application.isConfApp()) {
                IPTService pt = application.getPTService();
                if (pt != null) {
                    try {
                        status = pt.getCallOutStatus();
                    } catch (Exception e) {
                        Log.e(TAG, "getCallOutStatus exception", e);
                    }
                }
            }
        }

        return status;
    }

    /**
     * Answers only while a meeting is in progress. In the PT app the answer comes from
     * IConfService.
     */
    @Override
    public boolean isDialoutSupported() {
        boolean ret = false;

        if (getMeetingStatus() != VMeetingStatus.MEETING_STATUS_INPROGRESS) {
            return ret;
        }

        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (application.isPTApp()) {
            IConfService confService = application.getConfService();
            if (confService != null) {
                try {
                    ret = confService.isCallOutSupported();
                } catch (Exception e) {
                    Log.e(TAG, "isDialoutSupported exception", e);
                }
            }
        } else if (application.isConfApp()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfContext confContext = confMgr.getConfContext();
            if (confContext != null) {
                MeetingInfoProtos.MeetingInfoProto meetingInfo = confContext.getMeetingItem();
                if (meetingInfo != null) {
                    int caloutType = meetingInfo.getSupportCallOutType();
                    // Support needs a non-zero call-out type in the meeting item and telephony not
                    // turned off.
                    if (caloutType != 0 && !meetingInfo.getTelephonyOff()) {
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Outside an in-progress meeting the answer is false; in the conf app it is the meeting item's
     * getIsH323Enabled flag.
     */
    @Override
    public boolean isInviteRoomSystemSupported() {
        boolean ret = false;

        if (getMeetingStatus() != VMeetingStatus.MEETING_STATUS_INPROGRESS) {
            return ret;
        }

        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (application.isPTApp()) {
            IConfService confService = application.getConfService();
            if (confService != null) {
                try {
                    ret = confService.isInviteRoomSystemSupported();
                } catch (Exception e) {
                    Log.e(TAG, "isInviteRoomSystemSupported exception", e);
                }
            }
        } else if (application.isConfApp()) {
            ConfMgr confMgr = ConfMgr.getInstance();
            CmmConfContext confContext = confMgr.getConfContext();
            if (confContext != null) {
                MeetingInfoProtos.MeetingInfoProto info = confContext.getMeetingItem();
                if (info != null) {
                    ret = info.getIsH323Enabled();
                }
            }
        }

        return ret;
    }


    /**
     * Only PT_EVENT_CALL_STATUS_CHANGED is handled; its handle carries the new call status,
     * narrowed to int.
     */
    @Override
    public void onPTAppEvent(int eventId, long handle) {
        switch (eventId) {
            // call status changed
            case PTUI.PT_EVENT_CALL_STATUS_CHANGED:
                handleOnCallStatusChanged((int) handle);
                break;
            default:
                break;
        }
    }

    /**
     * Required by IPTUIListener; network changes are not acted on here.
     */
    @Override
    public void onDataNetworkStatusChanged(boolean on) {
    }

    /**
     * Uses the same numbers as getMeetingStatus in the PT app. 1 notifies MEETING_CONNECTING, 2
     * notifies MEETING_CONNECTED, and any other value notifies MEETING_DISCONNECTED, each with a
     * success error code.
     */
    private void handleOnCallStatusChanged(int callStatus) {
        switch (callStatus) {
            case 1:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECTING, VMeetingError.MEETING_ERROR_SUCCESS, 0);
                break;
            case 2:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECTED, VMeetingError.MEETING_ERROR_SUCCESS, 0);
                break;
            default:
                notifyMeetingEvent(VMeetingEvent.MEETING_DISCONNECTED, VMeetingError.MEETING_ERROR_SUCCESS, 0);
                break;
        }
    }

    /**
     * Turns a failure reason into MEETING_CONNECT_FAILED with a matching VMeetingError and passes
     * errorCode on as the internal code; reason 19, for example, reports MEETING_ERROR_LOCKED.
     * Reason 1 produces no event, and any reason not listed reports MEETING_ERROR_UNKNOWN.
     */
    @Override
    public void onConfFail(int reason, int errorCode) {
        switch (reason) {
            case 1:
                break;
            case 3:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_CLIENT_INCOMPATIBLE, errorCode);
                break;
            case 4:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_WEB_SERVICE_FAILED, errorCode);
                break;
            case 7:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_EXIT_WHEN_WAITING_HOST_START, errorCode);
                break;
            case 9:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_USER_FULL, errorCode);
                break;
            case 10:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_NETWORK_ERROR, errorCode);
                break;
            case 11:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_MMR_ERROR, errorCode);
                break;
            case 12:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_NO_MMR, errorCode);
                break;
            case 13:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_MEETING_OVER, errorCode);
                break;
            case 14:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_MEETING_NOT_EXIST, errorCode);
                break;
            case 16:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_RESTRICTED, errorCode);
                break;
            case 17:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_RESTRICTED_JBH, errorCode);
                break;
            case 18:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_SESSION_ERROR, errorCode);
                break;
            case 19:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_LOCKED, errorCode);
                break;
            case 20:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_REGISTER_WEBINAR_FULL, errorCode);
                break;
            case 21:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_DISALLOW_HOST_RESGISTER_WEBINAR, errorCode);
                break;
            case 22:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_DISALLOW_PANELIST_REGISTER_WEBINAR, errorCode);
                break;
            case 23:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_HOST_DENY_EMAIL_REGISTER_WEBINAR, errorCode);
                break;
            case 25:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_WEBINAR_ENFORCE_LOGIN, errorCode);
                break;
            default:
                notifyMeetingEvent(VMeetingEvent.MEETING_CONNECT_FAILED, VMeetingError.MEETING_ERROR_UNKNOWN, errorCode);
                break;
        }
    }

    /**
     * Walks the array returned by getAll; a null array means there is nobody to notify.
     */
    private void notifyMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners == null) {
            return;
        }
        for (IListener li : listeners) {
            MeetingServiceListener l = (MeetingServiceListener) li;
            l.onMeetingEvent(meetingEvent,errorCode,internalErrorCode);
        }
    }

    /**
     * Only a positive join check is passed on, as MEETING_READY_TO_JOIN; isNeedScreenName is not
     * used.
     */
    @Override
    public void onJoinConfMeetingStatus(boolean canJoin, boolean isNeedScreenName) {
        if (canJoin) {
            notifyMeetingEvent(VMeetingEvent.MEETING_READY_TO_JOIN, VMeetingError.MEETING_ERROR_SUCCESS, 0);
        }
    }

    /**
     * Call-out and call-me changes share one path, so dial-out listeners receive only the status
     * value and not which channel changed.
     */
    @Override
    public void onCallOutStatusChanged(int status) {
        sinkCallOutStatusChanged(status);
    }

    @Override
    public void onCallMeStatusChanged(int status) {
        sinkCallOutStatusChanged(status);

    }

    /**
     * Status 0 is dropped before any listener is reached, in line with isDialOutInProgress, which
     * treats 0 as no active dial-out.
     */
    private void sinkCallOutStatusChanged(int status) {
        if (0 == status) {
            return;
        }
        IListener[] listeners = mCallOutListenerList.getAll();
        if (listeners == null) {
            return;
        }
        for (IListener li : listeners) {
            DialOutStatusListener l = (DialOutStatusListener) li;
            l.onDialOutStatusChanged(status);
        }
    }

    /**
     * Adds one query pair for each enabled option; null options add nothing, not even zc. Text
     * options are URL-encoded and skipped when empty, and if encoding fails only the key is left
     * in the URI.
     */
    private void appendOptions(VMeetingOptions opts, StringBuilder sUri) {
        if (opts == null) {
            return;
        }

        // bKeepVoip is not changed in this method, so no_bottom_toolbar and no_disconnect_audio
        // each add keep_voip=1. With both set, the pair appears twice.
        boolean bKeepVoip = false;
        if (!StringUtil.isEmptyOrNull(opts.participant_id)) {
            sUri.append("&participantid=");
            try {
                sUri.append(URLEncoder.encode(opts.participant_id, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "URL encode participantid failed", e);
            }
        }
        if (!StringUtil.isEmptyOrNull(opts.custom_meeting_id)) {
            sUri.append("&custom_meeting_id=");
            try {
                sUri.append(URLEncoder.encode(opts.custom_meeting_id, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "URL encode custom_meeting_id failed", e);
            }
        }
        if (opts.no_driving_mode) {
            sUri.append("&no_driving_mode=1");
        }
        if (opts.no_invite) {
            sUri.append("&no_invite=1");
        }
        if (opts.no_meeting_end_message) {
            sUri.append("&no_meeting_end_message=1");
        }
        if (opts.no_meeting_error_message) {
            sUri.append("&no_meeting_error_message=1");
        }
        if (opts.no_titlebar) {
            sUri.append("&no_titlebar=1");
        }
        if (opts.no_bottom_toolbar) {
            sUri.append("&no_bottom_toolbar=1");
            if (!bKeepVoip) {
                sUri.append("&keep_voip=1");
            }
        }
        if (opts.no_dial_in_via_phone) {
            sUri.append("&no_dial_in_via_phone=1");
        }
        if (opts.no_dial_out_to_phone) {
            sUri.append("&no_dial_out_to_phone=1");
        }
        if (opts.no_disconnect_audio) {
            sUri.append("&no_disconnect_audio=1");
            if (!bKeepVoip) {
                sUri.append("&keep_voip=1");
            }
        }
        if (opts.no_share) {
            sUri.append("&no_share=1");
        }
        if (PTApp.getInstance().isSdkNeedWaterMark()) {
        }
        // These two pairs are added on every call in their string form, even when the values are
        // zero.
        sUri.append("&meeting_views_options=" + opts.meeting_views_options);
        sUri.append("&invite_options=" + opts.invite_options);

        // zc gathers media flags: no_video adds 16 and no_audio adds 8. A VJoinMeetingOptions with
        // both set gives zc=24; with neither set, zc=0.
        int zcOptions = 0;
        if (opts.no_video) {
            zcOptions |= ZC_OPTIONS_NO_VIDEO;
        }

        // Only the join and start subtypes carry no_audio, and only the join subtype can add its
        // webinar token as tk. Plain VMeetingOptions and the instant subtype contribute only
        // no_video.
        if (opts instanceof VJoinMeetingOptions) {
            VJoinMeetingOptions joinOpts = (VJoinMeetingOptions)opts;
            if (!StringUtil.isEmptyOrNull(joinOpts.webinar_token)) {
                sUri.append("&tk=");
                try {
                    sUri.append(URLEncoder.encode(joinOpts.webinar_token, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "URL encode webinar_token failed", e);
                }
            }
            if (joinOpts.no_audio) {
                zcOptions |= ZC_OPTIONS_NO_AUDIO;
            }
        } else if (opts instanceof VStartMeetingOptions) {
            VStartMeetingOptions startOpts = (VStartMeetingOptions)opts;
            if (startOpts.no_audio) {
                zcOptions |= ZC_OPTIONS_NO_AUDIO;
            }
        } else if (opts instanceof VInstantMeetingOptions) {
        }

        sUri.append("&zc=" + zcOptions);
    }

    /**
     * Reads the scheme from the app's string resource and falls back to a built-in literal when
     * that resource is empty, so every launch URI has a scheme.
     */
    private String getVideoScheme(Context context) {
        String scheme = context.getString(us.zoom.videomeetings.R.string.zm_zoom_scheme);
        if (StringUtil.isEmptyOrNull(scheme)) {
            scheme = "zoomus";
        }

        return scheme;
    }


    /**
     * The first call builds the helper and later calls return the same instance.
     */
    @Override
    public InviteRoomSystemHelper getInviteRoomSystemHelper(){
        if (mInviteRoomSystemHelper == null){
            mInviteRoomSystemHelper = new InviteRoomSystemHelper();
        }
        return mInviteRoomSystemHelper;

    }

    /**
     * In the conf app the request goes to ConfUI; in the PT app it goes to IConfService, with
     * exceptions logged. Returns false in any other process or on failure.
     */
    @Override
    public boolean tryRetrieveMicrophone() {
        boolean ret = false;

        VideoBoxApplication application = VideoBoxApplication.getInstance();
        if (application.isPTApp()) {
            IConfService confService = application.getConfService();
            if (confService != null) {
                try {
                    ret = confService.tryRetrieveMicrophone();
                } catch (Exception e) {
                    Log.e(TAG, "tryRetrieveMicrophone exception", e);
                }
            }
        } else if (application.isConfApp()) {
            ConfUI confUI = ConfUI.getInstance();
            ret = confUI.tryRetrieveMicrophone();
        }

        return ret;
    }
}
