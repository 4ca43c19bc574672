// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: the conference state. No room is ever entered here, so
// every figure stays at its start value.
package com.bribetix.api;

import android.content.Context;

import com.bribetix.utils.DeviceUtils;

public class EnterConfApiImpl extends EnterConfApi {
    private static final EnterConfApiImpl instance = new EnterConfApiImpl();

    private final DeviceUtils deviceUtils = new DeviceUtils();
    private Context context;

    public static EnterConfApiImpl getInstance() {
        return instance;
    }

    public void setmContext(Context context) {
        this.context = context;
    }

    public Context getmContext() {
        return context;
    }

    public DeviceUtils getmDeviceUtils() {
        return deviceUtils;
    }

    public long lastGwToUeID() { return 0; }
    public long lastUeToGwID() { return 0; }
    public long signalReconnectTimes() { return 0; }
    public boolean isInRoom() { return false; }
    @Override public boolean localAudioMuted() { return false; }
    @Override public boolean localVideoMuted() { return false; }

    /** Tells the server that a track sends no data; there is no server here. */
    public void reportNoAVDataSend(boolean noAudio, boolean noVideo) {
    }
}
