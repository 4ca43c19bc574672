/*
 * Decides whether to ask the server for level-up info, records the result in the user state and
 * may show one of three level-up dialogs. checkLevelUp is the entry point: it either fetches or
 * skips, and in both cases UserGuideStateManager.setPermissionReady(true) is called, directly when
 * skipping and from the observer's onFinish otherwise. Before a dialog shows,
 * UserGuideStateManager.dismissOnce() is called, and every dialog's dismiss listener calls
 * resetDismissed(), so the two calls come in pairs.
 */
package com.lorrenia.quasato.user.level

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.network.ApiHolder
import com.lorrenia.quasato.user.state.UserGuideStateManager

class LevelUpManager {
    companion object {

    }

    /**
     * force skips both the throttle in shouldShowLevelUp and the friends-guide check on success.
     */
    fun checkLevelUp(context: Context, force: Boolean) {
        if (force || shouldShowLevelUp()) {
            val disposable = ApiHolder.API.getLevelUpInfo().compose(RxCache.getWriteTransformer()).subscribeWith(object : ApiObserver<LevelUpInfoModel>() {
                override fun showError(code: Int, error: String?) {
                    error?.run { AppLog.error(this) }
                }

                override fun onFinish() {
                    UserGuideStateManager.setPermissionReady(true)
                }

                override fun onNetError() {
                }

                override fun onSuccess(t: LevelUpInfoModel) {
                    // Unforced results are dropped if the friends guide should no longer show;
                    // otherwise the fetch time is stored, even when no dialog follows, and it
                    // feeds the five-minute throttle.
                    if (!force) {
                        if (!UserGuideStateManager.shouldShowFriendsGuide()) return
                        UserPreferences.instance.userLastShowLevelUpTime = System.currentTimeMillis()
                    }
                    if (t.user == null) return
                    val me = t.user
                    if (me != null) {
                        UserManager.instance.checkLevelUp(me)
                        if (UserPreferences.instance.userShowLevelUpDialog) {
                            // A dialog needs the preference flag, the server's popup flag and a
                            // living, non-finishing Activity; if any of them is missing, only the
                            // level updates outside this block run.
                            if (t.isPopup) {//需要升级弹窗
                                if (context is Activity) {
                                    if (ActivityUtils.isActivityAlive(context) && !ActivityUtils.isActivityFinishing(context)) {
                                        UserManager.instance.updateUserLevel(me.userLevel)
                                        sendLevelPopupLog()
                                        UserGuideStateManager.dismissOnce()
                                        // A non-empty upgradeDesc picks the publish dialog;
                                        // otherwise isNormalLevelUp picks the animated
                                        // LevelUpDialog2, else the text dialog, whose icon falls
                                        // back to the user's avatar when iconUrl is null or empty.
                                        if (t.upgradeDesc.isNullOrEmpty()) {
                                            if (t.isNormalLevelUp) {
                                                showLevelDialog(context, me.userLevel, t.description, t.actionText, t.actionUrl)
                                            } else {
                                                val iconUrl = if (t.iconUrl.isNullOrEmpty()) me.avatar else t.iconUrl
                                                showTextDialog(context, iconUrl, t.description, t.actionText, t.actionUrl)
                                            }
                                        } else {
                                            showPublishDialog(context, me.userLevel, t.upgradeDesc, t.actionText, t.actionUrl, t.levelUpAvatar)
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for every non-null user, whether or not a dialog appeared.
                        AppRouter.updateUserLevel(me.userLevel)
                    }
                }
            })
            // The subscription's disposable is handed to UserGuideStateManager.
            UserGuideStateManager.addDisposable(disposable.disposable)
        } else {
            UserGuideStateManager.setPermissionReady(true)
        }
    }

    /**
     * 是否显示升级弹窗
     */
    private fun shouldShowLevelUp(): Boolean {
        // True only if the friends guide should show, the main activity has started more than
        // once, and either the preference flag is set or at least 300000 ms have passed since the
        // last stored fetch; e.g. with the flag off and 4 minutes elapsed, 240000 < 300000 gives
        // false.
        if (!UserGuideStateManager.shouldShowFriendsGuide()) return false
        val timeDiffer = System.currentTimeMillis() - UserPreferences.instance.userLastShowLevelUpTime
        //获取用户是否升级接口，5分钟最多获取1次
        if (UserPreferences.instance.userShowLevelUpDialog || timeDiffer >= 5 * 60 * 1000L) {
            if (UserPreferences.instance.startMainActivityCount > 1) return true
        }
        return false
    }

    /**
     * 调用接口，表示弹出了升级弹窗
     */
    private fun sendLevelPopupLog() {
        // Reports the current user's level, or 0 when there is no user; checkLevelUp calls it
        // right after updateUserLevel.
        val user = UserManager.instance.currentUser
        ApiHolder.API.logLevelPopup(LevelUpLogModel(user?.userLevel ?: 0)).compose(RxCache.getWriteTransformer())
                .subscribe(LogLevelPopupSubscriber())
    }

    /**
     * Every callback is empty, so the outcome of the log call is ignored.
     */
    private class LogLevelPopupSubscriber : ApiObserver<EmptyResponse>() {
        override fun showError(code: Int, error: String?) {
        }

        override fun onSuccess(data: EmptyResponse) {
        }

        override fun onFinish() {
        }

        override fun onNetError() {
        }
    }

    /**
     * The three listeners behave the same and hold no dialog reference, so one singleton serves
     * every dialog of its kind.
     */
    private object NormalDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            UserGuideStateManager.resetDismissed()
        }
    }

    private object LevelDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            UserGuideStateManager.resetDismissed()
        }
    }

    private object PublishDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            UserGuideStateManager.resetDismissed()
        }
    }

    /**
     * Each show helper chains the setters, attaches its dismiss listener and shows the dialog
     * right away.
     */
    private fun showTextDialog(context: Context, avatar: String?, desc: String?, action: String?, url: String?) {
        LevelUpDialog(context).setTips(desc).setActionText(action).setJumpUrl(url).setAvatarUrl(avatar).apply {
            setOnDismissListener(NormalDismissListener)
        }.show()
    }

    private fun showLevelDialog(context: Context, level: Int, desc: String?, action: String?, url: String?) {
        LevelUpDialog2(context).setTips(desc).setActionText(action).setActionUrl(url).setLevel(level).apply {
            setOnDismissListener(LevelDismissListener)
        }.show()
    }

    private fun showPublishDialog(context: Context, level: Int, desc: String?, action: String?, url: String?, iconUrl: String?) {
        LevelUpByPublishDialog(context).setDescription(desc).setActionText(action).setActionUrl(url).setLevel(level).setIconUrl(iconUrl).apply {
            setOnDismissListener(PublishDismissListener)
        }.show()
    }
}
