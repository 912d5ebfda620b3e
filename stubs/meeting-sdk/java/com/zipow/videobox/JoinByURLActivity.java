/*
 * Stand-in for the meeting SDK (com.zipow.videobox.JoinByURLActivity): the meeting host. Started
 * with a /start? or /join? URI, it shows the meeting, moves the call state to 1 (connecting), then
 * 2 (in meeting), and to 0 when the user leaves. While it runs it is the meeting's IConfService.
 */
package com.zipow.videobox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zipow.videobox.ptapp.PTApp;
import com.zipow.videobox.ptapp.PTUI;

import us.zoom.videomeetings.R;

public class JoinByURLActivity extends Activity implements IConfService, View.OnClickListener {
    /**
     * With invite_options 0 the host offers no invite ways of its own: its invite button hands the
     * user to the app's invite screen, declared in the app's manifest for this action.
     */
    private static final String ACTION_INVITE = "com.zipow.videobox.action.INVITE";
    /** The running meeting, null when there is none. */
    static JoinByURLActivity sMeeting;
    private Uri mUri;
    private TextView mState;
    private boolean mPaused;
    private int mCallMeStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_join_by_url);
        mUri = getIntent().getData();
        ((TextView) findViewById(R.id.zm_txt_title)).setText(isCurrentMeetingHost() ? R.string.zm_title_start : R.string.zm_title_join);
        ((TextView) findViewById(R.id.zm_txt_meeting)).setText(getString(R.string.zm_meeting_info,
                mUri.getQueryParameter("confno"), mUri.getQueryParameter("uname")));
        mState = findViewById(R.id.zm_txt_state);
        findViewById(R.id.zm_btn_leave).setOnClickListener(this);
        findViewById(R.id.zm_btn_invite).setOnClickListener(this);
        sMeeting = this;
        setCallStatus(1);
        new Handler(getMainLooper()).post(() -> {
            if (sMeeting == this) {
                setCallStatus(2);
            }
        });
    }

    private void setCallStatus(int status) {
        PTApp.getInstance().setCallStatus(status, mUri);
        showState();
    }

    private void showState() {
        mState.setText(PTApp.getInstance().getCallStatus() == 1 ? R.string.zm_state_connecting
                : mPaused ? R.string.zm_state_paused : R.string.zm_state_in_meeting);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zm_btn_invite) {
            startActivity(new Intent(ACTION_INVITE).setPackage(getPackageName()));
        } else {
            leaveCurrentMeeting(false);
        }
    }

    @Override
    public void onBackPressed() {
        leaveCurrentMeeting(false);
    }

    @Override
    protected void onDestroy() {
        end();
        super.onDestroy();
    }

    private void end() {
        if (sMeeting == this) {
            sMeeting = null;
            PTApp.getInstance().setCallStatus(0, null);
        }
    }

    /** Leaving and ending are the same here: the stand-in's meeting has no other participants. */
    @Override
    public void leaveCurrentMeeting(boolean end) {
        end();
        finish();
    }

    @Override
    public void pauseCurrentMeeting() {
        mPaused = true;
        showState();
    }

    @Override
    public void resumeCurrentMeeting() {
        mPaused = false;
        showState();
    }

    /** The stand-in's meeting screen has no lock. */
    @Override
    public boolean isCurrentMeetingLocked() {
        return false;
    }

    /** Whoever started the meeting hosts it. */
    @Override
    public boolean isCurrentMeetingHost() {
        return "/start".equals(mUri.getPath());
    }

    /** Calls the user's phone into the meeting; status 1 while it rings. */
    @Override
    public boolean startCallOut(String number) {
        mCallMeStatus = 1;
        PTUI.getInstance().dispatchCallMeStatusChanged(mCallMeStatus);
        return true;
    }

    @Override
    public boolean hangUpCallOut() {
        mCallMeStatus = 0;
        PTUI.getInstance().dispatchCallMeStatusChanged(mCallMeStatus);
        return true;
    }

    @Override
    public boolean isCallOutInProgress() {
        return mCallMeStatus != 0;
    }

    @Override
    public int getCallMeStatus() {
        return mCallMeStatus;
    }

    @Override
    public boolean isCallOutSupported() {
        return true;
    }

    @Override
    public boolean isInviteRoomSystemSupported() {
        return true;
    }

    /** Nothing else holds the microphone in the stand-in. */
    @Override
    public boolean tryRetrieveMicrophone() {
        return true;
    }
}
