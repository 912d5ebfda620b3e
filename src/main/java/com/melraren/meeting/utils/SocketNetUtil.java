package com.melraren.meeting.utils;

import com.melraren.meeting.MyConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The one socket.io connection to the server: tells it who opens, joins and leaves a meeting.
 * Emits made before the connection is up are sent once it is; acks come on the socket's thread.
 */
public class SocketNetUtil {
    private static Socket socket;

    /** Creates the socket when needed and connects it unless it is connected. */
    public static synchronized void connectToSocket() {
        if (socket == null) {
            try {
                socket = IO.socket(MyConstant.URL_PRE_DEV);
            } catch (URISyntaxException e) {
                PrintErrorLogUtil.saveCrashInfo2File(e);
                return;
            }
        }
        if (!socket.connected()) {
            socket.connect();
        }
    }

    public static synchronized void disconnectSocket() {
        if (socket != null) {
            socket.disconnect();
        }
    }

    public static void openMeetingEvent(String token, String meetingId, String meetingNo, String name, Ack ack) {
        emit("openMeeting", ack, "token", token, "meeting_id", meetingId, "meeting_number", meetingNo, "name", name);
    }

    public static void joinMeetingEvent(String token, String meetingNo, String name, Ack ack) {
        emit("joinMeeting", ack, "token", token, "meeting_number", meetingNo, "name", name);
    }

    /** type "1" is a normal leave. */
    public static void quitMeetingEvent(String token, String meetingNo, String name, String type, Ack ack) {
        emit("quitMeeting", ack, "token", token, "meeting_number", meetingNo, "name", name, "type", type);
    }

    /** fields: name, value, ...; a null value is sent as JSON null. */
    private static void emit(String event, Ack ack, String... fields) {
        connectToSocket();
        if (socket == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                data.put(fields[i], fields[i + 1] == null ? JSONObject.NULL : fields[i + 1]);
            }
        } catch (JSONException e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
        if (ack == null) {
            socket.emit(event, data);
        } else {
            socket.emit(event, new Object[]{data}, ack);
        }
    }
}
