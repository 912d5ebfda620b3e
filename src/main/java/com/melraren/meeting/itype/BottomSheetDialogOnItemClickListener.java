package com.melraren.meeting.itype;

/** A pick in a bottom sheet list; obj is the picked item. */
public interface BottomSheetDialogOnItemClickListener {
    void onBottomItemClick(Object obj);
}
