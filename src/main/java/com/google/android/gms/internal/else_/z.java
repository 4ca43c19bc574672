/*
 * Decodes incoming SafetyNet callback transactions and calls the matching g method. c checks the
 * interface token first. This f then reads a Status and any payload from the parcel. It returns
 * true once a method has run, or false for codes that have no callback.
 */
package com.google.android.gms.internal.else_;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class z extends c implements g {
    public z() {
        super("com.google.android.gms.safetynet.internal.ISafetyNetCallbacks");
    }

    @Override
    protected final boolean f(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        // For example, code 6 reads a Status and then a zzf, each preceded by its presence int,
        // and calls f(Status, zzf). h turns that call into a u.c result.
        switch (code) {
            case 1:
                f(d.f(parcel, Status.CREATOR),
                        d.f(parcel, com.google.android.gms.safetynet.zza.CREATOR));
                break;
            case 2:
                f(parcel.readString());
                break;
            case 3:
                f(d.f(parcel, Status.CREATOR),
                        d.f(parcel, com.google.android.gms.safetynet.zzd.CREATOR));
                break;
            case 4:
                f(d.f(parcel, Status.CREATOR),
                        d.f(parcel));
                break;
            case 5:
            case 7:
            case 9:
            case 12:
            case 13:
            case 14:
            // Listed codes and unknown codes report the transaction as unhandled, and nothing is
            // read from the parcel.
            default:
                return false;
            case 6:
                f(d.f(parcel, Status.CREATOR),
                        d.f(parcel, com.google.android.gms.safetynet.zzf.CREATOR));
                break;
            case 8:
                f(d.f(parcel, Status.CREATOR),
                        d.f(parcel, com.google.android.gms.safetynet.zzh.CREATOR));
                break;
            case 10:
                c(d.f(parcel, Status.CREATOR),
                        d.f(parcel));
                break;
            case 11:
                f(d.f(parcel, Status.CREATOR));
                break;
            case 15:
                f(d.f(parcel, Status.CREATOR),
                        d.f(parcel, com.google.android.gms.safetynet.SafeBrowsingData.CREATOR));
                break;
        }
        return true;
    }
}
