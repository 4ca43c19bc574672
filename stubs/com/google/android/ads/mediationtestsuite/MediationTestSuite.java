package com.google.android.ads.mediationtestsuite;

import android.app.Activity;

/**
 * Stand-in for Google's ad mediation test suite (an ad service's debug screen that no registry
 * here serves): test devices are remembered, and launching opens nothing.
 */
public class MediationTestSuite {

    private static final java.util.Set<String> testDevices = new java.util.HashSet<>();

    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public static void launch(Activity activity, String appId) {
    }
}
