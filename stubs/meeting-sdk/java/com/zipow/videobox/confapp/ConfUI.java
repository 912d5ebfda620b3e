/*
 * Stand-in for the meeting SDK (com.zipow.videobox.confapp.ConfUI): the conference process's UI.
 * Meetings run in the app's own process, so there is no instance.
 */
package com.zipow.videobox.confapp;

public abstract class ConfUI {
    public static ConfUI getInstance() {
        return null;
    }

    public abstract void pauseAudio();

    public abstract void resumeAudio();

    public abstract boolean tryRetrieveMicrophone();
}
