package com.bribetix.library;

/**
 * Values of the SDK's network type, activity state and permission state.
 */
public class LocalSDKConstants {
    public static final int PHONE_NETWORK_WIFI = 1;
    public static final int PHONE_NETWORK_3G = 3;
    public static final int PHONE_NETWORK_4G = 4;

    public static final int TTT_ACTIVITY_SHOW = 0;
    public static final int TTT_ACTIVITY_HIDE = 1;

    public static final int TTT_PERMISSION_GRANTED = 0;
    public static final int TTT_PERMISSION_DENIED = 1;
    public static final int TTT_PERMISSION_LOW_VERSION = 2;
}
