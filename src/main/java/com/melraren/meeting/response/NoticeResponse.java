/*
 * Holds one page of the user's notices, each with title, content, time and a read status.
 */
package com.melraren.meeting.response;

import java.util.List;

/** One page of the user's notices; status 0 unread, 1 read. */
public class NoticeResponse extends BaseResponse<List<NoticeResponse.ResBean>> {
    public static class ResBean {
        private String title;
        private String content;
        private String time;
        /**
         * An int that defaults to 0 when absent, so a notice missing the key shows as unread.
         */
        private int status;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }
    }
}
