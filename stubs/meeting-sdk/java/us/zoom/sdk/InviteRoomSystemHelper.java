/* Stand-in for the meeting SDK (us.zoom.sdk): the room-system helper type; the tree calls none of its members. */
package us.zoom.sdk;

public class InviteRoomSystemHelper {
}
