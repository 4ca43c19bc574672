/*
 * Shows a reward tips dialog over a translucent screen and closes itself when the dialog goes
 * away. start dismisses the user guide and passes the task info and name as extras; finish resets
 * the guide and applies a fade transition. When the task has no deep link, the dialog can't be
 * cancelled by touching outside it and is closed automatically after five seconds.
 */
package com.lorrenia.quasato.growth.purse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.growth.purse.dialog.RewardTipsDialog
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class PurseTaskActivity : BaseActivity2() {

    /**
     * Read lazily from the extras; a missing extra, or one of another type, yields null, and
     * onCreate then finishes at once.
     */
    private val taskInfo: PurseTaskInfo? by lazy { intent?.extras?.get(PARAM_TASK_INFO) as? PurseTaskInfo }

    private val taskName: String? by lazy { intent?.extras?.get(PARAM_TASK_NAME) as? String }

    private var countdownDisposable: Disposable? = null

    private var rewardDialog: RewardTipsDialog? = null

    companion object Launcher {

        fun start(ctx: Context, taskDialog: TaskDialogBean?) {
            // 先销毁新手引导
            UserGuideStateManager.dismissSilently()

            val intent = Intent(ctx, PurseTaskActivity::class.java)
            intent.putExtra(PARAM_TASK_INFO, taskDialog?.taskInfo?.taskMsg as Parcelable?)
            intent.putExtra(PARAM_TASK_NAME, taskDialog?.taskName?.name)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView.setBackgroundColor(ResourceUtils.getColor2(R.color.c_black_25))
        super.onCreate(savedInstanceState)
        taskInfo?.let {
            showRewardDialog(this, it)
        } ?: finish()

        // Also true when taskInfo is null, so the timer starts even for an activity that is
        // already finishing; onDestroy disposes of it.
        if (taskInfo?.deepLink.isNullOrBlank()){
            countdownDisposable = Observable.just(0)
                    .delay(5L, TimeUnit.SECONDS)
                    .subscribe(Consumer<Int> {
                        // By default delay emits on RxJava's computation scheduler, so the dialog
                        // and activity are touched only on the UI thread.
                        runOnUiThread {
                            // Dismissing the dialog closes the activity through its dismiss listener.
                            val dialog = rewardDialog
                            if (dialog != null) dialog.dismiss() else finish()
                        }
                    })
        }
    }

    override fun onDestroy() {
        // Stops a pending five-second timer so it can't fire after the activity is gone.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    private fun showRewardDialog(context: Context, info: PurseTaskInfo) {
        val dialog = RewardTipsDialog(context, R.style.RewardDialog)
        dialog.setTitle(info.text)
        dialog.setIcon(info.image)
        dialog.setMoney(info.awardMoney)
        dialog.setActionText(info.buttonText)
        dialog.setActionUrl(info.deepLink)
        dialog.setTaskId("cashtaskfinish")
        dialog.setDialogName("mission_$taskName")
        dialog.setPageName(StateManager.getInstance().pageName)
        dialog.setOnDismissListener {
            finish()
        }

        if (taskInfo?.deepLink.isNullOrBlank()){
            dialog.setCanceledOnTouchOutside(false)
        }
        rewardDialog = dialog
        dialog.show()
    }

    fun initView() {
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
        // Undoes the dismissSilently call made in start.
        UserGuideStateManager.resetDismissed()
    }
}
