/*
 * Holds the start-meeting reply as read-only values: a status code, a message and a nested ResBean
 * of three source strings. No setters exist, so the fields can only be filled by reflection, as a
 * JSON parser does.
 */
package cn.gardetor.mylibrary;

/**
 * Reply of POST /v2/meeting/start.html: the credentials that start the meeting.
 */
public class StartMeetingResponse {
    private int code;
    private String msg;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResBean getRes() {
        return res;
    }

    /**
     * The three credential strings are kept under the reply's own key names, underscores included.
     */
    public static class ResBean {
        private String source_id;
        private String source_token;
        private String source_pmi;

        public String getSource_id() {
            return source_id;
        }

        public String getSource_token() {
            return source_token;
        }

        public String getSource_pmi() {
            return source_pmi;
        }
    }
}
