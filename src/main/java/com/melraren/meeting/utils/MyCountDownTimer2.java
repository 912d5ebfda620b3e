package com.melraren.meeting.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.melraren.meeting.R;

/**
 * The "send code" countdown on a text view: while counting it shows the seconds left in the
 * counting colour and is disabled; at the end it gets back its text, colour and is enabled.
 */
public class MyCountDownTimer2 extends CountDownTimer {
    private final TextView view;
    private final int normalColor;
    private final int countingColor;
    private final CharSequence label;

    public MyCountDownTimer2(long millisInFuture, long countDownInterval, TextView view, int normalColor, int countingColor) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.normalColor = normalColor;
        this.countingColor = countingColor;
        this.label = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        view.setTextColor(countingColor);
        view.setText(view.getContext().getString(R.string.core_countdown, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        view.setText(label);
        view.setTextColor(normalColor);
        view.setEnabled(true);
    }
}
