/* Stand-in for the meeting SDK (us.zoom.sdk): the SDK's own options type; the tree uses only its name. */
package us.zoom.sdk;

public class MeetingOptions {
}
