package cn.gardetor.mylibrary;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

public class VideoNetUtil {

    /**
     * 传递参数
     *
     */
    private static Map<String, String> params;

    /**
     * 加入会议
     *
     * @param ServerUrl
     * @param key
     * @param secret
     * @param datatype
     * @param uid
     * @param uuid
     * @param type
     * @param meetingnum
     * @param pwd
     * @param mStringCallback
     */
    public static void attendMeeting(String ServerUrl, String key, String secret ,String datatype, String uid, String uuid, String type,
                                     String meetingnum, String pwd, StringCallback mStringCallback){
        // Rebuilt on every call, so the static map holds only the last request's parameters.
        params = new HashMap<>();
        params.put("key",key);
        params.put("secret", secret);
        params.put("data_type", datatype);
        params.put("uid", uid);
        params.put("uuid", uuid);
        params.put("type", type);
        params.put("meeting_number", meetingnum);
        params.put("password",pwd);
        // ServerUrl is joined to the path by plain concatenation, and the reply goes to
        // mStringCallback.
        OkHttpUtils.post().url(ServerUrl+ VideoConstant.URL_ATTEND_MEETING).params(params).build().execute(mStringCallback);
    }

    /**
     * 开始会议
     * @param ServerUrl
     * @param params
     * @param meetingnum
     * @param mStringCallback
     */
    public static void meetingStart(String ServerUrl, Map<String, String> params, String meetingnum, StringCallback mStringCallback){
        // Writes meeting_id into the caller's own map, so the map keeps it after the call. A null
        // map throws NullPointerException.
        params.put("meeting_id", meetingnum);
        OkHttpUtils.post().url(ServerUrl+ VideoConstant.URL_MEETING_START).params(params).build().execute(mStringCallback);
    }
}
