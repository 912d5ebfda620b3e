// Stand-in for ShareSDK's cn.sharesdk.framework.Platform. No platform client can be reached here:
// sign-in (showUser) and share report onComplete on the main thread; nothing leaves the machine.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return db != null;
    }

    public void removeAccount(boolean removeCookie) {
        db = null;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Signs in: the user of the stand-in platform is named after the platform. */
    public void showUser(String account) {
        db = new PlatformDb(name, name);
        complete(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE);
    }

    private void complete(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, new HashMap<String, Object>());
            }
        });
    }

    /** What is shared; no platform can be reached here, so it goes nowhere. */
    public static class ShareParams {
        public void setShareType(int type) {
        }

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageData(Bitmap bitmap) {
        }

        public void setUrl(String url) {
        }

        public void setTitleUrl(String url) {
        }

        public void setImageUrl(String url) {
        }
    }
}
