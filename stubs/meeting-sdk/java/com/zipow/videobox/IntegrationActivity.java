/* Stand-in for the meeting SDK (com.zipow.videobox.IntegrationActivity): brings the running meeting back to the front. */
package com.zipow.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IntegrationActivity extends Activity {
    public static final String ACTION_RETURN_TO_CONF = "com.zipow.videobox.action.RETURN_TO_CONF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (JoinByURLActivity.sMeeting != null) {
            startActivity(new Intent(this, JoinByURLActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        finish();
    }
}
