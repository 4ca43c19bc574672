package com.quavarex.aopmagic;

/**
 * Switches of the app's aspect hooks: the start turns their debug output off.
 */
public final class AopMagic {

    private static volatile boolean debug;

    private AopMagic() {
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }
}
