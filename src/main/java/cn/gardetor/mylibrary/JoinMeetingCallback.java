/*
 * Callback for a meeting join attempt: success or failure.
 */
package cn.gardetor.mylibrary;

public interface JoinMeetingCallback {
    void joinOnSuccess();
    void joinOnFailed();
}
