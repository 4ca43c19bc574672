package com.bribetix.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for the SDK's reports.
 */
public class MyMathUtils {

    /** value rounded half up to the given number of decimals, e.g. (3, 0.12345) gives 0.123. */
    public static double formatNumberDecimal(int decimals, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** Kilobits per second of bytes sent over seconds, e.g. 10240 bytes over 2 s give 40. */
    public static double formatedSpeedKbps(long bytes, long seconds) {
        if (seconds <= 0) {
            return 0;
        }
        return bytes * 8 / 1024.0 / seconds;
    }
}
