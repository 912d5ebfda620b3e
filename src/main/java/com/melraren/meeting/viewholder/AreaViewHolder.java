/*
 * Keeps the area text view of a RecyclerView row, found by id once, so rebinding a recycled row
 * needs no new lookup.
 */
package com.melraren.meeting.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melraren.meeting.R;

public class AreaViewHolder extends RecyclerView.ViewHolder{

    public TextView tvarea;

    public AreaViewHolder(View itemView) {
        super(itemView);
        tvarea = itemView.findViewById(R.id.tv_area);
    }
}
