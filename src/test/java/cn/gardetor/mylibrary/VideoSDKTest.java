/*
 * Robolectric tests for VideoSDK and its VMeetingService. Each test initializes the shared
 * singleton, makes start or join calls, and checks the URI handed to JoinByURLActivity, the events
 * the service reports and the host activity's views. Each started intent is read back with
 * getNextStartedActivity, and host() builds the activity from that intent. The listener records
 * events as event/error strings. Because the SDK is a singleton shared across tests, tearDown
 * leaves any meeting, so an open meeting from one test cannot make the next test's start or join
 * return 101.
 */
package cn.gardetor.mylibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zipow.videobox.IntegrationActivity;
import com.zipow.videobox.JoinByURLActivity;
import com.zipow.videobox.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import us.zoom.sdk.ZoomSDK;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class VideoSDKTest {
    private static final String OPTS = "&no_driving_mode=1&meeting_views_options=0&invite_options=0&zc=0";
    private final Application app = RuntimeEnvironment.getApplication();
    private final VideoSDK sdk = VideoSDK.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * Records each meeting event as "event/error"; a successful join, for example, adds 1/0 and
     * then 2/0.
     */
    private final VMeetingServiceListener listener = (event, error, internal) -> events.add(event + "/" + error);
    private VMeetingService service;

    /**
     * Runs the tasks queued on the main looper; anything the SDK posts there shows up only after
     * this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VMeetingService init() {
        // Starts at -1 so a callback that never runs fails the check for 0.
        int[] result = {-1};
        sdk.initialize(app, "key", "secret", "meeting.local", (error, internal) -> result[0] = error);
        assertTrue(sdk.isInitialized());
        idle();
        assertEquals(0, result[0]);
        service = sdk.getVMeetingService();
        service.addListener(listener);
        return service;
    }

    /**
     * Sets the two options that OPTS expects as 1 and 0; the other two OPTS values come from the
     * options' defaults.
     */
    private static <T extends VMeetingOptions> T opts(T o) {
        o.no_driving_mode = true;
        o.invite_options = 0;
        return o;
    }

    /** The URI the meeting host was started with. */
    private Intent started() {
        // Each call takes the next queued start, so two calls check two separate starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JoinByURLActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private JoinByURLActivity host() {
        // setup takes the activity through create, start and resume; the idle call then delivers
        // the events it posted.
        JoinByURLActivity host = Robolectric.buildActivity(JoinByURLActivity.class, started()).setup().get();
        idle();
        return host;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        // service stays null when a test never called init.
        if (service != null) {
            service.leaveCurrentMeeting(false);
            idle();
            service.removeListener(listener);
        }
    }

    @Test
    public void initialize() throws Exception {
        // Clears the flag by reflection so the SDK behaves as not yet initialized, even if an
        // earlier test ran init.
        Field initialized = ZoomSDK.class.getDeclaredField("mInitialized"); // as in a fresh process
        initialized.setAccessible(true);
        initialized.setBoolean(ZoomSDK.getInstance(), false);
        assertNull(sdk.getVMeetingService());
        assertSame(init(), sdk.getVMeetingService());
    }

    @Test
    public void startInstantMeeting() {
        // The type 99 goes out as stype, the user id as both sid and uid, and the space in the
        // name is encoded as +.
        assertEquals(0, init().startInstantMeeting(app, "u1", "t1", "8301926475", 99, opts(new VStartMeetingOptions()), "Ann Lee"));
        assertEquals("zoomus://meeting.local/start?stype=99&sid=u1&uid=u1&token=t1&uname=Ann+Lee&confno=8301926475" + OPTS,
                started().getDataString());
    }

    @Test
    public void joinInstantMeeting() {
        assertEquals(0, init().joinInstantMeeting(app, "8301926475", "Ann Lee", "", opts(new VJoinMeetingOptions())));
        assertEquals("zoomus://meeting.local/join?confno=8301926475&uname=Ann+Lee" + OPTS, started().getDataString());
    }

    @Test
    public void meetingEvents() {
        init().joinInstantMeeting(app, "8301926475", "Ann Lee", "", opts(new VJoinMeetingOptions()));
        JoinByURLActivity host = host();
        // Joining and building the host report event 1 and then event 2, each with error 0, and
        // leave the status at 2.
        assertEquals("[1/0, 2/0]", events.toString());
        assertEquals(2, service.getMeetingStatus());
        assertEquals("加入会议", text(host, R.id.zm_txt_title));
        assertEquals("会议号：8301926475\n名称：Ann Lee", text(host, R.id.zm_txt_meeting));
        // The host's leave button adds 0/0, sets the status to 0 and finishes the host.
        host.findViewById(R.id.zm_btn_leave).performClick();
        idle();
        assertEquals("[1/0, 2/0, 0/0]", events.toString());
        assertEquals(0, service.getMeetingStatus());
        assertTrue(host.isFinishing());
    }

    @Test
    public void inMeetingControls() {
        init().startInstantMeeting(app, "u1", "t1", "8301926475", 99, opts(new VStartMeetingOptions()), "Ann");
        JoinByURLActivity host = host();
        assertTrue(service.isCurrentMeetingHost());
        assertFalse(service.isCurrentMeetingLocked());
        assertEquals(8301926475L, service.getCurrentRtcMeetingNumber());
        assertFalse(service.getCurrentRtcMeetingID().isEmpty());
        // The meeting URL is a bare join URI carrying only confno, without a name or the OPTS
        // values.
        assertEquals("zoomus://meeting.local/join?confno=8301926475", service.getCurrentMeetingUrl());
        service.pauseCurrentMeeting();
        assertEquals("会议已暂停", text(host, R.id.zm_txt_state));
        service.resumeCurrentMeeting();
        assertEquals("会议中", text(host, R.id.zm_txt_state));

        // Even with a null argument, this starts an IntegrationActivity with the return action,
        // and that activity in turn starts JoinByURLActivity.
        service.returnToMeeting(null);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(IntegrationActivity.ACTION_RETURN_TO_CONF, back.getAction());
        Activity integration = Robolectric.buildActivity(IntegrationActivity.class, back).create().get();
        assertEquals(JoinByURLActivity.class.getName(), shadowOf(integration).getNextStartedActivity().getComponent().getClassName());

        List<Integer> dialOut = new ArrayList<>();
        service.addDialOutListener(dialOut::add);
        assertTrue(service.isDialoutSupported());
        // For both callMe values, the first dial-out starts, a second one is refused while it
        // runs, and cancel ends it. Each started dial-out reports 1 to the listener once the
        // looper idles, which gives two entries.
        for (boolean callMe : new boolean[] {false, true}) {
            assertTrue(service.dialOutUser("10086", "Bob", callMe));
            assertTrue(service.isDialOutInProgress());
            assertFalse(service.dialOutUser("10087", "Eve", callMe));
            assertTrue(service.cancelDialOut(callMe));
            assertFalse(service.isDialOutInProgress());
        }
        idle();
        assertEquals("[1, 1]", dialOut.toString());
        assertTrue(service.isInviteRoomSystemSupported());
        assertNotNull(service.getInviteRoomSystemHelper());
        // The helper is created once and then reused.
        assertSame(service.getInviteRoomSystemHelper(), service.getInviteRoomSystemHelper());
        assertTrue(service.tryRetrieveMicrophone());

        // Leaving with true also finishes the host and adds the same 0/0 event as the button;
        // room-system invites are no longer supported once out of the meeting.
        service.leaveCurrentMeeting(true);
        idle();
        assertTrue(host.isFinishing());
        assertEquals("[1/0, 2/0, 0/0]", events.toString());
        assertFalse(service.isInviteRoomSystemSupported());
    }

    @Test
    public void meetingSettings() {
        // Needs no init; each setter's value is read back unchanged.
        VMeetingSettingsHelper settings = sdk.getMeetingSettingsHelper();
        settings.setAutoConnectVoIPWhenJoinMeeting(true);
        settings.setMuteMyMicrophoneWhenJoinMeeting(true);
        settings.setTurnOffMyVideoWhenJoinMeeting(true);
        settings.setGalleryVideoViewDisabled(true);
        settings.setGalleryViewCapacity(9);
        settings.setSwitchVideoLayoutUserCountThreshold(3);
        settings.setPreferredCameraAntibanding("50Hz");
        assertTrue(settings.isAutoConnectVoIPWhenJoinMeetingEnabled());
        assertTrue(settings.isMuteMyMicrophoneWhenJoinMeetingEnabled());
        assertTrue(settings.isTurnOffMyVideoWhenJoinMeetingEnabled());
        assertTrue(settings.isGalleryVideoViewDisabled());
        assertEquals(9, settings.getGalleryViewCapacity());
        assertEquals(3, settings.getSwitchVideoLayoutUserCountThreshold());
        assertEquals("50Hz", settings.getPreferredCameraAntibanding());
    }

    @Test
    public void facade() {
        init();
        assertFalse(sdk.getVersion(app).isEmpty());
        assertTrue(sdk.isDeviceSupported(app));
        assertEquals(0, sdk.loginWithVideo("ann@meeting.local", "123456"));
        // After login isLoggedIn is true; after logout tryAutoLoginZoom returns non-zero.
        assertTrue(sdk.isLoggedIn());
        assertEquals(0, sdk.tryAutoLoginZoom());
        assertTrue(sdk.logoutVideo());
        assertFalse(sdk.isLoggedIn());
        assertNotEquals(0, sdk.tryAutoLoginZoom());
        assertEquals(0, sdk.loginWithSSOToken("sso-token"));
        assertTrue(sdk.logoutVideo());
        sdk.setDomain("other.local");
        assertEquals("other.local", sdk.getDomain());
        sdk.setSdkLocale(app, Locale.CHINA);
        assertEquals(Locale.CHINA, sdk.getSdkLocale(app));
        assertTrue(sdk.setDropBoxAppKeyPair(app, "k", "s"));
        assertTrue(sdk.setOneDriveClientId(app, "id"));
        assertTrue(sdk.setBoxAppKeyPair(app, "id", "s"));
        // Among the four cloud settings, only the Google Drive setter returns false.
        assertFalse(sdk.setGoogleDriveClientId(app, "id"));
        // verifyApp stores the key, the secret and a verified flag under the SDK's preference
        // keys, which are read back here through PreferenceUtil.
        sdk.verifyApp("key2", "secret2", false);
        assertEquals("key2", PreferenceUtil.readStringValue(sdk.getPreferenceKeyLastVerifiedAppKey(), null));
        assertEquals("secret2", PreferenceUtil.readStringValue(sdk.getPreferenceKeyLastVerifiedAppSecret(), null));
        assertTrue(PreferenceUtil.readBooleanValue(sdk.getPreferenceKeyIsAppVerified(), false));
    }

    @Test
    public void returnCodes() {
        VStartMeetingOptions start = opts(new VStartMeetingOptions());
        VJoinMeetingOptions join = opts(new VJoinMeetingOptions());
        // Return code 99 covers each bad input checked here: an empty user id, meeting type 101,
        // an empty meeting number and an empty name.
        assertEquals(99, init().startInstantMeeting(app, "", "t1", "1", 99, start, "Ann"));
        assertEquals(99, service.startInstantMeeting(app, "u1", "t1", "1", 101, start, "Ann"));
        assertEquals(99, service.joinInstantMeeting(app, "", "Ann", "", join));
        assertEquals(99, service.joinInstantMeeting(app, "1", "", "", join));
        boolean[] failed = {false};
        // Returns 100 and calls startOnFailed when the URL cannot be reached; the test relies on
        // nothing answering at that address.
        assertEquals(100, service.startMeeting(app, "http://127.0.0.1:9", new HashMap<>(), "", 99, "Ann", start,
                new StartMeetingCallback() {
                    public void startOnSuccess() {}
                    public void startOnFailed() { failed[0] = true; }
                }));
        assertTrue(failed[0]);
        // Once a host is running, any further join or start returns 101, whatever the meeting
        // number.
        service.joinInstantMeeting(app, "1", "Ann", "", join);
        host();
        assertEquals(101, service.joinInstantMeeting(app, "2", "Bob", "", join));
        assertEquals(101, service.startInstantMeeting(app, "u1", "t1", "2", 99, start, "Bob"));
    }

    @Test
    public void passwordOnlyWhenGiven() {
        // A password containing a space and & comes back whole from the query, so it is encoded. A
        // null password leaves pwd out, just as the empty one does in joinInstantMeeting.
        init().joinInstantMeeting(app, "1", "Ann", "a b&c", opts(new VJoinMeetingOptions()));
        assertEquals("a b&c", started().getData().getQueryParameter("pwd"));
        service.joinInstantMeeting(app, "1", "Ann", null, opts(new VJoinMeetingOptions()));
        assertNull(started().getData().getQueryParameter("pwd"));
    }

    @Test
    public void optionTypes() {
        init();
        // Plain VStartMeetingOptions with an empty meeting number throw, and start options are
        // rejected for a join.
        assertThrows(RuntimeException.class, () -> service.startInstantMeeting(app, "u1", "t1", "", 99, new VStartMeetingOptions(), "Ann"));
        assertThrows(RuntimeException.class, () -> service.joinInstantMeeting(app, "1", "Ann", "", new VStartMeetingOptions()));
        // VInstantMeetingOptions let start go ahead without a number and send no confno; base
        // VMeetingOptions work for both calls and send the number as confno.
        assertEquals(0, service.startInstantMeeting(app, "u1", "t1", "", 99, new VInstantMeetingOptions(), "Ann"));
        assertNull(started().getData().getQueryParameter("confno"));
        assertEquals(0, service.joinInstantMeeting(app, "1", "Ann", "", new VMeetingOptions()));
        assertEquals("1", started().getData().getQueryParameter("confno"));
        assertEquals(0, service.startInstantMeeting(app, "u1", "t1", "1", 99, new VMeetingOptions(), "Ann"));
        assertEquals("1", started().getData().getQueryParameter("confno"));
    }

    @Test
    public void confFailMapsToErrorCode() {
        VMeetingServiceImpl impl = (VMeetingServiceImpl) init();
        // Each pair holds a conference failure reason and the error code reported with event 3;
        // reason 1 raises no event at all.
        int[][] map = {{3, 4}, {4, 15}, {7, 21}, {9, 10}, {10, 5}, {11, 6}, {12, 11}, {13, 8}, {14, 9}, {16, 13},
                {17, 14}, {18, 7}, {19, 12}, {20, 16}, {21, 17}, {22, 18}, {23, 19}, {25, 20}, {2, 100}};
        impl.onConfFail(1, 7);
        assertTrue(events.isEmpty());
        for (int[] m : map) {
            events.clear();
            impl.onConfFail(m[0], 7);
            // The message includes the reason, so a failing pair is named in the assertion error.
            assertEquals("reason " + m[0], "[3/" + m[1] + "]", events.toString());
        }
    }
}
