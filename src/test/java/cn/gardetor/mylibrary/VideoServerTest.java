/*
 * Drives the library's server-backed start and join calls against the local server from
 * TestServer, and checks what each one hands to the meeting host. setUp starts the server,
 * initializes the SDK and logs in as the seed account; each test then creates an instant meeting,
 * calls the service and waits on the main looper. Both callbacks write into one shared
 * success/failure counter, and both wait helpers read it, so a test that checks a second outcome
 * resets the counter first. Every test ends the meeting it created.
 */
package cn.gardetor.mylibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.melraren.meeting.TestServer;
import com.zipow.videobox.JoinByURLActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The library's calls that go through the server: start and join. */
@RunWith(RobolectricTestRunner.class)
public class VideoServerTest {
    /**
     * joinMeetingThroughServer shows the server accepts KEY and SECRET, since its one change for
     * the failing join is the key.
     */
    private static final String KEY = "standin-app-key", SECRET = "standin-app-secret";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a fresh array, because JUnit builds a new instance per test.
     */
    private final int[] calls = new int[2]; // successes, failures
    private VMeetingServiceImpl service;
    private String token;

    @Before
    public void setUp() {
        TestServer.start();
        VideoSDK.getInstance().initialize(app, KEY, SECRET, "meeting.local", (error, internal) -> { });
        // Runs whatever initialize posted to the main thread before the service is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast gives access to the startMeeting and joinMeeting overloads that take a server
        // URL and request parameters.
        service = (VMeetingServiceImpl) VideoSDK.getInstance().getVMeetingService();
        // The seed account's token goes into params() and into the calls that end meetings.
        token = TestServer.login("13800000000", "123456");
    }

    /** An instant meeting of the seed account (or the one it has running): its res. */
    private JsonObject meetingNow() {
        return TestServer.res("/v2/meeting/create_now", "token", token, "title", "库测试", "room_capacity", "2").getAsJsonObject();
    }

    /**
     * Waits until either callback has fired, then requires exactly one success and no failure. It
     * takes the started activity off the queue, so a later check sees only activities started
     * after it.
     */
    private Uri awaitHostUri() {
        TestServer.waitFor(() -> calls[0] + calls[1] > 0);
        assertArrayEquals(new int[]{1, 0}, calls);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JoinByURLActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getData();
    }

    /**
     * Requires exactly one failure, the given toast, and no activity started since the last one
     * taken.
     */
    private void awaitFailure(String toast) {
        TestServer.waitFor(() -> calls[0] + calls[1] > 0);
        assertArrayEquals(new int[]{0, 1}, calls);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private final StartMeetingCallback startCallback = new StartMeetingCallback() {
        public void startOnSuccess() { calls[0]++; }
        public void startOnFailed() { calls[1]++; }
    };

    private final JoinMeetingCallback joinCallback = new JoinMeetingCallback() {
        public void joinOnSuccess() { calls[0]++; }
        public void joinOnFailed() { calls[1]++; }
    };

    /**
     * Builds a new map on each call, so the library cannot carry state between calls through it.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        return params;
    }

    @Test
    public void startMeetingThroughServer() {
        JsonObject meeting = meetingNow();
        String number = meeting.get("meeting_number").getAsString();
        service.startMeeting(app, TestServer.URL, params(), meeting.get("id").getAsString(), 99, "演示用户",
                new VStartMeetingOptions(), startCallback);
        Uri uri = awaitHostUri();
        assertEquals("/start", uri.getPath());
        assertEquals(number, uri.getQueryParameter("confno"));
        assertEquals("u1", uri.getQueryParameter("uid"));
        assertEquals("演示用户", uri.getQueryParameter("uname"));

        // awaitHostUri left calls at {1, 0}; resetting successes lets awaitFailure expect exactly
        // {0, 1}.
        calls[0] = 0;
        // With the id m0 in place of the created meeting's id, the start must fail.
        service.startMeeting(app, TestServer.URL, params(), "m0", 99, "演示用户", new VStartMeetingOptions(), startCallback);
        awaitFailure("会议不存在");
        // Ends the meeting so it is not left running for the tests that follow.
        TestServer.post("/v2/meeting/end", "token", token, "meeting_number", number);
    }

    /** Options of another meeting type, seen once the server has answered: the callback reports the failure. */
    @Test
    public void wrongOptionTypeFailsThroughCallback() {
        JsonObject meeting = meetingNow();
        String number = meeting.get("meeting_number").getAsString();
        service.startMeeting(app, TestServer.URL, params(), meeting.get("id").getAsString(), 99, "演示用户",
                new VJoinMeetingOptions(), startCallback);
        // The mismatch shows up only after the server answers, so the test waits for the failure
        // count to rise.
        TestServer.waitFor(() -> calls[1] > 0);
        assertArrayEquals(new int[]{0, 1}, calls);
        // The reverse mismatch: start options given to a join. The failure count must reach 2 with
        // no success, and no host screen may open.
        service.joinMeeting(app, TestServer.URL, KEY, SECRET, "1", "", "device-1", "1", "", number, "访客",
                new VStartMeetingOptions(), joinCallback);
        TestServer.waitFor(() -> calls[1] > 1);
        assertArrayEquals(new int[]{0, 2}, calls);
        assertNull(shadowOf(app).getNextStartedActivity());
        TestServer.post("/v2/meeting/end", "token", token, "meeting_number", number);
    }

    @Test
    public void joinMeetingThroughServer() {
        JsonObject meeting = meetingNow();
        String number = meeting.get("meeting_number").getAsString();
        // Starts the meeting on the server first, so the join below finds it running.
        TestServer.post("/v2/meeting/start.html", "token", token, "meeting_id", meeting.get("id").getAsString());
        service.joinMeeting(app, TestServer.URL, KEY, SECRET, "1", "", "device-1", "1", "", number, "访客",
                new VJoinMeetingOptions(), joinCallback);
        Uri uri = awaitHostUri();
        assertEquals("/join", uri.getPath());
        assertEquals(number, uri.getQueryParameter("confno"));
        assertEquals("访客", uri.getQueryParameter("uname"));

        calls[0] = 0;
        // The only change from the successful join is the key.
        service.joinMeeting(app, TestServer.URL, "wrong-key", SECRET, "1", "", "device-1", "1", "", number, "访客",
                new VJoinMeetingOptions(), joinCallback);
        awaitFailure("key或secret错误");
        TestServer.post("/v2/meeting/end", "token", token, "meeting_number", number);
    }
}
