// Stand-in for a vendor runtime-permission helper (com.permissions.request.PermissionRequest), the
// same helper under another name: addPermission asks for one permission through the RxPermissions
// stand-in (com.tbruyelle.rxpermissions2).
package com.permissions.request;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class PermissionRequest {
    private final RxPermissions permissions;

    public PermissionRequest(Activity activity) {
        permissions = new RxPermissions(activity);
    }

    public Observable<Boolean> addPermission(String permission) {
        return permissions.request(permission);
    }
}
