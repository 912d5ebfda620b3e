/*
 * Stand-in for the uCrop image cropping library (com.yalantis.ucrop.UCrop): builds the request
 * that starts UCropActivity, and reads the cropped image's Uri from its result.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.stand-in.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.stand-in.OutputUri";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.stand-in.AspectX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.stand-in.AspectY";
    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    /** Crops source into destination (a file:// Uri). */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    /** Opens the crop screen; its result comes to the activity with this request code. */
    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The cropped image's Uri in a RESULT_OK result. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
