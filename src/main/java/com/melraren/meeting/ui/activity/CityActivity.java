/*
 * Second step of an area picker. It lists the areas under the province passed in the intent and,
 * on a tap, opens CountyActivity with that province and the chosen city. getIntent supplies the
 * province id that requestNetData queries with, the reply fills both mData and the adapter, and
 * onItemClick reads the tapped entry back from mData.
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

public class CityActivity extends BaseActivity implements OnItemClickListener {
    private RecyclerView mRecyclerView;

    private String mProvinceId,mProvinceName;
    private AreaAdapter mAdapter;
    private List<AreaResponse.ResBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers under the name "CityActivity" so that CountyActivity can close this screen
        // through MainApplication.destroyActivity once a county is picked.
        MainApplication.addDestoryActivity(this, "CityActivity");

        mData = new ArrayList<>();
        // mRecyclerView is assigned only in initView, so this line depends on initView having been
        // called before this point.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));//给RecyclerView设置布局管理器
        mAdapter = new AreaAdapter(this,this);//设置适配器
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        requestNetData();
    }

    private void requestNetData(){
        // mData is replaced rather than refilled on success; clearing it first leaves an empty
        // list when the reply code is not 200.
        mData.clear();
        try {
            NetUtil.areaList(mProvinceId, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    AreaResponse resp = new Gson().fromJson(response, AreaResponse.class);
                    if (resp.getCode() == 200) {
                        // The adapter and mData get the same list, so a position reported to
                        // onItemClick indexes the entry the user sees.
                        mData = resp.getRes();
                        mAdapter.refreshDatas(mData);
                    } else {
                        ToastUtil.showToast(CityActivity.this, resp.getMsg());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public int getLayoutResId() {
        // Reuses the province list layout, whose recylerView id is looked up in initView.
        return R.layout.activity_province;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
    }

    @Override
    public void getIntent(Intent intent) {
        mProvinceName = intent.getExtras().getString("PROVINCE_NAME");
        mProvinceId = intent.getExtras().getString("PROVINCE_ID");
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.city));
    }

    @Override
    public void onItemClick(int position){
        // Carries the province forward together with the chosen city, under the same keys that
        // CountyActivity.getIntent reads.
        Bundle bundle = new Bundle();
        bundle.putString("PROVINCE_NAME", mProvinceName);
        bundle.putString("PROVINCE_ID", mProvinceId);

        bundle.putString("CITY_NAME", mData.get(position).getName());
        bundle.putString("CITY_ID", mData.get(position).getId());
        IntentUtil.startActivityWithExtra(this, bundle, CountyActivity.class);
    }

}
