/*
 * Stand-in for the picker library's (com.mythmayor.mycalendarlib.pickerview) TimePickerDialog:
 * number-picker columns for the fields its Type shows, kept within min/max; "sure" reports the
 * picked time, the cancel (clear) button alone fires the dismiss callback.
 */
package com.mythmayor.mycalendarlib.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mythmayor.mycalendarlib.pickerview.data.Type;
import com.mythmayor.mycalendarlib.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    public interface OnDismissCallbackListener {
        void onDismissCallback();
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private Builder b;
    private OnDismissCallbackListener dismissListener;
    private final int[] v = new int[5];
    private final NumberPicker[] pickers = new NumberPicker[5];
    private Calendar cal, minC, maxC;

    public void setOnDismissListener(OnDismissCallbackListener listener) {
        dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        cal = calendar(b.current);
        // The library reads a min or max of 0 as no bound; this stub takes 0 as the epoch instant,
        // so an unset max clamps every column and the reported time to that instant.
        minC = calendar(b.min);
        maxC = calendar(b.max);
        for (int i = 0; i < 5; i++) v[i] = cal.get(FIELDS[i]);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(b.themeColor);
        Button cancel = button(b.cancelText);
        cancel.setOnClickListener(view -> {
            dismiss();
            if (dismissListener != null) dismissListener.onDismissCallback();
        });
        TextView title = new TextView(getActivity());
        title.setText(b.title);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        Button sure = button(b.sureText);
        sure.setOnClickListener(view -> {
            for (int i = 0; i < 5; i++) cal.set(FIELDS[i], v[i]);
            long millis = Math.max(b.min, Math.min(b.max, cal.getTimeInMillis()));
            if (b.callBack != null) b.callBack.onDateSet(this, millis, v[0], v[1], v[2], v[3]);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(getActivity());
        columns.setGravity(Gravity.CENTER);
        String[] labels = {b.yearText, b.monthText, b.dayText, b.hourText, b.minuteText};
        for (int i = b.type.from; i < b.type.to; i++) {
            final int f = i;
            pickers[i] = new NumberPicker(getActivity());
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener((p, old, val) -> {
                v[f] = val - (f == 1 ? 1 : 0);
                refresh();
            });
            TextView label = new TextView(getActivity());
            label.setText(labels[i]);
            columns.addView(pickers[i]);
            columns.addView(label);
        }
        root.addView(columns);
        refresh();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    // Bounds each field by min/max while the fields above it equal theirs, and clamps it.
    private void refresh() {
        boolean atMin = true, atMax = true;
        for (int i = 0; i < 5; i++) {
            int lo = atMin ? minC.get(FIELDS[i]) : (i == 2 ? 1 : 0);
            int hi;
            if (atMax) {
                hi = maxC.get(FIELDS[i]);
            } else if (i == 2) {
                Calendar c = calendar(0);
                c.set(v[0], v[1], 1);
                hi = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                hi = i == 1 ? 11 : i == 3 ? 23 : 59;
            }
            v[i] = Math.max(lo, Math.min(hi, v[i]));
            if (pickers[i] != null) {
                int off = i == 1 ? 1 : 0;
                pickers[i].setMinValue(lo + off);
                pickers[i].setMaxValue(hi + off);
                pickers[i].setValue(v[i] + off);
                pickers[i].setWrapSelectorWheel(b.cyclic);
            }
            atMin &= v[i] == lo;
            atMax &= v[i] == hi;
        }
    }

    private Button button(String text) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    public static class Builder {
        private String cancelText, sureText, title, yearText, monthText, dayText, hourText, minuteText;
        private boolean cyclic;
        private long min, max, current = System.currentTimeMillis();
        private Type type = Type.ALL;
        private int themeColor;
        private OnDateSetListener callBack;

        public Builder setCancelStringId(String s) { cancelText = s; return this; }
        public Builder setSureStringId(String s) { sureText = s; return this; }
        public Builder setTitleStringId(String s) { title = s; return this; }
        public Builder setYearText(String s) { yearText = s; return this; }
        public Builder setMonthText(String s) { monthText = s; return this; }
        public Builder setDayText(String s) { dayText = s; return this; }
        public Builder setHourText(String s) { hourText = s; return this; }
        public Builder setMinuteText(String s) { minuteText = s; return this; }
        public Builder setCyclic(boolean c) { cyclic = c; return this; }
        public Builder setMinMillseconds(long ms) { min = ms; return this; }
        public Builder setMaxMillseconds(long ms) { max = ms; return this; }
        public Builder setCurrentMillseconds(long ms) { current = ms; return this; }
        public Builder setType(Type t) { type = t; return this; }
        public Builder setThemeColor(int color) { themeColor = color; return this; }
        public Builder setCallBack(OnDateSetListener l) { callBack = l; return this; }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.b = this;
            return dialog;
        }
    }
}
