package com.melraren.meeting.bean;

/** An EventBus event: its id says what happened, content carries an optional value. */
public class EventItemBean {
    private String id;
    private Object content;

    public EventItemBean(String id) {
        this.id = id;
    }

    public EventItemBean(String id, Object content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public Object getContent() {
        return content;
    }
}
