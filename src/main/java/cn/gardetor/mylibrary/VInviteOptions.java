package cn.gardetor.mylibrary;

/**
 * invite meeting options.
 */
public class VInviteOptions {
    /**
     * Flags are bits combined with |, for example SMS plus copy URL gives 0x0005.
     */
    public static final int INVITE_DISABLE_ALL = 0x0000;// disable all invite options
    public static final int INVITE_VIA_SMS = 0x0001;// invite via SMS message
    public static final int INVITE_VIA_EMAIL = 0x0002;// invite via Email
    public static final int INVITE_COPY_URL = 0x0004;// invite via copy URL
    public static final int INVITE_ENABLE_ALL = 0x00FF;// enable all invite options
}
