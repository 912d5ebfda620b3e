/*
 * Lists saved accounts in a RecyclerView, each row showing the account name with an optional
 * delete icon. Tapping a row passes its index to the item listener. Tapping the icon removes the
 * entry from the list, writes the remaining list as JSON under the SP_USER_ACCOUNT preference key,
 * redraws, and then tells the delete listener. refreshData must be called before any row appears,
 * since the list starts null.
 */
package com.melraren.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.meeting.R;
import com.melraren.meeting.bean.AccountInfoBean;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.viewholder.DropdownViewHolder;
import com.google.gson.Gson;

import java.util.List;

public class DropdownAdapter extends RecyclerView.Adapter<DropdownViewHolder> {
    private List<AccountInfoBean> mList;
    private Context mContext;
    /**
     * Fixed once in the constructor; decides for every row whether the delete icon is visible or
     * gone.
     */
    private boolean mXIsVisible = false;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;
    private OnItemClickListener mDeleteListener;
    public DropdownAdapter(Context context, boolean x_IsVisible, OnItemClickListener listener,OnItemClickListener deleteListener){
        this.mContext = context;
        this.mXIsVisible = x_IsVisible;
        this.mListener = listener;
        this.mDeleteListener = deleteListener;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public DropdownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_account_list,parent,false);
        return new DropdownViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DropdownViewHolder holder, final int position) {
        // Both branches set visibility so that a recycled holder always matches the current flag.
        if (mXIsVisible){
            holder.ivClose.setVisibility(View.VISIBLE);
        }else {
            holder.ivClose.setVisibility(View.GONE);
        }
        holder.tvAccount.setText(mList.get(position).getAccount());
        //删除
        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // refreshData stores the caller's list by reference, so this removal also shortens
                // the caller's list.
                if (mList!=null && mList.size()>0){
                    mList.remove(position);
                    // The whole remaining list is serialized, so the saved value mirrors the list
                    // after removal; removing index 1 of three accounts stores a JSON array of
                    // two.
                    String json = new Gson().toJson(mList);
                    PrefUtil.putString(mContext,"SP_USER_ACCOUNT",json);
                    // A full rebind gives every row a freshly captured position. The delete
                    // listener then receives the index the removed entry had.
                    notifyDataSetChanged();
                    if (mDeleteListener!=null){
                        mDeleteListener.onItemClick(position);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener!=null){
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList!=null?mList.size():0;
    }

    public void refreshData(List<AccountInfoBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }
}
