/*
 * Binds meeting-log entries to rows showing title, start time and duration, as text taken straight
 * from the reply with no formatting. The owner supplies each new list through refreshDatas
 * together with the LoadMoreRecylerView that shows it. Row taps go to the listener as positions
 * into that list.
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
import com.melraren.meeting.response.MeetingLogResponse;
import com.melraren.meeting.ui.view.LoadMoreRecylerView;

import java.util.List;

/**
 * Lists meeting records (title, start time, duration); a row tap reports its position.
 */
public class MeetRecordAdapter extends RecyclerView.Adapter<MeetRecordAdapter.Holder> {
    private LayoutInflater mInflater;
    private List<MeetingLogResponse.ResBean> mList;
    /**
     * May be null; the click handler checks before calling it.
     */
    private OnItemClickListener mListener;

    public MeetRecordAdapter(Context context, OnItemClickListener listener) {
        this.mListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_meet_record, parent, false));
    }

    /**
     * The time and duration strings are shown exactly as the server sent them.
     */
    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        MeetingLogResponse.ResBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvTime.setText(bean.getStart_time());
        holder.tvDuration.setText(bean.getDuration());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // position is the index bound to this row; it stays correct because each
                    // refresh redraws all rows.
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
     * Replaces the list reference rather than appending, so to show several loaded pages the
     * caller must pass one list holding all of them.
     */
    public void refreshDatas(List<MeetingLogResponse.ResBean> list, LoadMoreRecylerView recylerView) {
        this.mList = list;
        // The redraw is asked of the passed view, not of this adapter.
        recylerView.notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime, tvDuration;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
