/*
 * Tells whether any of several runtime permissions is denied, checking against the application
 * context; with no permissions given, the answer is false.
 */
package com.quasato.lorrenia.capturelib.capture.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 用来帮助判断是否有Android权限拒绝的工具类
 */
class PermissionChecker(context: Context) {
    /**
     * The application context is kept, so the checker holds no Activity.
     */
    private val appContext = context.applicationContext

    fun hasDeniedPermission(vararg permissions: String): Boolean {
        return permissions.any { isPermissionDenied(it) }
    }

    private fun isPermissionDenied(permission: String): Boolean {
        val result = ContextCompat.checkSelfPermission(appContext, permission)
        return result == PackageManager.PERMISSION_DENIED
    }
}
