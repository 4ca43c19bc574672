/*
 * Decides whether a billboard fragment should get the top-share tip, fetches the tip from the API
 * and shows it in a ShareResultDialog. showTopShareDialog checks a per-context busy flag and the
 * first and last show times kept in UserPreferences, then subscribes a TopShareSubscriber. The
 * subscriber records the show times, opens the dialog and clears the busy flag when the request
 * finishes or is disposed. UserGuideStateManager.dismissed stays true while a tip dialog is open
 * and blocks a second one.
 */
package com.lorrenia.quasato.config

import android.content.Context
import android.content.DialogInterface
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.share.model.TopShareShareTipResp
import com.lorrenia.quasato.share.ui.ShareResultDialog
import com.lorrenia.quasato.trend.subpage.billboard.BillboardShareFragment
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object TopShareHelper {

    /**
     * Busy flags keyed by context hash code. A flag is true while a tip request for that context
     * is running, so repeated calls do not start another request.
     */
    val shownContexts: HashMap<Int, Boolean> = HashMap()

    fun showTopShareDialog(context: Context?, fragment: BillboardShareFragment): Disposable? {
        if (context == null) {
            return null
        }

        if (shownContexts[context.hashCode()] == true) {
            return null
        }

        val data = UserPreferences

        // The tip is allowed if it was never shown or was first shown less than 30 days ago. If it
        // was first shown on day 0, a call on day 29 passes and a call on day 31 is refused.
        val show =
            data.firstTopShareTipShow == 0L || data.firstTopShareTipShow + TimeUnit.DAYS.toMillis(
                30
            ) > System.currentTimeMillis()
        // Combined with the check below, this limits the tip to once per calendar day.
        val daySame = DateFormatUtils.isSameDay(
            System.currentTimeMillis(),
            data.lastTopShareTipShow
        )
        if (!show || daySame
        ) {
            return null
        }
        // The flag is set before subscribing, so a call that arrives during the request returns
        // null.
        shownContexts[context.hashCode()] = true
        return TopShareSubscriber(
            fragment,
            context
        ).run {
            QuasaToApplication.getAppComponent()
                .apiService
                .apiService
                .topShareDialog()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(this)
            getDisposable()
        }
    }

    internal class TopShareSubscriber(private val fragment: BillboardShareFragment, private val context: Context) : ApiObserver<TopShareShareTipResp>() {

        override fun onSuccess(resp: TopShareShareTipResp) {
            showShareTip(resp)
        }

        override fun onFinish() {
            shownContexts[context.hashCode()] = false
        }

        override fun onDestroy2() {}

        override fun showError(code: Int, message: String) {

        }

        override fun dispose(): Boolean {
            shownContexts[context.hashCode()] = false
            return super.dispose()
        }

        fun showShareTip(resp: TopShareShareTipResp?) {
            // Nothing is shown or recorded when another tip is open, the fragment is hidden or no
            // response arrived.
            if (UserGuideStateManager.dismissed || !fragment.isUserVisible || resp == null) {
                return
            }
            val preferences = UserPreferences
            // The first-show time is written only once and starts the 30-day window. The last-show
            // time is updated on every show for the daily check.
            if (preferences.firstTopShareTipShow == 0L) {
                preferences.firstTopShareTipShow =
                    System.currentTimeMillis()
            }
            preferences.lastTopShareTipShow =
                System.currentTimeMillis()
            val dialog =
                ShareResultDialog(context)
            dialog.showResult(resp)
            dialog.setClickCallback(object : ShareResultDialog.ClickCallback {
                override fun onAction(dialog: DialogInterface, params: Any?) {
                    // Only a String parameter is passed on as the image URL for the share dialog,
                    // and any other value is ignored.
                    val imgUrl = params as? String
                    imgUrl?.let {
                        fragment.showShareDialog(imgUrl)
                    }
                }
            })
            // Marks a tip as open, and DismissListener clears this when the dialog closes.
            UserGuideStateManager.dismissed = true
            dialog.setOnDismissListener(DismissListener)
        }

        internal object DismissListener : DialogInterface.OnDismissListener {

            override fun onDismiss(di: DialogInterface) {
                UserGuideStateManager.resetDismissed()
            }
        }

    }
}
