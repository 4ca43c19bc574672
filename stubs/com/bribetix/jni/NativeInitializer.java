// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: the native library's entry.
package com.bribetix.jni;

public class NativeInitializer {
    private static final NativeInitializer instance = new NativeInitializer();

    public static NativeInitializer getIntance() {
        return instance;
    }

    public String getVersion() {
        return "stand-in";
    }
}
