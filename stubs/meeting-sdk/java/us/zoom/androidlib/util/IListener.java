/* Stand-in for the meeting SDK (us.zoom.androidlib.util): the marker type of listeners. */
package us.zoom.androidlib.util;

public interface IListener {
}
