package com.lorrenia.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeviceUtils2Test {

    @Test
    public void versionsCompareByNumericParts() {
        assertTrue(DeviceUtils2.compareVersion("7.10.0", "7.9.9") > 0);
        assertTrue(DeviceUtils2.compareVersion("7.7.9", "7.8") < 0);
        assertEquals(0, DeviceUtils2.compareVersion("7.7", "7.7.0"));
        assertTrue(DeviceUtils2.compareVersion(null, "1") < 0);
    }
}
