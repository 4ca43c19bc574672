/*
 * Holds two doubles, a count and a distance unit, and formats them as comma-separated text ending
 * in the unit identifier.
 */
package com.twitter.sdk.android.core.services.do_;

public class f {

    /**
     * Distance units for {@link #d}.
     */
    public static enum f_2 {
        MILES("mi"),
        KILOMETERS("km");

        public final String identifier;

        private f_2(String identifier) {
            this.identifier = identifier;
        }
    }

    public double f;
    public double c;
    public int d;
    public f_2 e;

    @Override
    public String toString() {
        // No separator precedes the unit: f 37.5, c -122.0, d 10, KILOMETERS gives
        // "37.5,-122.0,10km"; a null e throws NullPointerException.
        return String.valueOf(this.f) + "," + String.valueOf(this.c) + "," + this.d + this.e.identifier;
    }
}
