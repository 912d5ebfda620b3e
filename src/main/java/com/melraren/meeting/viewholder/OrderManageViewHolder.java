/*
 * Keeps the views of a RecyclerView row: order id and status text, a content layout, a pay button
 * and pay text, each found by id once.
 */
package com.melraren.meeting.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraren.meeting.R;

public class OrderManageViewHolder extends RecyclerView.ViewHolder{

    public TextView tvorderid;
    public TextView tvstatus;
    public LinearLayout llcontent;
    public Button btnpay;
    public RelativeLayout rlline2;
    public TextView tvpay;
    public View viewline2;

    /**
     * findViewById returns null when the inflated layout lacks that id, so a missing id surfaces
     * as a null field rather than failing at construction.
     */
    public OrderManageViewHolder(View itemView) {
        super(itemView);
        tvorderid = itemView.findViewById(R.id.tv_orderid);
        tvstatus = itemView.findViewById(R.id.tv_status);
        llcontent = itemView.findViewById(R.id.ll_content);
        btnpay = itemView.findViewById(R.id.btn_pay);
        tvpay = itemView.findViewById(R.id.tv_pay);
    }
}
