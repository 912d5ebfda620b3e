package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melraren.meeting.R;

/**
 * The help page that MainActivity's help button opens: plain text, left with Back.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
