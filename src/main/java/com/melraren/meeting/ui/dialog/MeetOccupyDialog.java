package com.melraren.meeting.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melraren.meeting.R;

/**
 * Tells that the chosen slot overlaps another meeting: the server's message and the user who
 * holds it, with one button.
 */
public class MeetOccupyDialog extends Dialog {
    private String mMessage;
    private String mUserName;
    private onYesOnclickListener yesOnclickListener;

    public MeetOccupyDialog(Context context, String message, String userName) {
        super(context);
        this.mMessage = message;
        this.mUserName = userName;
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_meet_occupy);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_message)).setText(mMessage);
        ((TextView) findViewById(R.id.tv_name)).setText(mUserName);
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
