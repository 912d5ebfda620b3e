package com.melraren.meeting.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Clears Glide's image caches: memory at once, disk on a worker thread (Glide requires both). */
public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    public void clearImageAllCache(Context context) {
        final Glide glide = Glide.get(context);
        glide.clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }
}
