/*
 * Keeps a RecyclerView row's status image plus its title, time and detail text views. Each is
 * found by id once in the constructor, so rebinding a recycled row needs no further lookups.
 */
package com.melraren.meeting.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.meeting.R;

public class NoticeViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivstatus;
    public TextView tvtime;
    public TextView tvtitle;
    public TextView tvdetail;

    public NoticeViewHolder(View itemView) {
        super(itemView);
        ivstatus = itemView.findViewById(R.id.iv_status);
        tvtitle = itemView.findViewById(R.id.tv_title);
        tvtime = itemView.findViewById(R.id.tv_time);
        tvdetail = itemView.findViewById(R.id.tv_detail);
    }
}
