/*
 * Keeps the content button of a RecyclerView row, found by id once, so recycled rows are rebound
 * without searching again.
 */
package com.melraren.meeting.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.melraren.meeting.R;

public class BaseInfoViewHolder extends RecyclerView.ViewHolder{

    public Button btn;

    public BaseInfoViewHolder(View itemView) {
        super(itemView);
        btn = itemView.findViewById(R.id.btn_content);
    }
}
