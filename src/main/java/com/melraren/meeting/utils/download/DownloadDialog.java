/*
 * Shows a progress bar and a percent label from its layout. The owner calls setProgress as a
 * download advances and learns of the cancel button through the listener.
 */
package com.melraren.meeting.utils.download;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.itype.MyOnClickListener;

/** The download progress dialog; its cancel button reports to the listener. */
public class DownloadDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView percent;

    public DownloadDialog(Context context, boolean cancelable, final MyOnClickListener listener) {
        super(context);
        setContentView(R.layout.core_dialog_download);
        setCancelable(cancelable);
        progressBar = (ProgressBar) findViewById(R.id.core_pb_download);
        percent = (TextView) findViewById(R.id.core_tv_download_percent);
        // The button only calls the listener and does not close the dialog, so the listener must
        // dismiss it if needed.
        findViewById(R.id.core_btn_download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMyClick();
            }
        });
        // Starts at 0% so a new dialog never shows the layout's default values.
        setProgress(0);
    }

    /** progress in percent. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // For example, 42 sets the bar to 42 and shows "42%".
        percent.setText(progress + "%");
    }
}
