// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: the conference API; its instance is the one EnterConfApiImpl.
package com.bribetix.api;

public abstract class EnterConfApi {
    public static EnterConfApi getInstance() {
        return EnterConfApiImpl.getInstance();
    }

    public abstract boolean localAudioMuted();

    public abstract boolean localVideoMuted();
}
