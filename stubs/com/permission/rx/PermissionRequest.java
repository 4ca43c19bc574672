// Stand-in for a vendor runtime-permission helper (com.permission.rx.PermissionRequest): request
// asks Android for permissions and answers true once all of them are granted, handing on to the
// RxPermissions stand-in (com.tbruyelle.rxpermissions2), which asks through a headless fragment.
package com.permission.rx;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class PermissionRequest {
    private final RxPermissions permissions;

    public PermissionRequest(Activity activity) {
        permissions = new RxPermissions(activity);
    }

    public Observable<Boolean> request(String... names) {
        return permissions.request(names);
    }
}
