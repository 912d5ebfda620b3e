/*
 * Keeps four text views of a RecyclerView row (title, join-now, time and duration), each found by
 * id once when the holder is built, so rebinding a recycled row skips further lookups.
 */
package com.melraren.meeting.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melraren.meeting.R;

public class MyMeetViewHolder extends RecyclerView.ViewHolder{

    public TextView tvTitle;
    public TextView tvJoinNow;
    public TextView tvTime;
    public TextView tvDuration;

    public MyMeetViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvJoinNow = itemView.findViewById(R.id.tv_join_now);
        tvTime = itemView.findViewById(R.id.tv_time);
        tvDuration = itemView.findViewById(R.id.tv_duration);
    }
}
