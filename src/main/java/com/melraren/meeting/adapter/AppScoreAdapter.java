/*
 * Shows a list of app entries as icon-and-name rows and passes row taps to one optional listener.
 * The list is given once at construction and the adapter keeps that same reference, so any change
 * to it needs the owner to notify the adapter.
 */
package com.melraren.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.bean.AppInfo;

import java.util.List;

/**
 * 已安装的应用市场（图标 + 名称），点击一项去该市场评分。
 */
public class AppScoreAdapter extends RecyclerView.Adapter<AppScoreAdapter.ViewHolder> {
    private final List<AppInfo> mList;
    private final LayoutInflater mInflater;
    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    private OnItemClickLitener mListener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public AppScoreAdapter(Context context, List<AppInfo> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_appscore, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AppInfo info = mList.get(position);
        holder.ivIcon.setImageDrawable(info.getAppIcon());
        holder.tvName.setText(info.getAppName());
        // A fresh click listener is set on each bind, so a reused row view always reports to the
        // current listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read at click time, not bind time, so the index
                    // follows later inserts or removals; it is RecyclerView.NO_POSITION (-1) if
                    // the row has left the data.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.start_iv_appicon);
            tvName = itemView.findViewById(R.id.start_tv_appname);
        }
    }
}
