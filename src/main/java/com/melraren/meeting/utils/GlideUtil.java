package com.melraren.meeting.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melraren.meeting.R;

/** Loads images into views. */
public class GlideUtil {

    /** The user's avatar, or the default one while loading and when there is none. */
    public static void setUserInfoAvatar(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.avater)
                .error(R.drawable.avater).dontAnimate().into(imageView);
    }
}
