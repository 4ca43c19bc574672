// Stand-in for RxPermissions under its renamed name com.for_.do_.c (not served):
// d = request, e = requestEach, f = isGranted.
package com.for_.do_;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class c extends RxPermissions {
    public c(Activity activity) {
        super(activity);
    }

    public Observable<Boolean> d(String... permissions) {
        return request(permissions);
    }

    public Observable<f> e(String... permissions) {
        return requestEach(permissions).map(p -> new f(p.name, p.granted, p.shouldShowRequestPermissionRationale));
    }

    public boolean f(String permission) {
        return isGranted(permission);
    }
}
