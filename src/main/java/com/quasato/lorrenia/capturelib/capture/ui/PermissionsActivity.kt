/*
 * Asks for the permissions passed to start and finishes with a result for the caller. Each checked
 * resume finishes with 0 when nothing is denied and otherwise requests the set again; a full grant
 * also finishes with 0. A denial shows a dialog whose Cancel finishes with resultCode and whose
 * other button opens this app's settings page. After that, the next resume checks again.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.quasato.lorrenia.capturelib.capture.permission.PermissionChecker

/**
 * 用来授权Camera,Record audio权限
 */
class PermissionsActivity : AppCompatActivity() {
    private var permissionChecker: PermissionChecker? = null
    private var permissionCheckPending: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only start puts the extra, so any other launch throws here.
        if (intent == null || !intent.hasExtra(extraPermissions)) {
            throw RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!")
        }
        permissionChecker = PermissionChecker(this)
        permissionCheckPending = true
    }

    override fun onResume() {
        super.onResume()
        if (permissionCheckPending) {
            getRequestedPermissions().run {
                // The checker is made in onCreate, before any resume.
                if (permissionChecker!!.hasDeniedPermission(*this)) {
                    requestPermissions(*this)
                } else {
                    finishWithCancel()
                }
            }
        } else {
            // Skips one check, the resume right after a denial, so the dialog stays up; the next
            // resume, such as the return from settings, checks again.
            permissionCheckPending = true
        }
    }

    private fun requestPermissions(vararg permissions: String) {
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
    }

    private fun finishWithCancel() {
        setResult(resultCanceled)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Any other request code, or any denial, shows the dialog.
        if (requestCode == permissionRequestCode && allGranted(grantResults)) {
            permissionCheckPending = true
            finishWithCancel()
        } else {
            permissionCheckPending = false
            showPermissionDeniedDialog()
        }
    }

    private fun allGranted(results: IntArray): Boolean {
        // An empty results array counts as not granted.
        return results.isNotEmpty() && !results.any { it == PackageManager.PERMISSION_DENIED }
    }

    private fun showPermissionDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("You have disabled Camera/Microphone access,please go to Settings to enable it")
        builder.setNegativeButton("Cancel") { _, _ ->
            setResult(PermissionsActivity.resultCode)
            finish()
        }
        builder.setPositiveButton("Open Settings") { _, _ ->
            openAppDetailsSettings()
        }
        // Not cancelable, so one of the two buttons must be chosen.
        builder.setCancelable(false)
        builder.show()

    }

    private fun openAppDetailsSettings() {
        val appDetailsIntent = Intent()
        appDetailsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package: URI with this app's package name opens its details page.
        appDetailsIntent.data = Uri.parse(settingsUriPrefix + packageName)
        startActivity(appDetailsIntent)
    }

    private fun getRequestedPermissions(): Array<String> {
        return intent.getStringArrayExtra(extraPermissions)!!
    }

    companion object {
        private const val permissionRequestCode = 0
        private const val resultCanceled = 0
        /**
         * Readable by callers and set only by this class; it marks a user who pressed Cancel after
         * a denial.
         */
        var resultCode = 1
            private set
        private var extraPermissions = "com.meicam.meishedemo.utils.permission.extra_permission"
        private var settingsUriPrefix = "package:"

        fun start(activity: Activity, requestCode: Int, vararg permissions: String) {
            val intent = Intent(activity, PermissionsActivity::class.java)
            intent.putExtra(extraPermissions, permissions)
            ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
        }
    }
}
