/*
 * Reads an invite code from the clipboard and turns it into a reward. Anonymous users first fetch
 * reward tips, see a full-screen login prompt with a countdown, and get a reminder dialog if they
 * cancel it; after a successful login, or straight away for registered users, the code is verified
 * and a reward dialog is shown. Every dialog is built by showFullScreenDialog, which closes any
 * visible predecessor tracked in currentDialog before registering the new one.
 * UserGuideStateManager.dismissed is set before any request and reset by the observers' error and
 * destroy hooks and by the remind and reward dialogs' dismiss listeners. reportInviteView is a
 * separate fire-and-forget upload.
 */
package com.lorrenia.quasato.config

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager.LayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.InviteCodeAnonymousResponse
import com.lorrenia.quasato.bean.InviteCodeRequest
import com.lorrenia.quasato.bean.InviteCodeResponse
import com.lorrenia.quasato.bean.InviteCodeView
import com.lorrenia.quasato.common.apiClient
import com.lorrenia.quasato.online.view.MarqueeTextView
import com.lorrenia.quasato.task.helper.ChatTaskHelper
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import java.lang.ref.WeakReference

object InviteCodeDialogs {

    /**
     * Clears the clipboard as soon as a code is found, so a later call finds no code and cannot
     * start the flow twice; the guide flag is raised before the request and lowered by the
     * observers.
     */
    fun handleClipboardInvite(activity: BaseActivity2) {
        val inviteCode = parseInviteCodeFromClipboard()
        if (inviteCode != null) {
            ResourceUtils.clearClipboard()
            UserGuideStateManager.dismissed = true
            if (!UserManager.isRegisteredUser()) {
                requestAnonymousTips(activity, inviteCode)
            } else {
                verifyInviteCode2(activity, inviteCode)
            }
        }
    }

    // Expects clipboard text containing "##inviteCode_<code>##"
    private fun parseInviteCodeFromClipboard(): String? {
        // Example: "hi ##inviteCode_AB12C## bye" gives begin 3, s1 "inviteCode_AB12C## bye", end
        // 16, s2 "inviteCode_AB12C", which splits into exactly two parts and returns "AB12C".
        val clip = ResourceUtils.getClipboardText()
        val begin = clip.indexOf("##")
        if (begin >= 0) {
            val s1 = clip.substring(begin + 2)
            val end = s1.indexOf("##")
            if (end >= 0) {
                val s2 = s1.substring(0, end)
                val array = s2.split("_")
                // A code containing "_" splits into more than two parts and is rejected, as is any
                // code shorter than five characters or text without a closing "##".
                if (array.size == 2 && array[0] == "inviteCode" && array[1].length >= 5) {
                    return array[1]
                }
            }
        }
        return null
    }

    /**
     * No loading dialog here; AnonymousTipsObserver shows the login prompt on success and only
     * resets the guide flag on error.
     */
    private fun requestAnonymousTips(activity: BaseActivity2, inviteCode: String) {
        val apiService = apiClient.api()
        apiService.getAnonymousTips()
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(AnonymousTipsObserver(activity, inviteCode))
    }

    /**
     * The loading dialog is shown before the request and closed in RewardResultObserver.onFinish.
     */
    private fun verifyInviteCode2(activity: BaseActivity2, inviteCode: String) {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        val apiService = apiClient.api()
        apiService.verifyInviteCode(InviteCodeRequest(inviteCode))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(RewardResultObserver(activity, loadingDialog))
    }

    /**
     * Holds the latest full-screen dialog weakly, so it does not keep a closed dialog or its
     * activity reachable; dismiss listeners clear it only while it still points at their own
     * dialog.
     */
    var currentDialog: WeakReference<Dialog>? = null

    /**
     * show() runs before the window is changed because AlertDialog installs its own content when
     * first shown, and setContentView afterwards replaces it; the window is then made transparent
     * and stretched to match the parent in both directions.
     */
    private fun showFullScreenDialog(activity: Activity, layoutId: Int): AlertDialog {
        // A tracked dialog that is no longer showing is left alone here; its reference is simply
        // overwritten below.
        currentDialog?.get()?.let {
            if (it.isShowing) {
                currentDialog?.get()?.dismiss()
                currentDialog = null
            }
        }
        val dialog = AlertDialog.Builder(activity).create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.show()
        dialog.window?.run {
            decorView.setPadding(0, 0, 0, 0)
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(0))
            setContentView(layoutId)
            val lp = this.attributes
            lp.width = LayoutParams.MATCH_PARENT
            lp.height = LayoutParams.MATCH_PARENT
            this.attributes = lp
        }
        currentDialog = WeakReference(dialog)
        return dialog
    }

    /**
     * Pads a single character with a leading zero: "7" becomes "07", and an empty string becomes
     * "0"; two or more characters are shown unchanged.
     */
    private fun setPaddedText(textView: TextView, text: String) {
        if (text.length < 2) {
            textView.text = "0"
            textView.append(text)
        } else {
            textView.text = text
        }
    }

    /**
     * Scales the view to 1.1 and back; repeatCount -1 makes both animators repeat indefinitely,
     * and the set's 1500 ms duration applies to each of them.
     */
    private fun startPulseAnimation(target: View) {
        val animatorSet = AnimatorSet()

        val scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.1f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.1f, 1.0f)
        scaleX.repeatCount = -1
        scaleY.repeatCount = -1

        animatorSet.run {
            duration = 1500
            play(scaleX).with(scaleY)
            start()
        }
    }

    /**
     * Handles the anonymous tips response; the constructor values feed both the login prompt and
     * the reminder shown when it is cancelled.
     */
    class AnonymousTipsObserver(
        private val activity: BaseActivity2,
        private val inviteCode: String,
    ) : ApiObserver<InviteCodeAnonymousResponse>() {

        override fun onSuccess(result: InviteCodeAnonymousResponse) {
            showAnonymousLogin(result)
        }

        /**
         * Cancelling via close, outside tap or back opens the remind dialog. That dialog replaces
         * currentDialog first, so the identity check in the dismiss listener keeps the replacement
         * registered.
         */
        private fun showAnonymousLogin(result: InviteCodeAnonymousResponse) {
            val dialog = showFullScreenDialog(activity, R.layout.dialog_invite_code_login)
            dialog.setOnCancelListener {
                showLoginRemindDialog(activity, inviteCode, result)
            }
            dialog.setOnDismissListener {
                if (currentDialog?.get() == dialog) {
                    currentDialog = null
                }
            }

            val tvButton: TextView = dialog.findViewById(R.id.tv_button)
            // The login call is only made when the activity is a SubscriptionRegistrar, since the
            // safe call skips its argument otherwise. On success the dialog is dismissed rather
            // than cancelled, so the reminder does not appear.
            tvButton.setOnClickListener {
                (activity as? ChatTaskHelper.SubscriptionRegistrar)?.addDisposable(
                    RxLoginHelper(activity).requestLogin(false).subscribe {
                        if (dialog.isShowing) {
                            if (it) {
                                verifyInviteCode2(activity, inviteCode)
                                dialog.dismiss()
                            }
                        }
                    }
                )
            }
            startPulseAnimation(tvButton)
            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.cancel()
            }
            // Amount and symbol come straight from the tips response.
            dialog.findViewById<TextView>(R.id.tv_money).text = result.currencyNum.toString()
            dialog.findViewById<TextView>(R.id.tv_money_symbol).text = result.currencySymbol

            // Three-day countdown, in seconds
            var serverSeconds = 3 * 24 * 60 * 60L
            // Initial value 259200 shows seconds "00", minutes "00" and hours "72"; hours are not
            // wrapped into days.
            setPaddedText(dialog.findViewById(R.id.tv_second), (serverSeconds % 60).toString())
            setPaddedText(dialog.findViewById(R.id.tv_minute), (serverSeconds / 60 % 60).toString())
            setPaddedText(dialog.findViewById(R.id.tv_hour), (serverSeconds / 60 / 60).toString())

            // The card gets its own no-op handler so taps on it do not cancel the dialog the way
            // taps on fl_content do.
            dialog.findViewById<View>(R.id.fl_card).setOnClickListener { }
            dialog.findViewById<FrameLayout>(R.id.fl_content).setOnClickListener { dialog.cancel() }

            // Reschedules itself every second on the main handler and stops once the dialog is no
            // longer showing or the count reaches zero, which dismisses it. The first tick shows
            // 59 s, 59 min, 71 h.
            val runnable = object : Runnable {
                override fun run() {
                    if (!dialog.isShowing) return
                    serverSeconds--
                    if (serverSeconds <= 0) {
                        dialog.dismiss()
                        return
                    }
                    setPaddedText(dialog.findViewById(R.id.tv_second), (serverSeconds % 60).toString())
                    setPaddedText(dialog.findViewById(R.id.tv_minute), (serverSeconds / 60 % 60).toString())
                    setPaddedText(dialog.findViewById(R.id.tv_hour), (serverSeconds / 60 / 60).toString())
                    MainThreadUtils.mainHandler.postDelayed(this, 1000)
                }
            }
            MainThreadUtils.mainHandler.postDelayed(runnable, 1000)
        }

        /**
         * Undoes the flag set in handleClipboardInvite when the tips request fails.
         */
        override fun showError(errorCode: Int, errorMessage: String?) {
            UserGuideStateManager.resetDismissed()
        }

        override fun onFinish() {

        }

        override fun onDestroy2() {
            UserGuideStateManager.resetDismissed()
        }
    }

    /**
     * A second chance after the login prompt is cancelled. Any close of this dialog resets the
     * guide flag, and a failed login cancels it, which has no cancel listener here.
     */
    private fun showLoginRemindDialog(activity: BaseActivity2, inviteCode: String, model: InviteCodeAnonymousResponse) {
        val dialog = showFullScreenDialog(activity, R.layout.dialog_invite_code_login_remind)
        dialog.setOnDismissListener {
            UserGuideStateManager.resetDismissed()
            if (currentDialog?.get() == dialog) {
                currentDialog = null
            }
        }

        val button: TextView = dialog.findViewById(R.id.tv_button)
        button.setOnClickListener {
            (activity as? ChatTaskHelper.SubscriptionRegistrar)?.addDisposable(
                RxLoginHelper(activity).requestLogin(false).subscribe {
                    if (it) {
                        verifyInviteCode2(activity, inviteCode)
                        dialog.dismiss()
                    } else {
                        dialog.cancel()
                    }
                }
            )
        }
        startPulseAnimation(button)
        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.cancel()
        }
        dialog.findViewById<TextView>(R.id.tv_money).text = model.currencyNum.toString()
        dialog.findViewById<TextView>(R.id.tv_money_symbol).text = model.currencySymbol
        val gotText = StringBuilder()
        // Each history entry is formatted with R.string.else_get and followed by three spaces for
        // the marquee; null histories leave the text empty.
        model.histories?.forEach {
            gotText.append(
                ResourceUtils.getFormattedString(
                    R.string.else_get,
                    it.stageName, it.currencySymbol, it.currencyNum
                )
            ).append("   ")
        }
        dialog.findViewById<MarqueeTextView>(R.id.tv_got_users).text = gotText

        dialog.findViewById<View>(R.id.fl_card).setOnClickListener { }
        dialog.findViewById<FrameLayout>(R.id.fl_content).setOnClickListener { dialog.cancel() }
    }

    /**
     * Shows the verification result; it owns the loading dialog opened by verifyInviteCode2.
     */
    class RewardResultObserver(
        private val activity: BaseActivity2,
        private val loadingDialog: LoadingDialog,
    ) : ApiObserver<InviteCodeResponse>() {

        override fun onSuccess(result: InviteCodeResponse) {
            showRewardDialog(result)
        }

        override fun onFinish() {
            loadingDialog.dismiss()
        }

        /**
         * Null title, content or button fields leave the matching views with null text. The button
         * dismisses the dialog before opening the link, and the dismiss listener resets the guide
         * flag.
         */
        private fun showRewardDialog(model: InviteCodeResponse) {
            val dialog = showFullScreenDialog(activity, R.layout.dialog_invite_code_reward)
            dialog.findViewById<TextView>(R.id.tv_title).text = model.title?.text
            dialog.findViewById<TextView>(R.id.tv_content).text = model.content?.text
            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.cancel() }
            val button: TextView = dialog.findViewById(R.id.tv_button)
            button.text = model.button?.title
            button.setOnClickListener {
                dialog.dismiss()
                DeepLinkHandler.openUrl(activity, model.button?.link)
            }

            dialog.findViewById<View>(R.id.fl_card).setOnClickListener { }
            dialog.findViewById<FrameLayout>(R.id.fl_content).setOnClickListener { dialog.cancel() }
            dialog.setOnDismissListener {
                UserGuideStateManager.resetDismissed()
                if (currentDialog?.get() == dialog) {
                    currentDialog = null
                }
            }
        }

        /**
         * A failed verification leaves no dialog open, so only the flag is reset.
         */
        override fun showError(errorCode: Int, errorMessage: String?) {
            UserGuideStateManager.resetDismissed()
        }

        override fun onDestroy2() {
            UserGuideStateManager.resetDismissed()
        }
    }

    /**
     * Uploads nothing for anonymous users, when reporting is disabled, or for type 0. A
     * non-numeric smId makes toInt() throw, and the catch block swallows it, so no request is
     * sent.
     */
    fun reportInviteView(smId: String, type: Int) {
        if (!UserManager.isRegisteredUser()) return
        if (!UserPreferences.isInviteReportEnabled()) return
        if (type == 0) return

        try {
            apiClient.api()
                .pullnewUploadView(InviteCodeView(smId.toInt(), type))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeQuietly()
        } catch (e: Exception) {

        }
    }

}
