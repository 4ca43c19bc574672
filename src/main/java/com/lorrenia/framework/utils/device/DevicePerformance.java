package com.lorrenia.framework.utils.device;

import android.content.Context;

import com.facebook.device.yearclass.YearClass;

/**
 * How capable the device is, as the year in which its hardware (cores, clock, memory) was high
 * end, e.g. 2013; callers turn on heavier features from a given year on. Unknown is -1.
 */
public final class DevicePerformance {

    private DevicePerformance() {
    }

    public static int getPerformanceLevel(Context context) {
        return context == null ? YearClass.CLASS_UNKNOWN : YearClass.get(context.getApplicationContext());
    }
}
