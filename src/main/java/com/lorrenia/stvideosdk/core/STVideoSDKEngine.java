package com.lorrenia.stvideosdk.core;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * What the SDK build supports: the props (sticker and template) format version, and a score of
 * the device's speed for the effects that need a fast one.
 */
public class STVideoSDKEngine {
    /**
     * The highest version of the template and sticker index files that the filters accept.
     */
    private static final float PROPS_VERSION = 1.2f;
    private static final STVideoSDKEngine INSTANCE = new STVideoSDKEngine();

    public static STVideoSDKEngine getInstance() {
        return INSTANCE;
    }

    public float getPropsVersion() {
        return PROPS_VERSION;
    }

    /**
     * The number of processors times the top clock in GHz (1 GHz when the clock can't be read):
     * 8 cores at 2.4 GHz score 19.2.
     */
    public float getDeviceScore() {
        float ghz = 1f;
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            ghz = Long.parseLong(reader.readLine().trim()) / 1000000f;
        } catch (Exception e) {
            ghz = 1f;
        }
        return Runtime.getRuntime().availableProcessors() * ghz;
    }
}
