package com.lorrenia.common.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.lorrenia.common.R

/**
 * Location permission and location service checks, and the way to the app's system settings page
 * once a permission can no longer be asked for.
 */
object PermissionUtils {

    /** Whether fine or coarse location is granted. */
    @JvmStatic
    fun isLocationPermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean = isLocationPermissionGranted(context)

    /** Whether the device's GPS or network location is switched on. */
    @JvmStatic
    fun isLocationServiceEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean = isLocationServiceEnabled(context)

    /** Opens this app's page of the system settings; the result comes back under requestCode. */
    @JvmStatic
    fun openAppSettingsForResult(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    @JvmOverloads
    fun openAppSettings(activity: Activity, requestCode: Int = 0) = openAppSettingsForResult(activity, requestCode)

    @JvmStatic
    fun openPermissionSettings(activity: Activity, requestCode: Int) = openAppSettingsForResult(activity, requestCode)

    @JvmStatic
    fun openSettings(activity: Activity, requestCode: Int) = openAppSettingsForResult(activity, requestCode)

    /** For a permission the system no longer asks for: the user grants it on the settings page. */
    @JvmStatic
    fun requestPermission(activity: Activity, requestCode: Int) = openAppSettingsForResult(activity, requestCode)

    /** Tells the user that a permission was refused. */
    @JvmStatic
    fun showPermissionDenied(activity: Activity, requestCode: Int) {
        Toast.makeText(activity, R.string.common_permission_denied, Toast.LENGTH_SHORT).show()
    }
}
