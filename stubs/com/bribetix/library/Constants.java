// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: channel profiles.
package com.bribetix.library;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CHANNEL_PROFILE_GAME_FREE_MODE = 2;
}
