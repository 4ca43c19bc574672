/*
 * Obtains the audio recording, camera and external storage permissions for live pushing and
 * reports the outcome to a PermissionCallback. requestPermissions builds a PermissionHelper on
 * first use, then either reports success at once or shows a RecordingPermissionFragment in
 * R.id.root_layout. The host passes its permission results in through onRequestPermissionsResult.
 * A full grant removes the fragment and calls onGranted, while a refusal that the helper says
 * needs no rationale sends the user to the app's system settings page. release drops the activity,
 * the callback and the helper.
 */
package com.lorrenia.livelib.room.pusher

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.R
import com.lorrenia.quasato.general.fragment.RecordingPermissionFragment
import com.lorrenia.quasato.general.recorder.config.PermissionHelper

/**
 * 推流相关权限管理
 */
class PusherPermissionManager(
        private var activity: FragmentActivity?,
        private var callback: PermissionCallback?) {

    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    companion object {
    }

    private val logTag = "LiveRoomPusherPermissionManager"

    private var fragmentManager: FragmentManager? = null
    private var permissionFragment: RecordingPermissionFragment? = null
    private var permissionHelper: PermissionHelper? = null


    fun release() {
        permissionHelper = null
        permissionFragment = null
        fragmentManager = null
        activity = null
        callback = null
    }

    fun requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = activity?.let {
                PermissionHelper.create(it, object : PermissionHelper.PermissionCallback {
                    override fun onPermissionResult(permissions: Set<String>) {
                        // A refusal for which the helper still allows a rationale does nothing
                        // here, leaving the fragment shown.
                        permissionHelper?.let {
                            if (it.isAllGranted()) {
                                onPermissionGranted()
                            } else if (!it.shouldShowRationale()) {
                                openAppSettings()
                            }
                        }
                    }

                    override fun onPermissionDenied() {
                        openAppSettings()
                        permissionHelper?.release()
                    }
                }, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        // Needs a non-null activity on the first call; otherwise no helper is created and the !!
        // throws.
        if (!permissionHelper!!.isAllGranted()) {
            showPermissionFragment()
        } else {
            onPermissionGranted()
        }
    }

    private fun showPermissionFragment() {
        if (fragmentManager == null) {
            fragmentManager = activity?.supportFragmentManager
        }
        // The field keeps a second fragment from being added, and isPermissionFragmentShown
        // reports this field rather than the FragmentManager's actual state.
        if (permissionFragment == null) {
            val frag = RecordingPermissionFragment.newInstance(2)
            fragmentManager!!.beginTransaction().add(R.id.root_layout, frag, "permission").commit()
            permissionFragment = frag
        }
    }

    fun removePermissionFragment() {
        if (fragmentManager == null) {
            fragmentManager = activity?.supportFragmentManager
        }
        permissionFragment?.let { fragmentManager!!.beginTransaction().remove(it).commit() }
        permissionFragment = null
    }

    fun isPermissionFragmentShown(): Boolean {
        return permissionFragment != null
    }

    /**
     * With a helper, reports success if all permissions are granted or asks again; without one,
     * falls back to the full requestPermissions flow.
     */
    fun resumePermissionCheck() {
        permissionHelper?.let {
            if (it.isAllGranted()) {
                onPermissionGranted()
            } else {
                it.requestPermissions()
            }
        } ?: run {
            requestPermissions()
        }
    }

    fun openAppSettings() {
        LogUtils.warn(logTag, "showPermissionRefused")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity?.packageName, null)
        // The settings screen's result, under request code 10001, arrives at the activity's
        // onActivityResult rather than in this class.
        activity?.startActivityForResult(intent, 10001)
        removePermissionFragment()
    }

    fun onPermissionGranted() {
        removePermissionFragment()
        callback?.onGranted()
    }

    fun notifyDenied() {
        callback?.onDenied()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
