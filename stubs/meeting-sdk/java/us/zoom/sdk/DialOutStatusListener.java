/* Stand-in for the meeting SDK (us.zoom.sdk): the dial-out status callback. */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface DialOutStatusListener extends IListener {
    void onDialOutStatusChanged(int status);
}
