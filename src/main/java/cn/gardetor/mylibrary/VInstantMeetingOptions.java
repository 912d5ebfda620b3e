/*
 * Start-meeting options that add nothing to the base VMeetingOptions.
 */
package cn.gardetor.mylibrary;

public class VInstantMeetingOptions extends VMeetingOptions {
}
