/*
 * Runs a deferred action only after the user logs in, using a transparent hop through this
 * activity. start() keeps the action in a companion-level field shared by all instances and
 * launches the activity. onCreate asks for login, runs the action on success, clears it and
 * finishes. A LoginCancelEvent also finishes the screen without running the action. Because the
 * field is shared, a second start() before the first login completes replaces the earlier action.
 */
package com.lorrenia.quasato.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.LoginCancelEvent
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class RouteJumpActivity : BaseActivity2() {

    companion object {
        private var pendingRunnable: Runnable? = null
        fun start(context: Context, runnable: Runnable?) {

            val intent = Intent(context, RouteJumpActivity::class.java)

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            pendingRunnable = runnable
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate for it to take effect on this window.
        if (StateManager.getInstance().currentActivity is SplashActivity) {
            setTheme(R.style.WhiteLocationTheme)
        }
        super.onCreate(savedInstanceState)
        try {
            // run the pending action only once the user is logged in
            addDisposable(RxLoginHelper(this).requestLogin().subscribe {
                if (it) {
                    pendingRunnable?.run()
                }
                // The action is cleared whether or not login succeeded, so it runs at most once.
                pendingRunnable = null
                finish()
            })
        } catch (e: Exception) {
            AppLog.error("error", e)
        }

        // Cancelling login closes the screen without running the action; onDestroy then drops it.
        addDisposable(CacheManager.getInstance().observe(LoginCancelEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            finish()
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here stops an action left over from a closed screen from running on a later
        // launch.
        pendingRunnable = null
    }

    fun applyExitAnimation() {

    }

    fun applyEnterAnimation() {

    }

    override fun getPage(): String = sourceName

}
