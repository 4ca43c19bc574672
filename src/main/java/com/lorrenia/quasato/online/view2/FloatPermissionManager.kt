/*
 * Asks for the overlay (draw over other apps) permission through a headless fragment attached to
 * an activity. The fragment is found or added lazily on the first call to isGranted2 or
 * requestPermission and reused afterwards. requestPermission hands that fragment a PublishSubject,
 * and the fragment later emits the outcome on it and completes it.
 */
package com.lorrenia.quasato.online.view2

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class FloatPermissionManager(val context: Context) {

    /**
     * Kotlin lazy evaluates once and caches whatever comes back, so a null from ensureFragment is
     * also returned on every later call.
     */
    private val fragmentLazy = lazy {
        ensureFragment(context)
    }

    /**
     * Returns false when no fragment could be attached.
     */
    fun isGranted2(): Boolean {
        val fragment = getFragment()
        return fragment?.hasOverlayPermission() ?: false
    }

    /**
     * Emits true at once when already granted. Otherwise the result comes from the fragment once
     * it calls complete. If getFragment returns null, request is skipped and false is emitted.
     */
    fun requestPermission(): Observable<Boolean> {
        return if (isGranted2()) {
            Observable.just(true)
        } else {
            val subject = PublishSubject.create<Boolean>()
            val fragment = getFragment()
            if (fragment == null) Observable.just(false) else {
                fragment.request(subject)
                // The caller subscribes to this subject; the fragment emits one value on it and
                // completes it.
                subject
            }
        }.doOnSubscribe { LogUtils.warn("floatmgr", "doOnSubscribe: ${it}") }
                .doOnNext { LogUtils.warn("floatmgr", "doOnNext: ${it}") }
                .doOnError { LogUtils.warn("floatmgr", "doOnError: ${it}") }
                .doOnComplete { LogUtils.warn("floatmgr", "doOnComplete") }
                .doOnDispose { LogUtils.warn("floatmgr", "doOnDispose") }
    }

    private fun getFragment(): FloatWindowFragment? {
        return fragmentLazy.value
    }

    private fun findFragment(activity: FragmentActivity): FloatWindowFragment? {
        // The same tag is used when adding, so every manager on one activity shares a single
        // fragment.
        return activity.getSupportFragmentManager().findFragmentByTag("RxFloatStatus") as? FloatWindowFragment
    }

    private fun ensureFragment(context: Context?): FloatWindowFragment? {
        try {
            // Uses the given context when it is a FragmentActivity, otherwise the current top
            // activity; any other kind gives null.
            var activity = context as? FragmentActivity ?: StateManager.getInstance().getTopActivity() as? FragmentActivity
            if (activity != null) {
                var fragment = findFragment(activity)
                if (fragment == null) {
                    fragment = FloatWindowFragment()
                    // commitNow attaches the fragment before it is returned, so request can call
                    // into it at once; the state-loss variant lets this run even after the
                    // activity has saved its state.
                    activity.getSupportFragmentManager().beginTransaction().add(fragment, "RxFloatStatus").commitNowAllowingStateLoss()
                }
                return fragment
            }
            return null
        } catch (e: Exception) {
            // Any failure while attaching is reported and turns into a null fragment.
            AppRouter.postCatchedException(e)
            return null
        }
    }

    companion object FloatPermissionCompanion
}
