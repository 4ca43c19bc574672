/*
 * Gives Java and Kotlin callers static entry points that forward each call to the singing service
 * implementation looked up through ServiceProvider. When that lookup yields null, every call does
 * nothing or returns a fallback: false, null or 0L.
 */
package com.lorrenia.quasato.vocalinterface

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.lorrenia.quasato.vocalinterface.model.VocalDraftModel
import com.lorrenia.zeldaplugin.provider.ServiceProvider

object VocalServiceFacade {

    /**
     * by lazy resolves the service on first use and caches the result, a null result included, so
     * a failed lookup is not tried again.
     */
    private val service: IVocalService? by lazy {
        ServiceProvider.lookup(IVocalService::class.java)
    }

    @JvmStatic
    fun isActivityRunning(p: Class<out Activity>): Boolean {
        // Reports false when no service was found.
        return service?.isActivityRunning(p) ?: false
    }

    @JvmStatic
    fun createFragment(key: String?, value: String?): Fragment? {
        return service?.createFragment(key, value)
    }

    @JvmStatic
    fun openVocalById(context: Context, vocalId: String) {
        service?.openVocalById(context, vocalId)
    }


    @JvmStatic
    fun openVocalPage(context: Context) {
        service?.openVocalPage(context)
    }

    @JvmStatic
    fun startVocalForResult(
        activity: Activity,
        requestCode: Int,
        vocalData: VocalDraftModel
    ) {
        service?.startVocalForResult(activity, requestCode, vocalData)
    }

    @JvmStatic
    fun saveVocalDraft(vocalData: VocalDraftModel) {
        // This entry point only accepts a non-null draft, although the service method takes a
        // nullable one.
        service?.saveVocalDraft(vocalData)
    }

    @JvmStatic
    fun getDrafts(): List<VocalDraftModel>? {
        return service?.getDrafts()
    }

    @JvmStatic
    fun getDuration(): Long {
        // Falls back to 0L when no service was found.
        return service?.getDuration() ?: 0L
    }
}
