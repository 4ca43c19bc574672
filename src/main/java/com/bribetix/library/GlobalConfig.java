package com.bribetix.library;

/**
 * State of the current session that the SDK's parts share.
 */
public class GlobalConfig {
    public static String mLocalSession = "";
    public static int mLocalRole;
    public static int mPhoneNetType;
    public static int mIsActivityBackground = LocalSDKConstants.TTT_ACTIVITY_SHOW;
    public static boolean mIsEnableVideoMode;
    public static int mServerAudioBitrate;
    public static int mSpeakStatus;
    public static int mVideoCapFramsBefore;
    public static int mVideoCapFramsAfter;
}
