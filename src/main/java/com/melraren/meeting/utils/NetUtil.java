/*
 * Sends every request as a form POST to MyConstant.URL_PRE_DEV plus a path, through the private
 * post helper, and hands the raw reply to the caller's callback. post builds the form from the
 * stored login's token and the name/value pairs that each public method passes, so a public method
 * only picks a path and field names. NetRequest arguments are passed where post expects a
 * StringCallback, so NetRequest is a StringCallback. Only the image upload builds its own
 * multipart request. No method waits for the reply; results arrive only through the callback.
 */
package com.melraren.meeting.utils;

import android.text.TextUtils;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.LoginResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's server calls (POST forms under MyConstant.URL_PRE_DEV). Every request carries the
 * stored login's token; null arguments are sent as "".
 */
public class NetUtil {

    /**
     * Reads the saved login on every call, so a token saved or cleared after login or logout is
     * used by the very next request; returns null when no login is stored.
     */
    private static String storedToken() {
        LoginResponse.ResBean login = UserInfoManager.getLoginInfo(MainApplication.mContext);
        return login == null ? null : login.getToken();
    }

    /** fields: name, value, name, value, ... */
    private static void post(String path, StringCallback callback, String... fields) {
        // A fresh map per request; a HashMap keeps one value per name, so a name put twice keeps
        // the last value.
        Map<String, String> params = new HashMap<>();
        String token = storedToken();
        // With no stored login the token field is left out entirely rather than sent empty.
        if (token != null) {
            params.put("token", token);
        }
        // Reads fields in pairs, so callers must pass an even count; an odd count makes fields[i +
        // 1] run past the end and throw. The pairs are put after the token, so a pair named token
        // replaces it, which endMeeting relies on.
        for (int i = 0; i < fields.length; i += 2) {
            // A null value becomes "", so the server sees the field present but empty; for
            // example, register with a null smsCode sends code as "".
            params.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        // execute returns at once; the reply or failure reaches the callback later,
        // asynchronously.
        OkHttpUtils.post().url(MyConstant.URL_PRE_DEV + path).params(params).build().execute(callback);
    }

    // Session and account

    public static void getImgCode(NetRequest callback) {
        // Before login this sends an empty form, since no token is stored.
        post("/v2/user/captcha", callback);
    }

    /** type "1" register, "2" password reset. */
    public static void sendCode(String type, String phone, String imgCode, NetRequest callback) {
        // Field names differ from the parameter names here: imgCode goes out as img_code.
        post("/v2/user/send_code", callback, "type", type, "phone", phone, "img_code", imgCode);
    }

    public static void register(String phone, String password, String smsCode, NetRequest callback) {
        // smsCode is sent under the field name code.
        post("/v2/user/register", callback, "phone", phone, "password", password, "code", smsCode);
    }

    public static void checkCode(String smsCode, String phone, NetRequest callback) {
        post("/v2/user/check_code", callback, "code", smsCode, "phone", phone);
    }

    /** Sets a new password after checkCode. */
    public static void changePwd(String phone, String newPwd, NetRequest callback) {
        post("/v2/user/reset_password", callback, "phone", phone, "password", newPwd);
    }

    public static void login(String phone, String password, NetRequest callback) {
        post("/v2/user/login", callback, "phone", phone, "password", password);
    }

    public static void getHeadimgUrl(String phone, StringCallback callback) {
        post("/v2/user/avatar", callback, "phone", phone);
    }

    public static void logout(NetRequest callback) {
        post("/v2/user/logout", callback);
    }

    public static void modifyPwd(String oldPwd, String newPwd, String confirmPwd, NetRequest callback) {
        // This method does not compare newPwd with confirmPwd; both are sent as given.
        post("/v2/user/modify_password", callback, "old_password", oldPwd, "password", newPwd, "confirm_password", confirmPwd);
    }

    public static void qrcodeLogin(String type, String uuid, StringCallback callback) {
        post("/v2/user/qrcode_login", callback, "type", type, "uuid", uuid);
    }

    // App init, feedback, profile

    public static void init(NetRequest callback) {
        post("/v2/app/init", callback);
    }

    public static void feedback(String title, String detail, NetRequest callback) {
        post("/v2/app/feedback", callback, "title", title, "detail", detail);
    }

    public static void personalCenter(NetRequest callback) {
        post("/v2/user/personal_center", callback);
    }

    public static void updateUserInfo(String avatar, String name, String sex, String describe, String provinceId,
                                      String cityId, String countyId, String email, NetRequest callback) {
        // avatar goes out as headimgurl and countyId as town_id. All eight fields are sent on
        // every call, a null one as "", so passing null never leaves a field out.
        post("/v2/user/update_info", callback, "headimgurl", avatar, "name", name, "sex", sex, "describe", describe,
                "province_id", provinceId, "city_id", cityId, "town_id", countyId, "email", email);
    }

    /** Uploads an image file (multipart part "file"). */
    public static void appUploadImg(String filePath, StringCallback callback) {
        // The file part is named after the path's last segment; for example, /sdcard/a/head.jpg is
        // sent as head.jpg.
        File file = new File(filePath);
        String token = storedToken();
        // Unlike post, a missing login sends token as "" instead of leaving it out, and no other
        // form fields are added.
        OkHttpUtils.post().url(MyConstant.URL_PRE_DEV + "/v2/upload/avatar").addParams("token", token == null ? "" : token)
                .addFile("file", file.getName(), file).build().execute(callback);
    }

    // Areas, companies, resources

    /** parentId "0" gives the provinces. */
    public static void areaList(String parentId, NetRequest callback) {
        post("/v2/area/list", callback, "parent_id", parentId);
    }

    public static void companyList(NetRequest callback) {
        post("/v2/company/list", callback);
    }

    public static void checkUserType(NetRequest callback) {
        post("/v2/user/type", callback);
    }

    public static void isBinding(NetRequest callback) {
        post("/v2/company/is_binding", callback);
    }

    /** type "0" by company code, "1" trial. */
    public static void binding(String type, String companyCode, NetRequest callback) {
        post("/v2/company/bind", callback, "type", type, "code", companyCode);
    }

    public static void cancelApply(NetRequest callback) {
        post("/v2/company/cancel_apply", callback);
    }

    public static void checkCount(NetRequest callback) {
        post("/v2/resource/count", callback);
    }

    public static void resourceUnbind(NetRequest callback) {
        post("/v2/resource/unbind", callback);
    }

    public static void resourceManage(NetRequest callback) {
        post("/v2/resource/detail", callback);
    }

    public static void resourceInfo(String idStr, int page, StringCallback callback) {
        // page is sent as its decimal text, so 2 becomes "2"; the other paged lists below do the
        // same.
        post("/v2/resource/reservations", callback, "id_str", idStr, "page", String.valueOf(page));
    }

    /** duration in minutes. */
    public static void checkResource(String startTime, String duration, NetRequest callback) {
        post("/v2/resource/check", callback, "start_time", startTime, "duration", duration);
    }

    public static void meetingInfo(NetRequest callback) {
        post("/v2/meeting/base_info", callback);
    }

    // Meetings

    /** Schedules a meeting. */
    public static void forward(String title, String pwd, String startTime, String duration, String loop, String loopEndDate,
                               String roomNum, String advance, String h323, String cmr, String record, String live,
                               String telMeeting, String webinar, String fixed, NetRequest callback) {
        // loopEndDate goes out as loop_end_time, roomNum as room_capacity and record as storage;
        // the fixed flag's field name is sent exactly as fixed_metting.
        post("/v2/meeting/create", callback, "title", title, "password", pwd, "start_time", startTime, "duration", duration,
                "loop", loop, "loop_end_time", loopEndDate, "room_capacity", roomNum, "advance", advance, "h323", h323,
                "cmr", cmr, "storage", record, "live", live, "tel_meeting", telMeeting, "webinar", webinar,
                "fixed_metting", fixed);
    }

    /** Creates a meeting that starts now. */
    public static void current(String title, String pwd, String roomNum, String h323, String cmr, String record,
                               String telMeeting, String fixed, StringCallback callback) {
        // Sends a subset of forward's fields, without start time, duration, loop, advance, live or
        // webinar, and its reply goes to a plain StringCallback.
        post("/v2/meeting/create_now", callback, "title", title, "password", pwd, "room_capacity", roomNum, "h323", h323,
                "cmr", cmr, "storage", record, "tel_meeting", telMeeting, "fixed_metting", fixed);
    }

    public static void myMeeting(int page, StringCallback callback) {
        post("/v2/meeting/my_list", callback, "page", String.valueOf(page));
    }

    public static void meetingDetail(String id, NetRequest callback) {
        post("/v2/meeting/detail", callback, "id", id);
    }

    public static void meetingUpdateInfo(String id, String startTime, String duration, NetRequest callback) {
        post("/v2/meeting/update", callback, "id", id, "start_time", startTime, "duration", duration);
    }

    public static void meetingRemove(String id, NetRequest callback) {
        post("/v2/meeting/remove", callback, "id", id);
    }

    public static void meetingShare(String meetingNo, NetRequest callback) {
        post("/v2/meeting/share", callback, "meeting_number", meetingNo);
    }

    public static void queryUser(String meetingNo, NetRequest callback) {
        post("/v2/meeting/query_user", callback, "meeting_number", meetingNo);
    }

    public static void startByUrl(String meetingNo, String userToken, String sign, String time, NetRequest callback) {
        // userToken travels in its own user_token field, separate from the stored login's token
        // that post adds.
        post("/v2/meeting/start_by_url", callback, "meeting_number", meetingNo, "user_token", userToken, "sign", sign, "time", time);
    }

    /** Ends a meeting; an empty token means the stored login's. */
    public static void endMeeting(String token, String meetingNo, NetRequest callback) {
        // The token pair is put after the stored token, so a non-empty token replaces it. An empty
        // or null token falls back to storedToken(), and if that is null as well, post sends the
        // field as "".
        post("/v2/meeting/end", callback, "token", TextUtils.isEmpty(token) ? storedToken() : token, "meeting_number", meetingNo);
    }

    // Join

    public static void checkMeetPwd(String meetingNo, NetRequest callback) {
        post("/v2/meeting/check_password", callback, "meeting_number", meetingNo);
    }

    public static void meetJoin(String meetingNo, String password, String name, StringCallback callback) {
        post("/v2/meeting/join", callback, "meeting_number", meetingNo, "password", password, "name", name);
    }

    public static void checkMeetState(String meetingNo, NetRequest callback) {
        post("/v2/meeting/check_state", callback, "meeting_number", meetingNo);
    }

    public static void attendByUrl(String meetingNo, String pwd, NetRequest callback) {
        post("/v2/meeting/attend_by_url", callback, "meeting_number", meetingNo, "password", pwd);
    }

    /** type "1": userId is the login token; "2": the device id. */
    public static void heartBeat(String userId, String meetingNo, String type, String name, NetRequest callback) {
        post("/v2/meeting/heartbeat", callback, "user_id", userId, "meeting_number", meetingNo, "type", type, "name", name);
    }

    // Records, notices, orders

    /** Dates "yyyy-MM-dd" or "" for no bound. */
    public static void meetingLog(String startDate, String endDate, int page, StringCallback callback) {
        // Empty dates are sent as "" like any other value, and null dates become "" too in post.
        post("/v2/record/list", callback, "start_date", startDate, "end_date", endDate, "page", String.valueOf(page));
    }

    public static void meetingRecordDetail(String id, NetRequest callback) {
        post("/v2/record/detail", callback, "id", id);
    }

    public static void meetingDel(String id, NetRequest callback) {
        post("/v2/record/delete", callback, "id", id);
    }

    public static void msgNotice(int page, StringCallback callback) {
        post("/v2/notice/list", callback, "page", String.valueOf(page));
    }

    public static void orderList(int page, StringCallback callback) {
        post("/v2/order/list", callback, "page", String.valueOf(page));
    }
}
