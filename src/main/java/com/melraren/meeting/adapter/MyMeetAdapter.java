/*
 * Binds a list of meeting records to rows that show title, start time and duration, with a join
 * button shown only for records whose type is 1. Row taps and join-button taps go to two separate
 * listeners, and both receive the row position. The list comes from refreshDatas and is null until
 * then, which yields no rows.
 */
package com.melraren.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.meeting.R;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.MyMeetingResponse;
import com.melraren.meeting.ui.view.LoadMoreRecylerView;
import com.melraren.meeting.viewholder.MyMeetViewHolder;

import java.util.List;

public class MyMeetAdapter extends RecyclerView.Adapter<MyMeetViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MyMeetingResponse.ResBean> mList;
    /**
     * Receives taps on the whole row.
     */
    private OnItemClickListener mItemListener;
    /**
     * Receives taps on the join button only.
     */
    private OnItemClickListener mListener;
    public MyMeetAdapter(Context context, OnItemClickListener itemListener,OnItemClickListener listener){
        this.mContext = context;
        this.mItemListener = itemListener;
        this.mListener = listener;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public MyMeetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_mymeet,parent,false);
        return new MyMeetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyMeetViewHolder holder, final int position) {
        holder.tvTitle.setText(mList.get(position).getTitle());
        holder.tvTime.setText(mList.get(position).getStart_time());
        holder.tvDuration.setText(mList.get(position).getDuration());
        // Visibility is set in both branches because holders are recycled; setting it only for
        // type 1 would leave the button showing on a reused row of another type.
        if (mList.get(position).getType()==1){//立即加入显示
            holder.tvJoinNow.setVisibility(View.VISIBLE);
        }else {
            holder.tvJoinNow.setVisibility(View.GONE);
        }
        // position is captured as final at bind time, so the listener reports the index the row
        // had when it was last bound.
        holder.tvJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener!=null){
                    mListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemListener!=null){
                    mItemListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList!=null?mList.size():0;
    }

    /**
     * Stores the list by reference and asks the passed view, rather than this adapter, for the
     * redraw.
     */
    public void refreshDatas(List<MyMeetingResponse.ResBean> list,LoadMoreRecylerView recylerView){
        this.mList = list;
        recylerView.notifyDataSetChanged();
    }
}
