package com.melraren.meeting.itype;

/** A click reported by a dialog to its owner (the download dialog's cancel). */
public interface MyOnClickListener {
    void onMyClick();
}
