/*
 * Shows a list of arbitrary objects as buttons in a RecyclerView and reports which object was
 * tapped. setDatas replaces the list and redraws it. Each bound row labels its button with the
 * item when the item is a String. Clicks go to the listener with the item itself, not its index.
 */
package com.melraren.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.meeting.R;
import com.melraren.meeting.itype.BottomSheetDialogOnItemClickListener;
import com.melraren.meeting.viewholder.BaseInfoViewHolder;

import java.util.List;

public class BottomSheetDialogAdapter extends RecyclerView.Adapter<BaseInfoViewHolder> {
    private Context mContext;
    /**
     * Stored by reference, not copied, and null until setDatas runs; while it is null getItemCount
     * reports zero, so no row is bound.
     */
    private List<Object> mList;
    private LayoutInflater inflater;
    private BottomSheetDialogOnItemClickListener listener;

    public BottomSheetDialogAdapter(Context context, BottomSheetDialogOnItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<Object> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    @Override
    public BaseInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itme_bottom_sheet_dialog, parent, false);
        return new BaseInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseInfoViewHolder holder, int position) {
        Object obj = mList.get(position);
        // Non-String items leave the button text as the layout or a previous binding of the
        // recycled holder set it, but the button still reports the item when clicked.
        if (obj instanceof String) {
            holder.btn.setText(obj.toString());
        }
        // Each bind sets a new click listener in place of the one from the holder's last position,
        // so a click reports the object now shown in that row.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBottomItemClick(obj);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }
}
