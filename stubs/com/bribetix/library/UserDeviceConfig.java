// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: a user's capture device.
package com.bribetix.library;

public class UserDeviceConfig {
    private final String deviceID;

    public UserDeviceConfig(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceID() {
        return deviceID;
    }
}
