/*
 * Join options adding an audio-off flag and webinar token.
 */
package cn.gardetor.mylibrary;

public class VJoinMeetingOptions extends VMeetingOptions {

    public boolean no_audio = false;

    public String webinar_token = null;
}
