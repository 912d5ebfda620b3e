/*
 * Backs a grid of resources, each cell showing a title and an expiry line. The owner replaces the
 * data through refreshData, and each position doubles as its item id.
 */
package com.melraren.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.response.IsBindingResponse;
import com.melraren.meeting.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定企业的资源网格：每项显示资源名称和到期时间
 */
public class ResourceGridViewAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty, so the grid can draw zero items before the first refreshData.
     */
    private List<IsBindingResponse.ResBean.SourceBean> mData = new ArrayList<>();

    public ResourceGridViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the given list itself; it must not be null, since getCount reads its size.
     */
    public void refreshData(List<IsBindingResponse.ResBean.SourceBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the grid provides one and inflates a new one only
        // otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_resource_grid, parent, false);
        }
        // Views are found by id on each call. The expiry text is the host_expire label followed
        // directly by expire_time, so any separator must be part of the label.
        IsBindingResponse.ResBean.SourceBean bean = mData.get(position);
        ((TextView) convertView.findViewById(R.id.host_tv_resource_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.host_tv_resource_expire)).setText(CommonUtil.getString(R.string.host_expire) + bean.getExpire_time());
        return convertView;
    }
}
