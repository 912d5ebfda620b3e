/*
 * Callback for a meeting start attempt: success or failure.
 */
package cn.gardetor.mylibrary;

public interface StartMeetingCallback {
    void startOnSuccess();
    void startOnFailed();
}
