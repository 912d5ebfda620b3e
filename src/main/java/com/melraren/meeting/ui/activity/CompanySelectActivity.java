/*
 * Lets the user pick a company from a server list shown in a SearchSideBar and returns the choice
 * to the caller. The current company from the intent is shown first. requestNetData converts each
 * company entry into a ContactSortModel and hands the list to the side bar. The side bar's item
 * callback sets RESULT_OK with COMPANY_ID and COMPANY_NAME and finishes.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.CompanyListResponse;
import com.melraren.meeting.ui.view.SearchSideBar;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CompanySelectActivity extends BaseActivity {
    private SearchSideBar mSortBarFilter;
    /**
     * Appended to and never cleared; it starts empty, and requestNetData is called only once, from
     * onCreate.
     */
    private List<SearchSideBar.ContactSortModel> mMembers = new ArrayList<>();
    private String mCompany;
    private TextView tvselect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCompany and tvselect are assigned only in getIntent and initView, so this check relies
        // on both having run. An empty or absent COMPANY extra shows the placeholder text instead.
        if (TextUtils.isEmpty(mCompany)){
            tvselect.setText("您尚未选择企业/公司");
        }else{
            tvselect.setText(mCompany);
        }
        requestNetData();
    }

    private void requestNetData(){
        try {
            NetUtil.companyList(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CompanyListResponse resp = new Gson().fromJson(response, CompanyListResponse.class);
                    if (resp.getCode() == 200) {
                        for (CompanyListResponse.ResBean bean : resp.getRes()) {
                            SearchSideBar.ContactSortModel model = new SearchSideBar.ContactSortModel();
                            // The company id becomes the model id, the title becomes its display
                            // name and the share image becomes its logo.
                            model.setID(bean.getCompany_id());
                            model.setName(bean.getTitle());
                            model.setLogo(bean.getShare_img());
                            mMembers.add(model);
                        }
                        mSortBarFilter.setMembers(mMembers, new SearchSideBar.onItemClickListener() {
                            @Override
                            public void onItem(int position, SearchSideBar.ContactSortModel mModel) {
                                // The tapped entry's id and name go back in the result intent, so
                                // a caller that started this screen for a result receives both
                                // extras.
                                tvselect.setText(mModel.getName());
                                Intent intent = new Intent();
                                intent.putExtra("COMPANY_ID", mModel.getID());
                                intent.putExtra("COMPANY_NAME", mModel.getName());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        // For a non-200 code the side bar is given no members and only the
                        // server's message is shown.
                        ToastUtil.showToast(CompanySelectActivity.this, resp.getMsg());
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
        return R.layout.activity_company_select;
    }

    @Override
    public void initView(View view) {
        mSortBarFilter = (SearchSideBar) findViewById(R.id.ssb_companylist);
        tvselect = (TextView) findViewById(R.id.tv_select);
    }

    @Override
    public void getIntent(Intent intent) {
        mCompany = intent.getStringExtra("COMPANY");
    }


    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, "选择企业/公司");
    }
}
