package com.melraren.meeting.utils;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/** Crops a picked image square into a new file in the cache; the result comes to the caller's request code. */
public class CropUtil {

    public static void crop(Activity activity, Uri source, int requestCode) {
        File dest = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(source, Uri.fromFile(dest)).withAspectRatio(1, 1).start(activity, requestCode);
    }
}
