/*
 * Binds notices to rows of title, time, content and a read marker, using the list the owner passes
 * to refreshDatas together with the view that shows it. A row tap reports its bound position to
 * the optional listener.
 */
package com.melraren.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.meeting.R;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.NoticeResponse;
import com.melraren.meeting.ui.view.LoadMoreRecylerView;
import com.melraren.meeting.viewholder.NoticeViewHolder;

import java.util.List;

/**
 * Lists the user's notices; the status dot shows only on unread ones (status 0).
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
    private LayoutInflater mInflater;
    private List<NoticeResponse.ResBean> mList;
    private OnItemClickListener mListener;

    public NoticeAdapter(Context context, OnItemClickListener listener) {
        this.mListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeViewHolder(mInflater.inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, final int position) {
        NoticeResponse.ResBean bean = mList.get(position);
        // Any status other than 0 hides the dot. INVISIBLE keeps its space, so titles stay aligned
        // across read and unread rows.
        holder.ivstatus.setVisibility(bean.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.tvtitle.setText(bean.getTitle());
        holder.tvtime.setText(bean.getTime());
        holder.tvdetail.setText(bean.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The listener gets only the index and must read the notice from the list it
                    // supplied.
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
     * The view comes first here, unlike in the other list adapters' refreshDatas; the new list
     * replaces the old one whole.
     */
    public void refreshDatas(LoadMoreRecylerView recylerView, List<NoticeResponse.ResBean> list) {
        this.mList = list;
        recylerView.notifyDataSetChanged();
    }
}
