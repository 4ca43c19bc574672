/*
 * Reads and writes the parcel forms that the SafetyNet proxy and its callbacks use.
 */
package com.google.android.gms.internal.else_;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class d {
    private static final ClassLoader f = d.class.getClassLoader();

    private d() {
    }

    /**
     * A leading int of 0 marks an absent object and yields null. Any other value means the creator
     * reads the object that follows.
     */
    public static <T extends Parcelable> T f(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    public static void f(Parcel parcel, IInterface value) {
        // A null interface is written as a null binder.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static boolean f(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
