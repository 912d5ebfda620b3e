package com.melraren.meeting.net;

/** The answer of a HttpManager request: type 260 with the body String, else 261 with the error. */
public interface HttpRequestListener {
    void action(int type, Object o);
}
