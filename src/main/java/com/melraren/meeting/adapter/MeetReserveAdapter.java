/*
 * Binds the meetings booked on a resource to rows with title, booker's name, start time and
 * duration, all as raw strings from the reply. The owner hands in each list through refreshDatas
 * with the list view that displays it. Taps reach the optional listener as indices into that list.
 */
package com.melraren.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.MeetReserveResponse;
import com.melraren.meeting.ui.view.LoadMoreRecylerView;

import java.util.List;

/**
 * Lists the meetings booked on a resource: title, who booked it, start time and duration.
 * A row tap reports its position.
 */
public class MeetReserveAdapter extends RecyclerView.Adapter<MeetReserveAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<MeetReserveResponse.ResBean> mList;
    /**
     * While this is null, taps are ignored.
     */
    private OnItemClickListener mListener;

    public MeetReserveAdapter(Context context, OnItemClickListener listener) {
        this.mListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_meet_reserve, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Positions index the list last given to refreshDatas; getItemCount keeps them below its
        // size.
        MeetReserveResponse.ResBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvName.setText(bean.getName());
        holder.tvTime.setText(bean.getStart_time());
        holder.tvDuration.setText(bean.getDuration());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Uses the index captured when the row was bound.
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Swaps in the given list as it is, and rows not in it disappear, so a caller adding a page
     * passes the old and new entries together.
     */
    public void refreshDatas(List<MeetReserveResponse.ResBean> list, LoadMoreRecylerView recylerView) {
        this.mList = list;
        // The notification goes through the given LoadMoreRecylerView's method rather than the
        // adapter's own notifyDataSetChanged.
        recylerView.notifyDataSetChanged();
    }

    /**
     * Looks up the four text views once per created row, so binding only has to set text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvName;
        TextView tvTime;
        TextView tvDuration;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
