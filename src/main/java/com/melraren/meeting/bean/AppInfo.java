/*
 * A mutable holder for an installed app's name, icon, package and version, filled through setters.
 * The name, icon and package name can be read back; the two version values have setters only.
 */
package com.melraren.meeting.bean;

import android.graphics.drawable.Drawable;

/** An installed app (the market apps the about screen offers for rating). */
public class AppInfo {
    private String appName;
    private Drawable appIcon;
    private String packageName;
    private int versionCode;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Stored, but this class has no getter for it.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
