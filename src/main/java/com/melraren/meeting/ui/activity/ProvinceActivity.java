/*
 * Shows the list of top-level areas fetched from the server and, on a tap, opens CityActivity with
 * the chosen province's name and id. The layout and view binding come from the BaseActivity hooks
 * getLayoutResId and initView. onCreate configures the RecyclerView and starts the request. A
 * successful response replaces mData and hands it to the adapter, so tap positions index the same
 * list the adapter shows.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.adapter.AreaAdapter;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.response.AreaResponse;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends BaseActivity implements OnItemClickListener{

    private RecyclerView mRecyclerView;
    private AreaAdapter mAdapter;
    /**
     * Replaced wholesale by the response list; onItemClick indexes it by adapter position, so it
     * must stay the list last given to the adapter.
     */
    private List<AreaResponse.ResBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.addDestoryActivity(this, "ProvinceActivity");
        mData = new ArrayList<>();
        // mRecyclerView is assigned only in initView, so that hook must already have run when this
        // line executes.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //创建适配器，并且设置
        mAdapter = new AreaAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        /**添加分割线*/
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        requestNetData();
    }

    /**
     * 请求后台获取数据
     */
    private void requestNetData() {
        // Until a successful reply arrives the list is empty, so no position can be looked up.
        mData.clear();
        try {
            NetUtil.areaList("0", new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    AreaResponse resp = new Gson().fromJson(response, AreaResponse.class);
                    // A code of 200 means success; any other code shows the server's message and
                    // leaves mData as cleared.
                    if (resp.getCode() == 200) {
                        mData = resp.getRes();
                        mAdapter.refreshDatas(mData);
                    } else
                        ToastUtil.showToast(ProvinceActivity.this, resp.getMsg());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and also saved through PrintErrorLogUtil; the toast uses
            // the application context.
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_province;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.province));
    }

    @Override
    public void onItemClick(int position) {
        // The keys PROVINCE_NAME and PROVINCE_ID are the names the next screen must read the
        // values under.
        Bundle bundle = new Bundle();
        bundle.putString("PROVINCE_NAME", mData.get(position).getName());
        bundle.putString("PROVINCE_ID", mData.get(position).getId());
        IntentUtil.startActivityWithExtra(this, bundle, CityActivity.class);
    }
}
