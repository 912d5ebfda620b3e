package cn.gardetor.mylibrary;

/**
 * options for start meeting.
 * <p>All the values of Options are default to <code>false</code>, it means that the related button will be shown in the meeting.
 * If the value is set to true, the related button will be hidden in the meeting</p>
 */
public class VStartMeetingOptions extends VMeetingOptions {

    /**
     * if these options is set to true, the image marked with blue rectangle will be removed immediately after meeting started.
     * <br>if no_audio was set to false(by default, the vales is false), the user will join meeting immediately after entered his meeting number.
    if no_audio was set to true, the user will need to tap the join audio by computer button to join meeting once he entered his meeting number.
    <p>Note:This will only affect host's audio state. Others will still automatically join audio after meeting started.</p>
     */
    public boolean no_audio = false;
}
