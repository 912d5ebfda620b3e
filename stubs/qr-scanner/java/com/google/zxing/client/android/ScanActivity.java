/*
 * Stand-in for a QR scanner app (action com.google.zxing.client.android.SCAN), since no camera can be had here:
 * the user types the text that the camera would read. OK returns it in "SCAN_RESULT" with RESULT_OK; back returns
 * RESULT_CANCELED.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scan);
        final TextView text = findViewById(R.id.qr_text);
        findViewById(R.id.qr_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text.getText().toString()));
                finish();
            }
        });
    }
}
