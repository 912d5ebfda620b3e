/*
 * Server paths, appended to the base URL, for meeting start and attend.
 */
package cn.gardetor.mylibrary;

public class VideoConstant {

    /**
     * 服务器接口路径
     */
    public static final String URL_MEETING_START = "/v2/meeting/start.html";
    public static final String URL_ATTEND_MEETING = "/v2/meeting/attend";
}
