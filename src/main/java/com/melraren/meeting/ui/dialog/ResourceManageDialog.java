/*
 * Two-button confirm dialog. The message and the warn flag are fixed at construction and applied
 * in onCreate. Each button only forwards its tap to the listener set for it, if there is one.
 * Neither button dismisses the dialog, so listeners must close it themselves.
 */
package com.melraren.meeting.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melraren.meeting.R;

/**
 * 确认框：提示文字，“取消”与“确定”两个按钮。isWarn 为 true（删除、解绑等）时“确定”显示为红色。
 */
public class ResourceManageDialog extends Dialog {
    private final String mMessage;
    private final boolean mIsWarn;
    private onYesOnclickListener mYesListener;
    private onNoOnclickListener mNoListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public ResourceManageDialog(Context context, String message, boolean isWarn) {
        super(context);
        mMessage = message;
        mIsWarn = isWarn;
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        mYesListener = listener;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        mNoListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window requires, so the layout fills the dialog
        // without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_resource_manage);
        ((TextView) findViewById(R.id.start_tv_message)).setText(mMessage);
        Button yes = findViewById(R.id.start_btn_yes);
        if (mIsWarn) {
            // Only the warn case recolors the button; otherwise it keeps the text color from the
            // layout.
            yes.setTextColor(getContext().getResources().getColor(R.color.color_FD0505));
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing and leaves the dialog open.
                if (mYesListener != null) {
                    mYesListener.onYesClick();
                }
            }
        });
        findViewById(R.id.start_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoListener != null) {
                    mNoListener.onNoClick();
                }
            }
        });
    }
}
