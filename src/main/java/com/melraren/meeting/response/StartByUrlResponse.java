/*
 * Holds the reply to opening a start link. login_str carries a whole login reply as a JSON string
 * inside this JSON, so it needs a second parse into LoginResponse before its token can be used.
 * meeting gives the video service settings and source data, and user gives a token and name.
 */
package com.melraren.meeting.response;

/** The reply to a start link: the owner's login (LoginResponse JSON), the meeting and the user. */
public class StartByUrlResponse extends BaseResponse<StartByUrlResponse.ResBean> {
    public static class ResBean {
        /**
         * A string, not an object: Gson leaves it as text, and a caller must call fromJson on it
         * again to get the login reply.
         */
        private String login_str;
        private MeetingBean meeting;
        private UserBean user;

        public String getLogin_str() {
            return login_str;
        }

        public MeetingBean getMeeting() {
            return meeting;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * key, secret and domain are three strings, the same trio MeetActivity.initApp passes to
         * MainApplication.initVideoSDK from the init reply.
         */
        public static class MeetingBean {
            private String id;
            private String key;
            private String secret;
            private String domain;
            private String source_id;
            private String source_token;
            /**
             * A long, so a missing key reads as 0, and a large number is kept in full where an int
             * would overflow.
             */
            private long source_pmi;

            public String getId() {
                return id;
            }

            public String getKey() {
                return key;
            }

            public String getSecret() {
                return secret;
            }

            public String getDomain() {
                return domain;
            }

            public String getSource_id() {
                return source_id;
            }

            public String getSource_token() {
                return source_token;
            }

            public long getSource_pmi() {
                return source_pmi;
            }
        }

        /**
         * A separate token and name for the user; nothing here ties this token to the one inside
         * login_str.
         */
        public static class UserBean {
            private String token;
            private String name;

            public String getToken() {
                return token;
            }

            public String getName() {
                return name;
            }
        }
    }
}
