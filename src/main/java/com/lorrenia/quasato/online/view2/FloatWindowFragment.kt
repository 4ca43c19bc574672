/*
 * Headless fragment that checks the overlay permission and, when it is missing, sends the user to
 * a settings screen or the runtime permission dialog. request stores the caller's subject and
 * either answers at once or launches a screen. The answer comes back through onResume,
 * onActivityResult or onRequestPermissionsResult, and all three pass it to complete. complete
 * emits one value, completes the subject and clears it, so only the first of those callbacks
 * reaches the caller. When RomUtils.isColorOs is true, the check reads the app-op mode by
 * reflection and the vendor float-window screens are tried first.
 */
package com.lorrenia.quasato.online.view2

import android.Manifest
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings

import androidx.fragment.app.Fragment

import com.lorrenia.common.utils.RomUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate

import java.lang.reflect.Method
import java.util.concurrent.TimeUnit

class FloatWindowFragment : Fragment() {
    /**
     * Set by request and cleared by complete; while it is null, complete only logs.
     */
    private var pendingSubject: PublishSubject<Boolean>? = null

    /**
     * Coming back from a settings screen resumes the fragment, so a grant is reported here without
     * waiting for onActivityResult. A denial is never reported from this method.
     */
    override fun onResume() {
        super.onResume()
        if (hasOverlayPermission()) {
            complete(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        LogUtils.warn("floatmgr", "onActivityResult: ${resultCode}")
        // Limited to M and above because Settings.canDrawOverlays exists from API 23.
        if (requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checks the overlay state every 50 ms for 20 ticks, then reports it on completion
            Observable.interval(0, 50, TimeUnit.MILLISECONDS)
                    .take(20)
                    .takeUntil(Predicate<Long> { Settings.canDrawOverlays(App.INSTANCE) })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Long> {
                        override fun onNext(t: Long) {
                        }

                        override fun onComplete() {
                            // takeUntil stops the polling once the permission reads as granted;
                            // otherwise the last tick arrives at about 950 ms. Either way the
                            // state is read once more here, through Settings.canDrawOverlays and
                            // not through the app-op path.
                            complete(Settings.canDrawOverlays(App.INSTANCE))
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtils.warn("floatmgr", "onRequestPermissionsResult: ${grantResults}")
        if (requestCode == REQUEST_CODE) {
            // An empty result, as when the dialog is dismissed, counts as denied.
            complete(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    /**
     * A detached fragment has no context and reports false.
     */
    fun hasOverlayPermission(): Boolean {
        val context = getContext()
        return if (context != null) {
            if (RomUtils.isColorOs()) checkPermission(context) else canDrawOverlays(context)
        } else {
            false
        }
    }

    /**
     * A later call replaces the stored subject, and the earlier one is left without a value.
     */
    fun request(subject: PublishSubject<Boolean>) {
        pendingSubject = subject
        if (hasOverlayPermission()) {
            complete(true)
        } else {
            if (RomUtils.isColorOs()) {
                openOemSettings()
            } else {
                openOverlaySettings()
            }
        }
    }

    private fun checkPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24 is the hidden app-op code for system alert windows
            val isOpAllowed = isOpAllowed(context, 24)
            // Treated as granted when the reflective lookup is unavailable or returns something
            // other than an Int.
            return if (isOpAllowed != null) {
                isOpAllowed
            } else true
        } else {
            return canDrawOverlays(context)
        }
    }

    private fun canDrawOverlays(context: Context): Boolean {
        // A granted self-check returns true. Otherwise M and above defer to
        // Settings.canDrawOverlays, and older versions return true.
        if (!androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.SYSTEM_ALERT_WINDOW").equals(PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return Settings.canDrawOverlays(context)
        }
        return true
    }

    private fun openOemSettings() {
        // The two activity names are tried in order, and the first that starts ends the method. If
        // both throw, the standard screen is opened instead.
        for (name in arrayOf("com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity")) {
            try {
                var intent = Intent()
                intent.setClassName("com.coloros.safecenter", name)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityForResult(intent, REQUEST_CODE)
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        openOverlaySettings()
    }

    private fun openOverlaySettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both branches use REQUEST_CODE: the dialog answers through
            // onRequestPermissionsResult and the settings screen through onActivityResult.
            if (shouldShowRequestPermissionRationale(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                requestPermissions(arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW), REQUEST_CODE)
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${getContext()?.getPackageName()

                }"))
                try {
                    startActivityForResult(intent, REQUEST_CODE)
                } catch (e: ActivityNotFoundException) {
                    LogUtils.verbose("floatmgr", e.message)
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below M there is no overlay management action, so the app details screen is opened
            // instead.
            if (shouldShowRequestPermissionRationale(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                requestPermissions(arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW), REQUEST_CODE)
            } else {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${getContext()?.getPackageName()

                }"))
                try {
                    startActivityForResult(intent, REQUEST_CODE)
                } catch (e: ActivityNotFoundException) {
                    LogUtils.verbose("floatmgr", e.message)
                }
            }
        } else {
            // Below Lollipop the permission is taken as held.
            this.complete(true)
        }
    }

    /**
     * Emits before completing, and clears the subject last so that repeat calls reach no
     * subscriber.
     */
    private fun complete(granted: Boolean) {
        LogUtils.warn("floatmgr", "completeBy: ${granted}")
        pendingSubject?.onNext(granted)
        pendingSubject?.onComplete()
        pendingSubject = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FloatWindowCompanion {
        /**
         * One code serves both the settings screens and the runtime dialog, so each result
         * callback filters on it.
         */
        private const val REQUEST_CODE = 1
        /**
         * The reflective lookup runs once; a failure or an old API version leaves null cached.
         */
        private val checkOpMethodLazy = lazy<Method?> {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return@lazy AppOpsManager::class.java.getDeclaredMethod("checkOp", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
                }
            } catch (e: Exception) {
            }
            null
        }

        private fun getMethodCheckOp2(): Method? {
            return checkOpMethodLazy.value
        }

        /**
         * MODE_ALLOWED gives true and any other mode gives false. null means checkOp could not be
         * reached or did not return an Int.
         */
        private fun isOpAllowed(context: Context, op: Int): Boolean? {
            var manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val method2 = getMethodCheckOp2()
            var invoke = if (method2 != null) method2.invoke(manager, op, Process.myUid(), context.getPackageName()) else null
            var mode = invoke as? Int
            return if (mode != null) {
                if (mode == AppOpsManager.MODE_ALLOWED) true else false
            } else null
        }
    }
}
