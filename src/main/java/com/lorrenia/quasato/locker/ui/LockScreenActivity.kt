/*
 * Hosts the lock screen. launch() starts it with a start reason in the intent. If the reason is
 * missing, onCreate finishes at once; otherwise it adds LockScreenFragment, registers with
 * HomeKeyObservable and subscribes to StartActByAppContextEvent through CacheManager. The fragment
 * calls back through LockScreenListener, and each callback finishes the activity. onDestroy
 * removes the observer and disposes the subscription.
 */
package com.lorrenia.quasato.locker.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.extensions.WindowUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SettingsActivity
import com.lorrenia.quasato.bean.StartActByAppContextEvent
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter
import com.lorrenia.quasato.locker.LockerChecks
import com.lorrenia.quasato.locker.LockerScene
import com.lorrenia.quasato.locker.int_.HomeKeyObservable
import com.lorrenia.quasato.player.PlayerFacade
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.Observable
import java.util.Observer

/**
 * Full-screen lock page; it closes itself when HomeKeyObservable notifies (the home key), when a
 * StartActByAppContextEvent arrives, or after any chosen action.
 */
class LockScreenActivity : BaseActivity(), LockScreenFragment.LockScreenListener, Observer {

    private var startTimeMillis: Long = 0L
    private var startReason: Int? = LockerScene.typeNone
    /**
     * Created by addDisposable on first use and disposed in onDestroy.
     */
    private var disposables: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.locker_activity_main)

        // When isKeyguardSecure() is true, only the lock-screen flags are added; otherwise the
        // variant with dismiss flags is used.
        if (LockerChecks.isKeyguardSecure()) {
            WindowUtils.addLockScreenFlags(window)
        } else {
            WindowUtils.addLockScreenWithDismissFlags(window)
        }

        // A launch without the extra gets LockerScene.typeNone and finishes before the fragment,
        // observer or subscription exists; onDestroy still runs, with nothing to remove or
        // dispose.
        startReason = intent.getIntExtra(startReasonKey, LockerScene.typeNone)

        if (startReason == LockerScene.typeNone) {
            LogUtils.verbose("LockScreenActivity", "onCreate finish")
            finish()
            return
        }
        showLockFragment()
        HomeKeyObservable.addObserver(this)
        // 记录初始事件
        val params = HashMap<String, Any>()
        // Never null here, because getIntExtra returns a plain Int.
        params["startReason"] = startReason!!
        EventLogger.getInstance().logShow("lockscreen", "lockscreencreate", "", params)
        startTimeMillis = System.currentTimeMillis()
        AppPreferences2.setLastShowLockScreenTime(System.currentTimeMillis())
        // The event is observed on the main thread, so finish() runs on the UI thread.
        addDisposable(
                CacheManager.getInstance()
                        .observe(StartActByAppContextEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { LogUtils.warn("LockScreenActivity", "ReceivedMessageEvent!!!");finish() })
    }

    override fun onDestroy() {
        HomeKeyObservable.deleteObserver(this)
        clearDisposables()
        super.onDestroy()
    }

    override fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        // A CompositeDisposable that is already disposed disposes anything added later right away,
        // so a subscription added after onDestroy does not stay alive.
        disposables?.add(disposable)
    }

    private fun clearDisposables() {
        disposables?.takeUnless { it.isDisposed }?.dispose()
    }

    /**
     * super is not called, so the default finish on back never happens.
     */
    override fun onBackPressed() {
        // Back key is ignored on the lock screen
    }

    /**
     * 创建锁屏Fragment
     */
    private fun showLockFragment() {
        val fragment = LockScreenFragment.createInstance(startReason!!)
        supportFragmentManager.beginTransaction().apply {
            add(R.id.content, fragment)
            commit()
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // Only HomeKeyObservable notifications close the page, and the isFinishing check stops
        // repeated notifications from calling finish() again.
        if (o != null && o is HomeKeyObservable && !ActivityUtils.isFinishing(this)) {
            finish()
        }
    }

    override fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
        finish()
    }

    /**
     * The three LockerScene URLs resume live, party-room or online playback; any other value, null
     * included, goes to DeepLinkHandler with the application context. For example,
     * LockerScene.partyRoomUrl calls KtvRoomRouter.resumePartyRoom() and then finish().
     */
    override fun onActionSelected(action: String?) {
        when (action) {
            LockerScene.playLiveUrl -> {
                LiveRoomRouter.resumeLiveRoom()
            }
            LockerScene.partyRoomUrl -> {
                KtvRoomRouter.resumePartyRoom()
            }
            LockerScene.playDetailUrl -> {
                PlayerFacade.resumeOnlinePlayback(this, "source_main_control_bar")
            }
            else -> DeepLinkHandler.openUrl(applicationContext, action)
        }

        finish()
    }

    companion object Launcher {
        private const val startReasonKey = "start_reason"
        /**
         * 启动一个锁屏页
         *
         * @param context [Activity]或者[Application]或者普通的[Context]
         */
        fun launch(context: Context?, startReason: Int) {
            // A null context is ignored. A non-Activity context cannot start an activity without
            // FLAG_ACTIVITY_NEW_TASK, so Application and other contexts get that flag. A reason of
            // LockerScene.typeNone makes the page close at once.
            if (context == null) return
            val intent = Intent(context, LockScreenActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(startReasonKey, startReason)

            context.startActivity(intent)
        }
    }
}
