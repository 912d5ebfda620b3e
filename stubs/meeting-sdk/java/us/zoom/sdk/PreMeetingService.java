/* Stand-in for the meeting SDK (us.zoom.sdk): the pre-meeting service type; the tree calls none of its members. */
package us.zoom.sdk;

public class PreMeetingService {
}
