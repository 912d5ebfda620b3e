/*
 * Base for screens that share a title bar. onCreate sets a shell layout, looks up the title views,
 * then calls the subclass hooks in a fixed order: setTitleBar, getLayoutResId and initView on the
 * content container, then getIntent with the launch intent. By default the left image button
 * finishes the activity through onClick, and one lazily created ProgressDialog is reused across
 * showLoadingDialog calls.
 */
package com.melraren.meeting.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.utils.CommonUtil;

/**
 * 顶部添加title布局
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    public ViewGroup title_bar_root;
    public LinearLayout ll_content;
    private TextView titleView;
    private ImageButton left_img;
    private ImageButton right_img;
    private TextView left_tv;
    private TextView right_tv;
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_title_bar);
        initViews();
        // Runs before the content layout is inflated, so a subclass should touch only title-bar
        // views here.
        setTitleBar();
        int layoutResId = getLayoutResId();
        // A zero id skips inflation and initView, leaving ll_content empty.
        if (layoutResId != 0) {
            setContentLayout(layoutResId);
            initView(ll_content);
        }

        Intent intent = getIntent();
        if (intent != null) {
            getIntent(intent);
        }
        // Registered after the hooks have run; a subclass overriding onClick must call super to
        // keep this finish behavior.
        left_img.setOnClickListener(this);
    }

    private void initViews() {
        title_bar_root = (ViewGroup) findViewById(R.id.title_bar_root);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        titleView = (TextView) findViewById(R.id.center_tv);
        left_tv = (TextView) findViewById(R.id.left_tv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        left_img = (ImageButton) findViewById(R.id.left_img);
        right_img = (ImageButton) findViewById(R.id.right_img);
    }

    private void setContentLayout(int res) {
        // Inflated with ll_content as parent but not attached, so the layout params come from the
        // container and addView attaches the view exactly once.
        View contentView = LayoutInflater.from(this).inflate(res, ll_content, false);
        ll_content.addView(contentView);
    }
    protected void hideTitleBar() {
        if (title_bar_root.getVisibility() == View.VISIBLE) {
            title_bar_root.setVisibility(View.GONE);
        }
    }
    protected ViewGroup getTitleBarLayout() {
        return title_bar_root;
    }
    protected void setTopTitle(boolean isVisible, String text) {
        titleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        titleView.setText(text);
    }
    protected  void setLeft_img(boolean isVisible, int res) {
        left_img.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        left_img.setImageResource(res);
    }
    protected void setLeft_tv(boolean isVisible, String text) {
        left_tv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        left_tv.setText(text);
    }
    protected void setRight_img(boolean isVisible, int res) {
        right_img.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        right_img.setImageResource(res);
    }
    protected void setRight_tv(boolean isVisible, String text) {
        right_tv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        right_tv.setText(text);
    }
    protected View getLeft_img() {
        return left_img;
    }
    protected View getLeft_tv() {
        return left_tv;
    }
    protected View getRight_img() {
        return right_img;
    }
    protected View getRight_tv() {
        return right_tv;
    }

    @Override
    public void onClick(View v) {
        if(v == left_img){
            finish();
        }
    }
    protected void showLoadingDialog(String tip) {
        // Created once and then reused, so later calls only reset the style, title and message
        // before showing.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(CommonUtil.getString(R.string.dialog01));
        mProgressDialog.setMessage(tip);
        mProgressDialog.show();
    }

    protected void dismissLoadingDialog() {
        // Needs showLoadingDialog to have run first; until then mProgressDialog is null.
        mProgressDialog.dismiss();
    }

    public abstract int getLayoutResId();
    public abstract void initView(View view);
    public  abstract void getIntent(Intent intent);
    public abstract void setTitleBar();
}
