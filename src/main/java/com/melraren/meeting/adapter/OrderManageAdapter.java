/*
 * Renders orders as rows with an order number, a coloured payment status and a nested list of line
 * items built by hand inside a container view. Each bind clears the container and inflates one
 * sub-view per line item. A sub-view shows title and price on the left, quantity and subtotal on
 * the right, and a time below, with a divider under every line item except the last. The order
 * list is set through refreshDatas and stays null, showing nothing, until then.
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
import com.melraren.meeting.response.OrderManageResponse;
import com.melraren.meeting.ui.view.LoadMoreRecylerView;
import com.melraren.meeting.viewholder.OrderManageViewHolder;

import java.util.List;

public class OrderManageAdapter extends RecyclerView.Adapter<OrderManageViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<OrderManageResponse.ResBean> mList;
    private OnItemClickListener mListener;
    public OrderManageAdapter(Context context,OnItemClickListener listener){
        this.mContext = context;
        this.mListener = listener;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public OrderManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_order_manage,parent,false);
        return new OrderManageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderManageViewHolder holder, int position) {
        // The label prefix is Chinese for "order number".
        holder.tvorderid.setText("订单号: " + mList.get(position).getOrder_num());
        // Holders are recycled, so sub-views left from the previous order must go first; without
        // this, line items of several orders would pile up in one row.
        holder.llcontent.removeAllViews();
        String status = mList.get(position).getPaystatus();
        holder.tvstatus.setText(status);
        // Status is matched as exact Chinese strings meaning unpaid, paid, cancelled, invoiced and
        // transfer awaiting review, and each gets its own colour.
        if ("未支付".equals(status)){
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_3790FF));
        }else if ("已支付".equals(status)){
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_FF7E37));
        }else if ("已取消".equals(status)){
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_FD0505));
        }else if ("已开票".equals(status)){
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_36C93D));
        }else if ("转账待审核".equals(status)){
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_7D7F8C));
        }else {
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_3790FF));
        }
        List<OrderManageResponse.ResBean.ListBean> beanList = mList.get(position).getList();
        if (beanList!=null && beanList.size()>0){
            for (int i=0;i<beanList.size();i++){
                // Inflated without a parent and attached by addView at the end of the loop.
                View view = mInflater.inflate(R.layout.item_order_manage_item,null);
                TextView tvorderleft = (TextView) view.findViewById(R.id.tv_order_left);
                TextView tvorderright = (TextView) view.findViewById(R.id.tv_order_right);
                TextView tvexpire = (TextView) view.findViewById(R.id.tv_expire);
                View viewbottom = view.findViewById(R.id.view_bottom);
                // With three line items, dividers show under indices 0 and 1 and are hidden under
                // index 2.
                if (i==beanList.size()-1){//最后一个不显示view
                    viewbottom.setVisibility(View.GONE);
                }else {
                    viewbottom.setVisibility(View.VISIBLE);
                }
                // Parts are joined with two spaces; a null value from a getter prints as the text
                // null.
                tvorderleft.setText(beanList.get(i).getTitle() + "  " + beanList.get(i).getPrice());
                tvorderright.setText(beanList.get(i).getNum() + "  " + beanList.get(i).getSubtotal());
                tvexpire.setText(beanList.get(i).getTime());
                holder.llcontent.addView(view);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList!=null?mList.size():0;
    }

    /**
     * Stores the list by reference and requests the redraw from the passed view instead of from
     * this adapter.
     */
    public void refreshDatas(LoadMoreRecylerView recylerView, List<OrderManageResponse.ResBean> list){
        this.mList = list;
        recylerView.notifyDataSetChanged();
    }
}
