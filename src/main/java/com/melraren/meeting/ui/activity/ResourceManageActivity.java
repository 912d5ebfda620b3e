/*
 * Shows the user's meeting resource and lets them unbind it. On start it sends two independent
 * requests: one stores how many meetings are using the resource, and one reads the user type. Type
 * 1 reveals the detail panel and triggers a third request that fills five text fields; any other
 * type shows the "no resource" image. Tapping the unbind row opens a confirm dialog whose text
 * depends on the stored meeting count. Confirming calls the unbind request, which on success posts
 * a personal-info refresh event and finishes the screen.
 */
package com.melraren.meeting.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.CheckUserTypeResponse;
import com.melraren.meeting.response.ResourceCountResponse;
import com.melraren.meeting.response.ResourceManageResponse;
import com.melraren.meeting.response.ResourceUnbindResponse;
import com.melraren.meeting.ui.dialog.ResourceManageDialog;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明:资源管理
 */

public class ResourceManageActivity extends BaseActivity{

    /**
     * Only the value 1 counts as having a resource; it decides which of ivnores and llhaveres is
     * visible.
     */
    private int mUserType; //1=有资源，其他=无资源
    /**
     * Stays 0 until the count response arrives with code 200, so a tap before then shows the "no
     * meetings" dialog text.
     */
    private int mMeetCount; //正在使用资源的会议个数

    private ImageView ivnores;
    private LinearLayout llhaveres;
    private TextView tvname,tvtype,tvcapacity,tvaccount,tvtime;
    private RelativeLayout rlrelieve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点击解除绑定
        rlrelieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyDialog();
            }
        });
        getUserType(); //获取用户类型
    }

    /**
     * 获取会议个数和用户类型
     */
    private void getUserType() {
        try {
            // The two requests in this method are not chained, so their responses can arrive in
            // either order.
            NetUtil.checkCount(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    ResourceCountResponse resp = new Gson().fromJson(response,ResourceCountResponse.class);
                    if (resp.getCode() == 200) {
                        mMeetCount = resp.getRes();
                    }else {
                        ToastUtil.showToast(ResourceManageActivity.this,resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
        try {
            NetUtil.checkUserType(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckUserTypeResponse resp = new Gson().fromJson(response,CheckUserTypeResponse.class);
                    if (resp.getCode() == 200) {
                        mUserType = resp.getRes();
                        // Only this branch loads the details; for other types the detail views are
                        // never filled.
                        if (mUserType == 1) { //有资源
                            ivnores.setVisibility(View.GONE);
                            llhaveres.setVisibility(View.VISIBLE);
                            requestNetData();
                        }else {
                            ivnores.setVisibility(View.VISIBLE);
                            llhaveres.setVisibility(View.GONE);
                        }
                    }else {
                        ToastUtil.showToast(ResourceManageActivity.this,resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * 有资源的情况，需要请求数据
     */
    private void requestNetData() {
        try {
            // Each of the five fields takes the response value as given, so text views keep their
            // layout defaults until a 200 reply arrives.
            NetUtil.resourceManage(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    ResourceManageResponse resp = new Gson().fromJson(response,ResourceManageResponse.class);
                    if (resp.getCode() == 200) {
                        tvname.setText(resp.getRes().getName());
                        tvtype.setText(resp.getRes().getType());
                        tvcapacity.setText(resp.getRes().getMeeting_capacity());
                        tvaccount.setText(resp.getRes().getAccount());
                        tvtime.setText(resp.getRes().getTime());
                    }else {
                        ToastUtil.showToast(ResourceManageActivity.this,resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_resource_manage;
    }

    @Override
    public void initView(View view) {
        ivnores = findViewById(R.id.iv_nores);
        llhaveres = findViewById(R.id.ll_haveres);
        tvname = findViewById(R.id.tv_name);
        tvtype = findViewById(R.id.tv_type);
        tvcapacity = findViewById(R.id.tv_capacity);
        tvaccount = findViewById(R.id.tv_account);
        tvtime = findViewById(R.id.tv_time);
        rlrelieve = findViewById(R.id.rl_relieve);
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.return_black);
        setTopTitle(true,CommonUtil.getString(R.string.meetlayout307));
    }

    /**
     * 询问是否解绑
     */
    private void showMyDialog() {
        final ResourceManageDialog dialog;
        // A count of 0 shows a plain prompt. Otherwise the count is placed between two strings;
        // for example, 3 produces resourcemanage08 + "3" + resourcemanage09.
        if (mMeetCount == 0) { //没有会议在使用资源
            dialog = new ResourceManageDialog(this, CommonUtil.getString(R.string.resourcemanage07), true);
        }else { //有会议正在使用资源
            dialog = new ResourceManageDialog(this, CommonUtil.getString(R.string.resourcemanage08) + mMeetCount + CommonUtil.getString(R.string.resourcemanage09), true);
        }
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Both buttons dismiss the dialog themselves; yes then starts the unbind.
                dialog.dismiss();
                unbind(); //解绑
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Runs after show, widening the shown dialog to nine tenths of the screen.
        setDialogWindowAttr(dialog, this);
    }

    private void unbind() {
        // The progress dialog is dismissed in the catch below, and also in onDestroy, which runs
        // after finish on success.
        ProgressDlgUtil.show(this,CommonUtil.getString(R.string.submitting));
        try {
            NetUtil.resourceUnbind(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    ResourceUnbindResponse resp = new Gson().fromJson(response,ResourceUnbindResponse.class);
                    if (resp.getCode() == 200) {
                        ToastUtil.showToast(ResourceManageActivity.this,resp.getRes());
                        // Tells subscribers to refresh personal info now that the resource is
                        // unbound, then closes this screen.
                        EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                        finish();
                    }else {
                        ToastUtil.showToast(ResourceManageActivity.this,resp.getMsg());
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

    //设置dialog宽度
    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        dlg.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer division runs before the multiply, so a 1080-pixel-wide display gives 1080/10*9
        // = 972. A 1085-pixel one also gives 972, because the remainder is dropped.
        lp.width = dm.widthPixels/10*9;
        dlg.getWindow().setAttributes(lp);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any progress dialog left from unbind when the screen goes away.
        ProgressDlgUtil.dismiss();
    }
}
