/*
 * Handles the first registration step: the user types a phone number, picks a region from a
 * dropdown, and goes on to RegisterActivity2 with the number. The region dropdown is a PopupWindow
 * around a RecyclerView; its content is built once in initData, and the window itself is created
 * on the first tap. The next button is enabled only while the field is non-empty. Views bound in
 * initView are needed by handleUserInput, and initData must create mAdapter before onStart
 * refreshes it.
 */
package com.melraren.meeting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.R;
import com.melraren.meeting.adapter.DropdownAdapter;
import com.melraren.meeting.bean.AccountInfoBean;
import com.melraren.meeting.itype.OnItemClickListener;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.DensityUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用户注册-输入手机号
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener{

    private RelativeLayout rlbelong;
    private TextView tvbelong, tvareacode;
    private EditText etphoneno;
    private Button btnnext;
    /**
     * Used only to delay showing the dropdown while the keyboard closes.
     */
    private Handler mHandler;
    private View mDropdownView;
    /**
     * Null until the first region tap creates it, then reused; the focus listener checks for null
     * before dismissing.
     */
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;
    /**
     * onItemClick indexes this by adapter position, so it is always refreshed into the adapter
     * together with its rebuild in onStart.
     */
    private List<AccountInfoBean> mData;
    private DropdownAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.addDestoryActivity(this, "RegisterActivity");

        handleUserInput();
        initData();
    }

    private void handleUserInput() {
        rlbelong.setOnClickListener(this);
        // Starts disabled; the watcher enables it as soon as one character is typed.
        btnnext.setEnabled(false);
        etphoneno.setOnFocusChangeListener(mOnFocusChangeListener);
        etphoneno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked, so a field of spaces still enables the button;
                // sendCode trims and rejects that case.
                if (s.length() == 0) {
                    btnnext.setEnabled(false);
                    btnnext.setBackgroundResource(R.drawable.iv_register_hui);
                } else {
                    btnnext.setEnabled(true);
                    btnnext.setBackgroundResource(R.drawable.btn_pwdreset);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnnext.setOnClickListener(this);
    }

    private void initData() {
        mHandler = new Handler();
        mData = getBelongData();
        // getBelongData always returns one entry, so index 0 is the default region shown before
        // any choice.
        tvbelong.setText(mData.get(0).getContent());
        tvareacode.setText(mData.get(0).getTitle());
        // Inflated without a parent because it becomes the PopupWindow's content.
        mDropdownView = LayoutInflater.from(this).inflate(R.layout.layout_dropdown_belong, null, false);
        mRecyclerView = (RecyclerView) mDropdownView.findViewById(R.id.rv_dropdown);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DropdownAdapter(this, false, this, null);
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.refreshData(mData);
        }
    }

    private List<AccountInfoBean> getBelongData() {
        List<AccountInfoBean> list = new ArrayList<>();
        // The single entry means the dropdown offers exactly one region.
        list.add(new AccountInfoBean(CommonUtil.getString(R.string.register24), "1", "+86", CommonUtil.getString(R.string.register25)));
        return list;
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focus) {
            // Focusing the phone field closes an open dropdown so it does not cover the input.
            if (focus && mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(View view) {
        rlbelong = (RelativeLayout) findViewById(R.id.rl_belong);
        tvbelong = (TextView) findViewById(R.id.tv_belong);
        tvareacode = (TextView) findViewById(R.id.tv_areacode);
        etphoneno = (EditText) findViewById(R.id.et_phoneno);
        btnnext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.register));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_belong:
                showBelongList();
                break;
            case R.id.btn_next:
                sendCode();
                break;
        }
    }

    private void showBelongList() {
        /**使点击下拉菜单时EditText失去焦点*/
        etphoneno.clearFocus();
        if (mPopupWindow == null) {
            // The first tap creates a focusable window as wide as the row and 400 px taller than
            // it; a 120 px row gives a 520 px window. The dismiss listener restores the down
            // arrow.
            mPopupWindow = new PopupWindow(mDropdownView, rlbelong.getWidth(), rlbelong.getHeight()+400, true);
            Drawable drawable = getResources().getDrawable(R.drawable.bg_with_frame);
            mPopupWindow.setBackgroundDrawable(drawable);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvbelong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_xiala, 0);
                }
            });
            showPopupWindow();
        } else if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        } else {
            showPopupWindow();
        }
    }

    private void showPopupWindow() {
        // hideSoftInput returns true only when it actually closed a keyboard; then the show waits
        // 200 ms so the dropdown anchors after the layout settles, one dp below the row.
        if (hideSoftInput()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.showAsDropDown(rlbelong, 0, DensityUtil.dip2px(RegisterActivity.this, 1));
                }
            }, 200);
        } else {
            mPopupWindow.showAsDropDown(rlbelong, 0, DensityUtil.dip2px(this, 1));
        }
        // Switches to the up arrow while the dropdown is open; onDismiss switches it back.
        tvbelong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iv_shangla_lan, 0);
    }

    private boolean hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when no input method manager is available or no keyboard was shown.
        return imm != null ? imm.hideSoftInputFromWindow(etphoneno.getWindowToken(), 0) : false;
    }

    @Override
    public void onItemClick(int position) {
        // Items are visible only inside the popup, so mPopupWindow has already been created when
        // this runs.
        tvbelong.setText(mData.get(position).getContent());
        tvareacode.setText(mData.get(position).getTitle());
        mPopupWindow.dismiss();
    }

    /**携带手机号进入下一步*/
    private void sendCode() {
        String phoneno = etphoneno.getText().toString().trim();
        // Input that is only spaces trims to empty and shows the prompt toast instead of moving
        // on.
        if (TextUtils.isEmpty(phoneno)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.register12));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("PHONE", phoneno);
            // The trimmed number is passed under the key PHONE.
            IntentUtil.startActivityWithExtra(this, bundle, RegisterActivity2.class);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible; it rebuilds the list, but the region text
        // already shown is not reset.
        mData = getBelongData();
        mAdapter.refreshData(mData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any progress dialog held by ProgressDlgUtil when this screen is destroyed.
        ProgressDlgUtil.dismiss();
    }
}
