package com.melraren.meeting.itype;

/** A click on a list row. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
