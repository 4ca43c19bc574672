/*
 * Requests audio recording, camera and storage permissions for one of two live room actions and
 * reports the outcome as a live message. Message 53 or 56 stores the action in actionCode and
 * starts the request. A grant sends 54 for action 53 and 57 otherwise, and notifyPermissionResult
 * sends 55 or 58 by the same rule. While permissions are missing, a RecordingPermissionFragment is
 * shown in root_layout, and refusals lead to the system app details screen. The hosting activity
 * has to forward onRequestPermissionsResult here for the helper to see results.
 */
package com.lorrenia.livelib.room.delegate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.quasato.general.fragment.RecordingPermissionFragment;
import com.lorrenia.quasato.general.recorder.config.PermissionHelper;

import java.util.Set;

public class LiveRoomVideoPermissionDelegate extends LiveRoomPage {
    /**
     * Starts at 0, which is treated like 56: any value other than 53 selects 57 or 58.
     */
    private int actionCode;
    private PermissionHelper permissionHelper;
    private RecordingPermissionFragment permissionFragment;
    private FragmentManager fragmentManager;
    private String logTag = "LiveRoomVideoPermissionDelegate";

    public LiveRoomVideoPermissionDelegate(@NonNull Activity activity, @NonNull LiveRoomInfoProvider roomInfoProvider) {
        super(activity, roomInfoProvider);
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        if (activity == null) return;
        // The helper is built once and reused by retryPermissions.
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper.create(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionResult(Set<String> grantedPermissions) {
                    if (permissionHelper.isAllGranted()) {
                        onPermissionGranted();
                    } else if (!permissionHelper.shouldShowRationale()) {
                        openAppSettings();
                    }
                }

                @Override
                public void onPermissionDenied() {
                    openAppSettings();
                    // Released once the user is sent to settings.
                    if (permissionHelper != null) {
                        permissionHelper.release();
                    }
                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE);
        }
        // If everything is already granted, the fragment is skipped and success is reported at
        // once.
        if (permissionHelper != null && !permissionHelper.isAllGranted()) {
            showPermissionFragment();
        } else {
            onPermissionGranted();
        }
    }

    private void showPermissionFragment() {
        if (permissionFragment == null) {
            // Reused across calls until removePermissionFragment clears it.
            permissionFragment = RecordingPermissionFragment.newInstance(2);
        }
        FragmentActivity activity =
                (FragmentActivity) getActivity();
        if (activity != null) {
            // The manager from the first showing is cached and also used later for removal.
            if (fragmentManager == null)
                fragmentManager = activity.getSupportFragmentManager();
            try {
                fragmentManager.beginTransaction().add(R.id.root_layout, permissionFragment, "permission")
                        .commit();
            } catch (Exception e) {
                // A failed commit is only printed, and permissionFragment stays set.
                e.printStackTrace();
            }
        }
    }

    public void notifyPermissionResult() {
        sendLiveMessage(actionCode == 53 ? 55 : 58);
        removePermissionFragment();
    }

    /**
     * 移除权限申请的fragment
     */
    public void removePermissionFragment() {
        if (permissionFragment == null) return;
        // The reference is cleared only when a manager exists, so hasPermissionFragment stays true
        // for a fragment that was never shown.
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(permissionFragment).commit();
            permissionFragment = null;
        }
    }

    public boolean hasPermissionFragment() {
        return permissionFragment != null;
    }

    public void retryPermissions() {
        if (permissionHelper != null) {
            // Checks again first, so permissions granted from settings are reported without asking
            // again.
            if (permissionHelper.isAllGranted()) {
                onPermissionGranted();
            } else {
                permissionHelper.requestPermissions();
            }
        } else {
            this.requestPermissions();
        }
    }

    /**
     * 跳转设置权限
     */
    public void openAppSettings() {
        LogUtils.warn(logTag, "showPermissionRefused");
        //用户拒绝了必须的权限，告诉他去设置中打开
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        if (getActivity() != null) {
            Uri uri = Uri.fromParts("package",
                    getActivity().getPackageName(), null);
            intent.setData(uri);
            // Request code 3; the result goes to the activity, not to this delegate.
            getActivity().startActivityForResult(intent, 3);
        }
        // Runs even when there is no activity.
        removePermissionFragment();
    }

    /**
     * 权限申请成功
     */
    public void onPermissionGranted() {
        int msgId;
        if (actionCode == 53) {
            msgId = 54;
        } else {
            msgId = 57;
        }
        // The fragment is removed before the message is sent, so a handler of 54 or 57 sees
        // hasPermissionFragment as false.
        removePermissionFragment();
        sendLiveMessage(msgId);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case 53:
                actionCode = 53;
                requestPermissions();
                break;
            case 56:
                actionCode = 56;
                requestPermissions();
                break;
        }
    }
}
