/*
 * Shows the user's company binding state and lets them bind with a company code, apply for a
 * trial, cancel a pending application, or unbind. On creation it fires two independent requests.
 * One stores the count of meetings in use for the unbind warning. The other picks which panel
 * (unbound, pending or bound) to reveal from the response sub code and fills the resource grid.
 * Each user action opens a confirmation or input dialog whose yes-callback issues the network
 * call. A successful bind or unbind posts a personal-info event on EventBus and closes the screen,
 * a successful cancel closes it without the event, and extras in the launching intent decide the
 * title-bar buttons and whether the back key works.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.adapter.ResourceGridViewAdapter;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.BindingResponse;
import com.melraren.meeting.response.CancelApplyResponse;
import com.melraren.meeting.response.IsBindingResponse;
import com.melraren.meeting.response.ResourceCountResponse;
import com.melraren.meeting.response.ResourceUnbindResponse;
import com.melraren.meeting.ui.dialog.ProbationDialog;
import com.melraren.meeting.ui.dialog.ResourceManageDialog;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ProjectUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BoundCompanyActivity extends BaseActivity {

    private RelativeLayout rlBound;
    private EditText etCompanyCode;
    private Button btnOk;
    private TextView tvServiceTel;
    private TextView tvProbation;
    private RelativeLayout rlBounding;
    private TextView tvManagerTel1;
    private Button btnCancel;
    private LinearLayout llBounded;
    private TextView tvCompany;
    private TextView tvManagerTel2;
    private TextView tvUnbind;

    private GridView mGridView;
    private ResourceGridViewAdapter mGVAdapter;
    /**
     * Resource list fed to the grid; starts empty and is replaced only when a bound response
     * carries a non-empty source list.
     */
    private List<IsBindingResponse.ResBean.SourceBean> mData;

    private TextView tvNoResource;

    /**
     * ENTRANCE extra from the launching intent; stays null when the intent has no extras, and any
     * non-empty value makes onBackPressed ignore the back key.
     */
    private String mEntrance;
    /**
     * Meetings-in-use count from checkCount; it stays 0 until that request succeeds, and while it
     * is 0 showUnbindDialog uses its zero-count message.
     */
    private int mMeetCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached before any data loads; initEvent dereferences the view fields, so
        // initView must already have bound them or this throws a NullPointerException.
        initEvent();
        initData();
        requestNetData();
    }

    private void initEvent() {
        btnOk.setOnClickListener(this);
        tvProbation.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvUnbind.setOnClickListener(this);
        // The right title text acts as a skip action only when getIntent shows it; its clicks go
        // through onClick to closeOrNot.
        getRight_tv().setOnClickListener(this);
    }

    private void initData() {
        mData = new ArrayList<>();
        mGVAdapter = new ResourceGridViewAdapter(this);
        // The grid is disabled so it only displays resources and does not react to item clicks.
        mGridView.setEnabled(false);
        mGridView.setAdapter(mGVAdapter);
    }

    private void requestNetData() {
        // 查询会议使用套数
        NetUtil.checkCount(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                ResourceCountResponse resourceCountResponse = new Gson().fromJson(response, ResourceCountResponse.class);
                // A non-200 code keeps the previous count (0 on first load) and only shows the
                // server message.
                if (resourceCountResponse.getCode() == 200) {
                    mMeetCount = resourceCountResponse.getRes();
                } else {
                    ToastUtil.showToast(BoundCompanyActivity.this, resourceCountResponse.getMsg());
                }
            }
        });
        // 查询绑定及资源
        NetUtil.isBinding(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                IsBindingResponse isBindingResponse = new Gson().fromJson(response, IsBindingResponse.class);
                // Panels are only ever made visible here, never hidden, so each known sub code
                // reveals exactly one of them and any other sub code reveals none.
                if (isBindingResponse.getCode() == 200) {
                    if (isBindingResponse.getSub_code() == 100005) { // 未绑定，可试用
                        rlBound.setVisibility(View.VISIBLE);
                        tvProbation.setVisibility(View.VISIBLE);
                        tvServiceTel.setText(isBindingResponse.getRes().getTelephone());
                    } else if (isBindingResponse.getSub_code() == 100006) { // 未绑定，不显示试用
                        rlBound.setVisibility(View.VISIBLE);
                        tvServiceTel.setText(isBindingResponse.getRes().getTelephone());
                    } else if (isBindingResponse.getSub_code() == 100004) { // 绑定中
                        rlBounding.setVisibility(View.VISIBLE);
                        // Builds the text as the hostmeeting33 label followed directly by the
                        // telephone from the response.
                        tvManagerTel1.setText(CommonUtil.getString(R.string.hostmeeting33) + isBindingResponse.getRes().getTelephone());
                    } else if (isBindingResponse.getSub_code() == 100007) { // 已经绑定
                        llBounded.setVisibility(View.VISIBLE);
                        tvCompany.setText(isBindingResponse.getRes().getCompany().getTitle());
                        tvManagerTel2.setText(CommonUtil.getString(R.string.hostmeeting33)
                                + isBindingResponse.getRes().getCompany().getTel());
                        // A null or empty source list shows the no-resource text instead of the
                        // grid.
                        if (isBindingResponse.getRes().getSource() != null && isBindingResponse.getRes().getSource().size() > 0) {
                            mGridView.setVisibility(View.VISIBLE);
                            // The field is pointed at the response list before the adapter is
                            // refreshed with it.
                            mData = isBindingResponse.getRes().getSource();
                            mGVAdapter.refreshData(mData);
                        } else {
                            tvNoResource.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtil.showToast(BoundCompanyActivity.this, isBindingResponse.getMsg());
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bound_company;
    }

    @Override
    public void initView(View mParentView) {
        rlBound = (RelativeLayout) findViewById(R.id.rl_bound);
        etCompanyCode = (EditText) findViewById(R.id.et_companycode);
        btnOk = (Button) findViewById(R.id.btn_ok);
        tvServiceTel = (TextView) findViewById(R.id.tv_servicetel);
        tvProbation = (TextView) findViewById(R.id.tv_probation);
        rlBounding = (RelativeLayout) findViewById(R.id.rl_bounding);
        tvManagerTel1 = (TextView) findViewById(R.id.tv_managertel1);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        llBounded = (LinearLayout) findViewById(R.id.ll_bounded);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvManagerTel2 = (TextView) findViewById(R.id.tv_managertel2);
        tvUnbind = (TextView) findViewById(R.id.tv_unbind);

        mGridView = (GridView) findViewById(R.id.gridView);
        tvNoResource = (TextView) findViewById(R.id.tv_noresource);

        // 设置试用TextView下画线
        tvProbation.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void getIntent(Intent intent) {
        // The intent parameter is not read; extras come from getIntent(). With no extras, or with
        // any ENTRANCE other than IMPROVE, the back image is shown, while IMPROVE shows the skip
        // text instead of it.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            setLeft_img(true, R.drawable.return_black);
        } else {
            mEntrance = bundle.getString("ENTRANCE");
            if ("IMPROVE".equals(mEntrance)) {
                setRight_tv(true, CommonUtil.getString(R.string.skip));
            } else {
                setLeft_img(true, R.drawable.return_black);
            }
        }
    }

    @Override
    public void setTitleBar() {
        setTopTitle(true, CommonUtil.getString(R.string.meetlayout307));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The skip text is matched by view reference rather than by id, and after closeOrNot the
        // switch below still runs on that view's id.
        if (v == getRight_tv()) {
            closeOrNot();
        }
        switch (v.getId()) {
            case R.id.btn_ok: // 绑定
                // Trimmed so that input made only of whitespace counts as empty and shows the
                // boundcomp19 toast.
                String code = etCompanyCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(BoundCompanyActivity.this, CommonUtil.getString(R.string.boundcomp19));

                } else {
                    // Type "0" is sent for a code typed into the field; the trial dialog sends "1"
                    // through the same method.
                    binding("0", code);
                }
                break;
            case R.id.tv_probation: // 试用
                showProbationDialog();
                break;
            case R.id.btn_cancel: // 取消申请
                showCancelDialog();
                break;
            case R.id.tv_unbind: // 解绑
                showUnbindDialog();
                break;
            default:
                break;
        }
    }

    // 绑定
    private void binding(String type, String companyCode) {

        // On code 200 it shows the server prompt, posts EVENTBUS_PERSONALINFO so subscribers can
        // refresh, and finishes; any other code only toasts the message and the screen stays open.
        NetUtil.binding(type, companyCode, new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                BindingResponse bindingResponse = new Gson().fromJson(response, BindingResponse.class);
                if (bindingResponse.getCode() == 200) {
                    ToastUtil.showToast(BoundCompanyActivity.this, bindingResponse.getRes().getPrompt());
                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                    finish();
                } else {
                    ToastUtil.showToast(BoundCompanyActivity.this, bindingResponse.getMsg());
                }
            }
        });
    }

    // 试用dialog
    private void showProbationDialog() {
        final ProbationDialog dialog = new ProbationDialog(this, false);
        dialog.setYesOnclickListener(new ProbationDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(String companyCode) {
                // An empty code only shows the boundcomp18 toast; this callback does not dismiss
                // the dialog, so the user can enter a code again.
                if (TextUtils.isEmpty(companyCode)) {
                    ToastUtil.showToast(BoundCompanyActivity.this, CommonUtil.getString(R.string.boundcomp18));
                } else {
                    binding("1", companyCode);
                }
            }
        });
        dialog.setNoOnclickListener(new ProbationDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    // 绑定是否关闭
    private void closeOrNot() {
        // Confirmation shown when skip is tapped: yes dismisses and finishes the activity without
        // any request, no only dismisses the dialog.
        final ResourceManageDialog dialog = new ResourceManageDialog(this,
                CommonUtil.getString(R.string.dialog13), false);
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    // 取消申请dialog
    private void showCancelDialog() {
        final ResourceManageDialog dialog = new ResourceManageDialog(this,
                CommonUtil.getString(R.string.boundcomp20), true);
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so the user sees only the
                // toast that follows.
                cancel();
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);

    }

    // 取消申请
    private void cancel() {
        try {
            // The try covers only exceptions thrown while the request is being started. A 200
            // response shows the server text and finishes without posting the refresh event that
            // bind and unbind send.
            NetUtil.cancelApply(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CancelApplyResponse cancelApplyResponse = new Gson().fromJson(response, CancelApplyResponse.class);
                    if (cancelApplyResponse.getCode() == 200) {
                        ToastUtil.showToast(BoundCompanyActivity.this, cancelApplyResponse.getRes());
                        finish();
                    } else {
                        ToastUtil.showToast(BoundCompanyActivity.this, cancelApplyResponse.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            // The application context is used for this toast rather than the activity.
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    // 解绑dialog
    private void showUnbindDialog() {
        final ResourceManageDialog dialog;
        // A zero count uses resourcemanage07. Otherwise the count is spliced between two strings,
        // so with mMeetCount 3 the text is resourcemanage08 + "3" + resourcemanage09.
        if (mMeetCount == 0) {
            dialog = new ResourceManageDialog(this,
                    CommonUtil.getString(R.string.resourcemanage07), true);
        } else {
            dialog = new ResourceManageDialog(this,
                    CommonUtil.getString(R.string.resourcemanage08) +
                            mMeetCount + CommonUtil.getString(R.string.resourcemanage09), true);
        }
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                unbind();
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    // 解绑
    private void unbind() {
        // The progress dialog appears before the request; the catch branch dismisses it when
        // starting the request throws.
        ProgressDlgUtil.show(BoundCompanyActivity.this, CommonUtil.getString(R.string.submitting));
        try {
            NetUtil.resourceUnbind(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    ResourceUnbindResponse resourceUnbindResponse = new Gson().fromJson(response, ResourceUnbindResponse.class);
                    if (resourceUnbindResponse.getCode() == 200) {
                        ToastUtil.showToast(BoundCompanyActivity.this, resourceUnbindResponse.getRes());
                        // Posts the same refresh event as a successful bind so subscribers see the
                        // change.
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                        finish();
                    } else {
                        ToastUtil.showToast(BoundCompanyActivity.this, resourceUnbindResponse.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ProgressDlgUtil.dismiss();
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public void onBackPressed() {
        // 带入口参数打开时屏蔽返回键
        if (TextUtils.isEmpty(mEntrance)) {
            super.onBackPressed();
        }
    }

}
