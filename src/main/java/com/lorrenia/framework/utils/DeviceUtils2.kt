package com.lorrenia.framework.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.lorrenia.framework.App
import java.io.File
import java.util.Random

/**
 * Facts about the device and the installed app (screen, bars, memory, cpu, version) and the
 * system screens the app opens.
 */
object DeviceUtils2 {

    private val random = Random()

    @JvmStatic
    fun getContext(): Context = App.INSTANCE

    // ---- screen ----

    @JvmStatic
    fun getScreenWidth(): Int = ScreenUtils.getScreenWidth()

    /** Height of the display area that apps draw in, without the system bars. */
    @JvmStatic
    fun getScreenHeight(): Int = ScreenUtils.getScreenHeight()

    @JvmStatic
    fun getRealScreenHeight(): Int = ScreenUtils.getRealScreenHeight()

    /** The screen height less the status bar: the part that content is seen in. */
    @JvmStatic
    fun getVisibleHeight(): Int = getScreenHeight() - getStatusBarHeight()

    /** Height of the app's window as its resources report it. */
    @JvmStatic
    fun getWindowHeight(): Int = App.INSTANCE.resources.displayMetrics.heightPixels

    /** "width x height" in pixels, e.g. "1080x1920". */
    @JvmStatic
    fun getScreenResolution(): String = "${getScreenWidth()}x${getRealScreenHeight()}"

    /** The diagonal of the screen in inches, with one decimal. */
    @JvmStatic
    fun getScreenSize(): String {
        val metrics = App.INSTANCE.resources.displayMetrics
        val width = getScreenWidth() / metrics.xdpi.toDouble()
        val height = getRealScreenHeight() / metrics.ydpi.toDouble()
        return String.format(java.util.Locale.US, "%.1f", Math.sqrt(width * width + height * height))
    }

    @JvmStatic
    fun getStatusBarHeight(): Int = dimenOf(App.INSTANCE, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context?): Int =
        if (context != null && hasNavigationBar(context)) dimenOf(context, "navigation_bar_height") else 0

    @JvmStatic
    fun hasNavigationBar(context: Context?): Boolean {
        // the system's own setting (ScreenUtils.hasNavigationBar asks here for all but Xiaomi's long screens)
        val id = context?.resources?.getIdentifier("config_showNavigationBar", "bool", "android") ?: 0
        return id != 0 && context!!.resources.getBoolean(id)
    }

    private fun dimenOf(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * A display cutout on the top of the screen. Known only once a window is attached, so for a
     * context that is not a shown activity this says no notch.
     */
    @JvmStatic
    fun hasNotch(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val activity = context as? Activity ?: return false
        val cutout = activity.window?.decorView?.rootWindowInsets?.displayCutout ?: return false
        return cutout.safeInsetTop > 0
    }

    @JvmStatic
    val isWithoutNotch: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.P

    // ---- status bar ----

    /** Dark status bar icons, for a light status bar. */
    @JvmStatic
    fun setLightStatusBar(activity: Activity?) = setLightStatusBarFlag(activity, true)

    /** Light status bar icons, for a dark status bar. */
    @JvmStatic
    fun setDarkStatusBar(activity: Activity?) = setLightStatusBarFlag(activity, false)

    @JvmStatic
    fun setLightStatusBarFlag(activity: Activity?, light: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity?.window?.decorView ?: return
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    // ---- device ----

    @JvmStatic
    fun isXiaomi(): Boolean = "xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)

    @JvmStatic
    fun isLollipopOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun isAndroid7_1(): Boolean = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1

    /** "Android 10 (29)" form: the release and the API level. */
    @JvmStatic
    fun getOsVersionTag(): String = "Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"

    @JvmStatic
    fun getCpuAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    @JvmStatic
    fun isX86(): Boolean = getCpuAbi().startsWith("x86")

    @JvmStatic
    fun getCpuCount(): Int = Runtime.getRuntime().availableProcessors()

    /** The highest cpu frequency in kHz, read from cpufreq; 0 when it can't be read. */
    @JvmStatic
    fun getMaxCpuFreq(): Int {
        var max = 0
        for (cpu in 0 until getCpuCount()) {
            val file = File("/sys/devices/system/cpu/cpu$cpu/cpufreq/cpuinfo_max_freq")
            val freq = try {
                if (file.canRead()) file.readText().trim().toInt() else 0
            } catch (e: Exception) {
                0
            }
            if (freq > max) max = freq
        }
        return max
    }

    /** Total memory of the device in MB. */
    @JvmStatic
    fun getTotalMemory(): Long {
        val am = App.INSTANCE.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        return info.totalMem / (1024 * 1024)
    }

    /** Devices too weak for the heavy live features: less than 1GB of memory or fewer than 4 cores. */
    @JvmStatic
    fun isUnsupportedDevice(): Boolean = getTotalMemory() in 1..1024 || getCpuCount() < 4

    @JvmStatic
    fun isLowMemory(context: Context?): Boolean {
        val am = (context ?: App.INSTANCE).getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        return info.lowMemory || am.isLowRamDevice
    }

    /** A random number from min (included) to max (left out). */
    @JvmStatic
    fun randomInt(min: Int, max: Int): Int = if (max <= min) min else min + random.nextInt(max - min)

    // ---- app ----

    @JvmStatic
    fun isPackageInstalled(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            App.INSTANCE.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun getVersionName(): String = try {
        App.INSTANCE.packageManager.getPackageInfo(App.INSTANCE.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /** The version the app reports to servers and compares with ("7.7.9"): its version name. */
    @JvmStatic
    fun getChannel(): String = getVersionName()

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getVersionCode(): Int = try {
        App.INSTANCE.packageManager.getPackageInfo(App.INSTANCE.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    /**
     * Compares dotted versions part by part as numbers: negative when v1 is older, 0 when equal,
     * positive when newer. A missing part counts as 0 and a part that is no number as 0.
     */
    @JvmStatic
    fun compareVersion(v1: String?, v2: String?): Int {
        val a = v1.orEmpty().split(".")
        val b = v2.orEmpty().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    @JvmStatic
    fun areNotificationsEnabled(): Boolean = NotificationManagerCompat.from(App.INSTANCE).areNotificationsEnabled()

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, service: Class<*>): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.getRunningServices(Int.MAX_VALUE).orEmpty().any { it.service.className == service.name }
    }

    /** True when no process of this app is in the foreground. */
    @JvmStatic
    fun isAppBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses ?: return true
        return processes.none {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }

    // ---- system screens ----

    /** The app's page in the system settings. */
    @JvmStatic
    fun openAppSettings(context: Context?) {
        context ?: return
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    @JvmStatic
    fun openSettings(context: Context?) {
        context ?: return
        start(context, Intent(Settings.ACTION_SETTINGS))
    }

    @JvmStatic
    fun openNetworkSettings(context: Context?) {
        context ?: return
        start(context, Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            LogUtils.warn("DeviceUtils2", "no activity for ${intent.action}")
        }
    }
}
