/*
 * Keeps the single text view of a RecyclerView row, looked up by id once so each recycled row
 * reuses it.
 */
package com.melraren.meeting.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melraren.meeting.R;

public class ListDialogViewHolder extends RecyclerView.ViewHolder {

    public TextView tvListDialog;

    public ListDialogViewHolder(View itemView) {
        super(itemView);
        tvListDialog = itemView.findViewById(R.id.tv_item_listdialog);
    }
}
