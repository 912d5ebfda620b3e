/*
 * Holds a meeting-detail reply as a plain mutable bean: an outer object with two int status
 * fields, a message string and a nested ResBean carrying one meeting's values. Nothing here
 * parses, validates or derives anything; each setter stores what it is given and each getter
 * returns the stored value. An unset String reads as null, an unset int reads as 0, and the only
 * collection member, time, is kept as the very list passed in.
 */
package com.melraren.meeting.response;

import java.util.List;

/**
 * Fields keep their snake_case names and the accessors mirror them (getSub_code, setSub_code), so
 * renaming a field or accessor would break any binding that relies on these exact names.
 */
public class MeetDetailResponse {

    /**
     * Primitive, so a reply where this value was never set reads as 0, and callers cannot tell a
     * real 0 from an absent one.
     */
    private int code;
    /**
     * Stored apart from code; like it, it defaults to 0 when never set.
     */
    private int sub_code;
    private String msg;
    /**
     * Null until setRes is called, so callers reading nested values need this to have been filled
     * first.
     */
    private ResBean res;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSub_code() {
        return sub_code;
    }

    public void setSub_code(int sub_code) {
        this.sub_code = sub_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the same ResBean instance each time, so edits made through it change this response.
     */
    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Static nested class, so it can be created without an outer MeetDetailResponse; nearly all
     * its members are Strings, leaving any conversion of numeric-looking values to callers.
     */
    public static class ResBean {

        private String meeting_id;
        private String create_time;
        private String h323;
        private String account_source_id;
        /**
         * One of only four int members (with type, state and duration); each reads as 0 when never
         * set.
         */
        private int time_type;
        private int type;
        /**
         * Independent of the int type field above; nothing here keeps the two consistent.
         */
        private String meeting_type;
        /**
         * A String, unlike the int duration field further down; the two are stored separately and
         * never derived from each other.
         */
        private String meet_duration;
        private String room_capacity;
        private String password;
        private String title;
        private String start_time;
        private String meeting_number;
        private int state;
        private String name;
        private String user_id;
        private int duration;
        private String meet_end;
        private String meet_start_time;
        private String meet_duration_time;
        private String loop;
        private String loop_end_time;
        private String source_id;
        private String advance;
        /**
         * Spelled as it stands; the accessor pair uses the same spelling, so a rename must change
         * field, getter and setter together.
         */
        private String fixed_metting;
        private String tel_meeting;
        private String cmr;
        private String storage;
        private String webinar;
        private String live;
        private String url;
        private String dow;
        private String img_url;
        private String message;
        private String link;
        private String h323_ip;
        private String sip;
        private String tel_meeting_number;
        private String live_rtmp;
        private String live_stream_key;
        private String live_player_url;
        private String live_set_url;
        /**
         * Holds the list reference as given by setTime, not a copy.
         */
        private List<String> time;

        public String getMeeting_id() {
            return meeting_id;
        }

        public void setMeeting_id(String meeting_id) {
            this.meeting_id = meeting_id;
        }

        public String getH323() {
            return h323;
        }

        public void setH323(String h323) {
            this.h323 = h323;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getRoom_capacity() {
            return room_capacity;
        }

        public void setRoom_capacity(String room_capacity) {
            this.room_capacity = room_capacity;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getMeeting_number() {
            return meeting_number;
        }

        public void setMeeting_number(String meeting_number) {
            this.meeting_number = meeting_number;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccount_source_id() {
            return account_source_id;
        }

        public void setAccount_source_id(String account_source_id) {
            this.account_source_id = account_source_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getMeeting_type() {
            return meeting_type;
        }

        public void setMeeting_type(String meeting_type) {
            this.meeting_type = meeting_type;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getMeet_end() {
            return meet_end;
        }

        public void setMeet_end(String meet_end) {
            this.meet_end = meet_end;
        }

        public String getMeet_start_time() {
            return meet_start_time;
        }

        public void setMeet_start_time(String meet_start_time) {
            this.meet_start_time = meet_start_time;
        }

        public String getMeet_duration_time() {
            return meet_duration_time;
        }

        public void setMeet_duration_time(String meet_duration_time) {
            this.meet_duration_time = meet_duration_time;
        }

        public String getLoop() {
            return loop;
        }

        public void setLoop(String loop) {
            this.loop = loop;
        }

        public String getLoop_end_time() {
            return loop_end_time;
        }

        public void setLoop_end_time(String loop_end_time) {
            this.loop_end_time = loop_end_time;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getAdvance() {
            return advance;
        }

        public void setAdvance(String advance) {
            this.advance = advance;
        }

        public String getFixed_metting() {
            return fixed_metting;
        }

        public void setFixed_metting(String fixed_metting) {
            this.fixed_metting = fixed_metting;
        }

        public String getTel_meeting() {
            return tel_meeting;
        }

        public void setTel_meeting(String tel_meeting) {
            this.tel_meeting = tel_meeting;
        }

        public String getCmr() {
            return cmr;
        }

        public void setCmr(String cmr) {
            this.cmr = cmr;
        }

        public String getStorage() {
            return storage;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public String getWebinar() {
            return webinar;
        }

        public void setWebinar(String webinar) {
            this.webinar = webinar;
        }

        public String getLive() {
            return live;
        }

        public void setLive(String live) {
            this.live = live;
        }

        public int getTime_type() {
            return time_type;
        }

        public void setTime_type(int time_type) {
            this.time_type = time_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMeet_duration() {
            return meet_duration;
        }

        public void setMeet_duration(String meet_duration) {
            this.meet_duration = meet_duration;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDow() {
            return dow;
        }

        public void setDow(String dow) {
            this.dow = dow;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getH323_ip() {
            return h323_ip;
        }

        public void setH323_ip(String h323_ip) {
            this.h323_ip = h323_ip;
        }

        public String getSip() {
            return sip;
        }

        public void setSip(String sip) {
            this.sip = sip;
        }

        public String getTel_meeting_number() {
            return tel_meeting_number;
        }

        public void setTel_meeting_number(String tel_meeting_number) {
            this.tel_meeting_number = tel_meeting_number;
        }

        public String getLive_rtmp() {
            return live_rtmp;
        }

        public void setLive_rtmp(String live_rtmp) {
            this.live_rtmp = live_rtmp;
        }

        public String getLive_stream_key() {
            return live_stream_key;
        }

        public void setLive_stream_key(String live_stream_key) {
            this.live_stream_key = live_stream_key;
        }

        public String getLive_player_url() {
            return live_player_url;
        }

        public void setLive_player_url(String live_player_url) {
            this.live_player_url = live_player_url;
        }

        public String getLive_set_url() {
            return live_set_url;
        }

        public void setLive_set_url(String live_set_url) {
            this.live_set_url = live_set_url;
        }

        /**
         * Returns the stored list itself, so a caller that adds or removes entries changes this
         * bean; null if setTime was never called.
         */
        public List<String> getTime() {
            return time;
        }

        /**
         * Keeps the caller's reference, so later changes the caller makes to that list are visible
         * through getTime.
         */
        public void setTime(List<String> time) {
            this.time = time;
        }
    }
}
