package com.google.android.gms.internal.do_;

import android.os.Parcel;

/**
 * Static helpers for reading and writing booleans as ints in a Parcel.
 */
public class d {
    private static final ClassLoader f = d.class.getClassLoader();

    private d() {
    }

    // Always writes true; the value argument is not used.
    public static void f(Parcel parcel, boolean value) {
        parcel.writeInt(1);
    }

    public static boolean f(Parcel parcel) {
        // Any nonzero int reads as true, zero as false.
        return parcel.readInt() != 0;
    }
}
