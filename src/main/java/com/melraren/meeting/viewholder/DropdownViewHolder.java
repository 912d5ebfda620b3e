/*
 * Keeps a RecyclerView row's account text and close icon, both found by id once at construction,
 * so an adapter rebinding a recycled row reuses them without new lookups.
 */
package com.melraren.meeting.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.meeting.R;

public class DropdownViewHolder extends RecyclerView.ViewHolder{

    public TextView tvAccount;
    public ImageView ivClose;

    public DropdownViewHolder(View itemView) {
        super(itemView);
        tvAccount = itemView.findViewById(R.id.tv_account);
        ivClose = itemView.findViewById(R.id.iv_close);
    }
}
