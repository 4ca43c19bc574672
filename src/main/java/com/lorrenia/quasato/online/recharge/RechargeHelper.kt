/*
 * Loads a first-recharge offer for a module and activity, shows it in an entrance view, and opens
 * a recharge dialog when the entrance is tapped. requestRecharge subscribes a RechargeObserver,
 * whose onNext stores the offer, binds the entrance and attaches the tap that calls showDialog.
 * Dismissing the dialog calls reset, which clears the entrance and the stored request state. All
 * subscriptions go into one CompositeDisposable. release resets and then disposes it, so release
 * is meant to be the last call.
 */
package com.lorrenia.quasato.online.recharge

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.lorrenia.quasato.online.bean.RechargeParticularData
import com.lorrenia.quasato.online.bean.RechargeParticularResponse
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.online.userlist2.RechargeParticularDialog
import com.lorrenia.quasato.online.view.RechargeParticularEnterView
import com.lorrenia.quasato.user.UserManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Observer

class RechargeHelper(acty: FragmentActivity, private var enterView: RechargeParticularEnterView?) {

    private var rechargeData: RechargeParticularData? = null
    private var dialog: RechargeParticularDialog? = null
    private var module: String? = null
    private var activityId: Long? = null
    private var source: String? = null
    private var isChannelFlag = false
    private var activity: FragmentActivity = acty

    fun getEnterView(): RechargeParticularEnterView? {
        return enterView
    }

    fun dismissDialog() {
        dialog?.apply {
            if (isShowing()) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Anonymous users get no request at all. module and activityId are kept for showDialog, and
     * the observer gets its own copies for logging.
     */
    fun requestRecharge(module: String, activityId: Long) {
        if (UserManager.instance.isAnonymous()) {
            return
        }
        this.module = module
        this.activityId = activityId
        // The observer's onSubscribe adds the subscription to mCompositeDisposable, so release
        // cancels a request that is still in flight.
        ApiRepository.getParticularRecharge(module, activityId).subscribe(RechargeObserver(module, activityId))
    }

    private fun addDisposable(d: Disposable) {
        mCompositeDisposable.add(d)
    }

    private fun onDismissed() {
    }

    /**
     * Does nothing while no offer is stored, for example after reset.
     */
    private fun showDialog() {
        rechargeData?.let { rechargeData ->
            dialog = RechargeParticularDialog.newInstance(rechargeData, module, activityId.toString())
            // Closing the dialog clears the entrance view and forgets the offer, so the entrance
            // cannot reopen it.
            dialog?.setCallback(object : RechargeParticularDialog.Callback {
                override fun onDismissed() {
                    this@RechargeHelper.reset()
                }

            })
            dialog?.show(activity.supportFragmentManager, DIALOG_RECHARGE_FRAGMENT_TAG)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        // Returns false when no dialog has been created, so the caller can handle the result
        // elsewhere.
        return dialog?.handleActivityResult(requestCode, resultCode, intent) ?: false
    }

    fun release() {
        // reset clears the view and fields first, then disposeAll cancels subscriptions. A
        // disposed CompositeDisposable disposes anything added later, so any request made after
        // release is cancelled at once.
        reset()
        disposeAll()
    }

    fun reset() {
        enterView?.clear()
        rechargeData = null
        dialog = null
        module = null
        activityId = null
    }

    private fun disposeAll() {
        if (!mCompositeDisposable.isDisposed) {
            mCompositeDisposable.dispose()
        }
    }

    fun isDialogShowing(): Boolean {
        return dialog?.isShowing() ?: false
    }

    /**
     * Created on first use, either by a subscription or by disposeAll.
     */
    private val mCompositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    inner class RechargeObserver(private val module: String, private val activityId: Long) : Observer<RechargeParticularResponse> {

        override fun onSubscribe(disposable: Disposable) {
            if (disposable != null) {
                addDisposable(disposable)
            }
        }

        override fun onNext(t: RechargeParticularResponse) {
            if (t == null) {
                return
            }
            val data = t.data
            if (data == null) {
                // 返回数据为空
            } else {
                // 返回数据正常
                if (data.isFirstCharge == 0) {
                    // 已充值过
                } else {
                    // 未充值过，bindView

                    rechargeData = data
                    // A channel of 1 sets the channel flag, and any other value clears it. The
                    // flag and source are passed to both log calls.
                    isChannelFlag = data.channel == 1
                    source = data.activityId
                    val enterView = getEnterView()
                    if (enterView != null) {
                        // Only when bindData returns true is the entrance logged and made
                        // clickable. Otherwise it is cleared.
                        val bindViewResult = enterView.bindData(data)
                        if (bindViewResult) {
                            // 已bind，显示并log，且onDismissed
                            onDismissed()
                            RechargeLogger.logFirstPurchaseEntrance(module, activityId.toString(), source, isChannelFlag)
                            val banner = data.banner
                            // Each tap logs a click with this request's module and activity id,
                            // then opens the dialog for the stored offer.
                            enterView.setOnClickListener {
                                RechargeLogger.logFirstPurchaseEntranceClick(module, activityId.toString(), source, isChannelFlag)
                                showDialog()

                            }
                        } else {
                            enterView.clear()
                        }
                    }
                }
            }
        }

        /**
         * Errors and completion are ignored, so a failed request leaves the entrance as it was.
         */
        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }

    }

    companion object {
        private const val DIALOG_RECHARGE_FRAGMENT_TAG = "dialog_recharge_fragment_tag"
    }

}
