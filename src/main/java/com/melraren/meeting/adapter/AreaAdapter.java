/*
 * Displays area names from a list that the owner supplies through refreshDatas. Each row's tap
 * goes to the listener given at construction as an index into that list, so the owner looks up the
 * picked ResBean in the list it last passed in.
 */
package com.melraren.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.meeting.R;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.AreaResponse;
import com.melraren.meeting.viewholder.AreaViewHolder;

import java.util.List;

/**
 * Lists the names of provinces, cities or counties; a tap reports the row's position.
 */
public class AreaAdapter extends RecyclerView.Adapter<AreaViewHolder> {
    /**
     * Null until refreshDatas is first called; getItemCount treats that as an empty list.
     */
    private List<AreaResponse.ResBean> mList;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    public AreaAdapter(Context context, OnItemClickListener listener) {
        this.mListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(mInflater.inflate(R.layout.item_area, parent, false));
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, final int position) {
        holder.tvarea.setText(mList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time; refreshDatas rebinds every row, so
                // the index matches the current list.
                mListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void refreshDatas(List<AreaResponse.ResBean> list) {
        this.mList = list;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }
}
