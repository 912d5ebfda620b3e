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
 * 会议尚未开始的提示框：显示会议内容与创建者，一个“我知道了”按钮。
 */
public class MeetNotStartDialog extends Dialog {
    private final String mMessage;
    private onYesOnclickListener mYesListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public MeetNotStartDialog(Context context, String message) {
        super(context);
        mMessage = message;
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        mYesListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_meet_not_start);
        ((TextView) findViewById(R.id.start_tv_message)).setText(mMessage);
        Button yes = findViewById(R.id.start_btn_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYesListener != null) {
                    mYesListener.onYesClick();
                }
            }
        });
    }
}
