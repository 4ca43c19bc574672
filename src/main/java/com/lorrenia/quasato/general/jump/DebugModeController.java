/*
 * Holds two process-wide static flags, debugMode and devMode, each changed only through its static
 * setter.
 */
package com.lorrenia.quasato.general.jump;

public class DebugModeController {
    private static boolean debugMode;
    private static boolean devMode;
    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static void setDevMode(boolean on) {
        devMode = on;
    }
}
