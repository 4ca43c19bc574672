/*
 * Holds the SDK option slots as a singleton AsyncResult of 256 ints, filled with default values on
 * construction; slot 11 holds the FBO pool switch and slot 12 holds the setFlagTwelve value.
 */
package com.lorrenia.stvideosdk.core.image;

public class CoreModule extends AsyncResult {

    public static final CoreModule INSTANCE = new CoreModule();


    public CoreModule() {
        super(256);
        applyDefaults();
    }


    /**
     * Slots not listed here keep their last value, which is zero after allocation; calling this
     * again resets slot 11 to 1 and undoes an earlier setFboPoolEnabled(false).
     */
    public void applyDefaults() {
        set(0, 1);
        set(1, 0);
        set(2, 1);
        set(4, 0);
        set(6, 0);
        set(9, 0);
        set(10, 0);
        setFboPoolEnabled(true); // fboPool
        setFlagTwelve(false);
    }


    public void setFboPoolEnabled(boolean enabled) {
        set(11, enabled ? 1 : 0); // fboPool
    }


    public void setFlagTwelve(boolean flag) {
        set(12, flag ? 1 : 0);
    }
}
