package com.lorrenia.quasato.general.recorder.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks for a fixed set of runtime permissions from a fragment or an activity and reports the
 * answer. The host forwards its onRequestPermissionsResult here.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 0x5e1;

    public interface PermissionCallback {
        /**
         * The system answered a request; the set holds the permissions still denied.
         */
        void onPermissionResult(Set<String> deniedPermissions);

        /**
         * The request ended without an answer (the dialog was interrupted).
         */
        void onPermissionDenied();
    }

    private Fragment fragment;
    private Activity activity;
    private PermissionCallback callback;
    private final String[] permissions;
    private boolean requesting;

    private PermissionHelper(Fragment fragment, Activity activity, PermissionCallback callback, String... permissions) {
        this.fragment = fragment;
        this.activity = activity;
        this.callback = callback;
        this.permissions = permissions;
    }

    public static PermissionHelper create(Fragment fragment, PermissionCallback callback, String... permissions) {
        return new PermissionHelper(fragment, null, callback, permissions);
    }

    public static PermissionHelper create(Activity activity, PermissionCallback callback, String... permissions) {
        return new PermissionHelper(null, activity, callback, permissions);
    }

    private Activity host() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private Set<String> deniedPermissions() {
        Set<String> denied = new HashSet<>();
        Context context = host();
        for (String permission : permissions) {
            if (context == null || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public boolean isAllGranted() {
        return deniedPermissions().isEmpty();
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * True when the system would still show its prompt for one of the denied permissions.
     */
    public boolean shouldShowRationale() {
        Activity host = host();
        if (host == null) {
            return false;
        }
        for (String permission : deniedPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(host, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the permissions not granted yet; does nothing while a request is open.
     */
    public void requestPermissions() {
        Set<String> denied = deniedPermissions();
        if (requesting || denied.isEmpty()) {
            return;
        }
        String[] asked = denied.toArray(new String[0]);
        if (fragment != null && fragment.isAdded()) {
            requesting = true;
            fragment.requestPermissions(asked, REQUEST_CODE);
        } else if (activity != null) {
            requesting = true;
            ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        requesting = false;
        if (callback == null) {
            return;
        }
        if (grantResults == null || grantResults.length == 0) {
            callback.onPermissionDenied();
        } else {
            callback.onPermissionResult(deniedPermissions());
        }
    }

    /**
     * Forgets an open request, so the next requestPermissions asks again.
     */
    public void resetPermissionRequest() {
        requesting = false;
    }

    public void release() {
        callback = null;
        fragment = null;
        activity = null;
    }
}
