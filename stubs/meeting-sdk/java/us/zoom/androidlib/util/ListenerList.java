/* Stand-in for the meeting SDK (us.zoom.androidlib.util): a list of listeners, each kept once. */
package us.zoom.androidlib.util;

import java.util.ArrayList;
import java.util.List;

public class ListenerList {
    private final List<IListener> mListeners = new ArrayList<>();

    public void add(IListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void remove(IListener listener) {
        mListeners.remove(listener);
    }

    public IListener[] getAll() {
        return mListeners.toArray(new IListener[0]);
    }
}
