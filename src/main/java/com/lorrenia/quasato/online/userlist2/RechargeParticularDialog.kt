/*
 * Shows a first-recharge offer as a frameless dialog fragment, built from RechargeParticularData
 * passed through newInstance arguments. Once the view exists, it binds the frame image, texts and
 * rewards, attaches RechargeClickListener to the buy button, and asks the server whether the user
 * has already recharged. For a non-default channel (channel == 1), stopping without a recharge
 * swaps in a confirmation layout; confirming restores purchases and checks the status again. That
 * check leads either to the success layout or to a delay tip. The hasRecharged flag is shared with
 * the click listener, and once it is true every close path calls Callback.onDismissed.
 */
package com.lorrenia.quasato.online.userlist2

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lorrenia.common.view.STProgress
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.online.bean.FirstRechargeStatus
import com.lorrenia.quasato.online.bean.RechargeParticularCheckResponse
import com.lorrenia.quasato.online.bean.RechargeParticularData
import com.lorrenia.quasato.online.bean.Reward
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.online.recharge.RechargeLogger
import com.lorrenia.quasato.online.recharge.RechargePresenter
import com.lorrenia.quasato.online.view.RechargeParticularGiftItemView
import com.lorrenia.quasato.onlinelib.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RechargeParticularDialog : BaseFragment() {

    /**
     * Created on first use and shared with RechargeClickListener, which starts purchases on it;
     * released in onDestroy.
     */
    internal val mRechargeHelper: RechargePresenter by lazy { RechargePresenter(activity) }
    /**
     * requireActivity means the first show or dismiss must happen while the fragment is attached.
     */
    private val mProgressDialog: STProgress by lazy { STProgress(requireActivity()) }

    internal var workId: String? = null
    private var callback: Callback? = null
    internal var isOtherChannel = false
    internal var module: String? = null
    /**
     * Set by showResultView and disposeAll. When true, the buy button dismisses instead of buying,
     * onStop skips the channel confirmation, and closing notifies the callback.
     */
    internal var hasRecharged = false
    private var rechargeData: RechargeParticularData? = null
    internal var activityId: String? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    companion object {
        /**
         * Values go into arguments so they survive fragment recreation. The keys must match those
         * read back in onCreateView.
         */
        fun newInstance(data: RechargeParticularData, module: String?, workId: String?): RechargeParticularDialog {
            val bundle = Bundle()
            bundle.putParcelable("key_recharge_data", data)
            bundle.putString("key_recharge_module", module)
            bundle.putString("key_recharge_work_id", workId)

            return RechargeParticularDialog().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.style_dialog_mask)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        // Arguments are read here, so rechargeData is already set when onViewCreated runs; if it
        // is null there, only the close button gets wired.
        rechargeData = arguments?.getParcelable("key_recharge_data")
        module = arguments?.getString("key_recharge_module")
        workId = arguments?.getString("key_recharge_work_id")
        return inflater.inflate(R.layout.dialog_recharge_particular, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, theme)
        // Touching outside does not close it, so the user must use the close icon, back, or a
        // button.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Posting through runOnUiThread lets the network observers call this, and nothing happens once
     * the fragment has no activity.
     */
    private fun showLoading() {
        activity?.runOnUiThread {
            mProgressDialog.show()
        }
    }

    private fun dismissLoading() {
        activity?.runOnUiThread {
            mProgressDialog.dismiss()
        }
    }

    /**
     * The host must forward activity results here. Returns whether the presenter handled the
     * result.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        AppLogger.log("dialog_recharge_fragment_tag", "onActivityResult;requestCode：$requestCode,resultCode:$resultCode,data:{${data?.toString()}}")
        return mRechargeHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rechargeData?.let {
            activityId = it.activityId
            // Channel 1 selects the external-channel purchase path in RechargeClickListener and
            // the confirm-on-stop flow.
            isOtherChannel = it.channel == 1
            GlideSdk.with(this).load(it.frame).into(requireView().findViewById<ImageView>(R.id.recharge_particular_dca))
            requireView().findViewById<Button>(R.id.first_recharge_enter_btn).setOnClickListener(RechargeClickListener(it, this))
            RechargeLogger.logFirstPurchaseShow(module, workId, activityId, isOtherChannel)
            bindData(it)
            bindRewards(it.rewards)
            // Runs after the offer is bound, so an "already recharged" reply can replace the offer
            // layout.
            checkFirstRecharge()
        }

        requireView().findViewById<ImageView>(R.id.dialog_close)
                .setOnClickListener {
                    dismiss()
                }
    }


    private fun bindData(data: RechargeParticularData) {
        data.text?.let {
            // The purchase-limit line appears only for channel purchases; the button and tip text
            // are set for every channel.
            if (isOtherChannel) {
                requireView().findViewById<TextView>(R.id.recharge_other_channel_txv).text = it.purchaseLimited
                requireView().findViewById<TextView>(R.id.recharge_other_channel_txv).visibility = View.VISIBLE
            }
            requireView().findViewById<Button>(R.id.first_recharge_enter_btn).text = it.purchaseButton

            requireView().findViewById<TextView>(R.id.recharge_tip_txv).text = it.event
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the dialog for a non-default channel: ask whether the purchase went through
        if (isOtherChannel && !hasRecharged && !isRemoving) {
            showChannelConfirm()
        }
    }

    override fun dismiss() {
        onCloseRequested()
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        onCloseRequested()
        super.onCancel(dialog)
    }

    /**
     * Shared by dismiss, onCancel and dismissAllowingStateLoss. The callback fires only after a
     * recharge was recorded, and the spinner is always hidden.
     */
    private fun onCloseRequested() {
        if (hasRecharged) {
            callback?.onDismissed()
        }
        dismissLoading()
    }

    override fun dismissAllowingStateLoss() {
        onCloseRequested()
        super.dismissAllowingStateLoss()
    }

    /**
     * Fills the gift-list children in order; each child must be a RechargeParticularGiftItemView.
     * Example: 3 children and 2 rewards bind the first two and make the third INVISIBLE, keeping
     * its space. Rewards beyond the child count are ignored, and a null list leaves the
     * placeholders untouched.
     */
    private fun bindRewards(rewards: List<Reward?>?) {
        rewards ?: return
        val count = requireView().findViewById<LinearLayout>(R.id.first_recharge_gift_list).childCount
        for (i in 0 until count) {
            val child = requireView().findViewById<LinearLayout>(R.id.first_recharge_gift_list).getChildAt(i) as RechargeParticularGiftItemView
            if (i < rewards.size) {
                val reward = rewards[i]!!
                child.bindReward(reward)
            } else {
                child.visibility = View.INVISIBLE
            }
        }
    }

    private fun checkFirstRecharge() {
        showLoading()
        // The subscription is handed to addDisposable. The spinner is hidden on completion or
        // error.
        ApiRepository.checkIsFirstRecharge2()
                .subscribe(object : Observer<FirstRechargeStatus> {
                    override fun onSubscribe(d: Disposable) {
                        d?.let { addDisposable(it) }
                    }

                    override fun onComplete() {
                        dismissLoading()
                    }

                    override fun onNext(result: FirstRechargeStatus) {
                        result ?: return
                        AppLogger.log("dialog_recharge_fragment_tag", "checkIsFirstRecharge，module：$module,workId:$workId,activityId:$activityId,isAlreadyRecharge:${result.isAlreadyRecharge}")
                        // Only a true result changes the layout; false leaves the offer as it is.
                        if (result.isAlreadyRecharge) {
                            showResultView(result.error_msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                    }

                })
    }

    /**
     * "Already recharged" state: hides the offer and close icon, shows the server message with a
     * single confirm button that dismisses. Because hasRecharged becomes true here, that dismissal
     * calls Callback.onDismissed.
     */
    private fun showResultView(msg: String) {
        requireView().findViewById<ImageView>(R.id.dialog_close).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.first_recharge_gift_list).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.first_recharge_success).visibility = View.GONE
        requireView().findViewById<Button>(R.id.first_recharge_enter_btn).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.recharge_other_channel_txv).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.not_yet).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.channel_recharge_after_confirm).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.recharge_tip_txv).apply {
            visibility = View.VISIBLE
            text = msg
        }

        // The message layouts use a 312dp width; resetLayout goes back to wrap_content.
        setDialogSize(DimenUtils.dpToPx(312f), ViewGroup.LayoutParams.WRAP_CONTENT)
        hasRecharged = true

        requireView().findViewById<TextView>(R.id.confirm_recharge).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Success goes to the success layout. A not-yet reply shows a toast plus the delay tip, and an
     * error shows only the delay tip. The spinner is hidden in onComplete or onError.
     */
    private fun checkChannelRechargeStatus() {
        showLoading()
        ApiRepository.checkParticularRechargeStatus2(rechargeData?.activityId!!)
                .subscribe(object : Observer<RechargeParticularCheckResponse> {
                    override fun onSubscribe(d: Disposable) {
                        d?.let { addDisposable(it) }
                    }

                    override fun onComplete() {
                        dismissLoading()
                    }

                    override fun onNext(result: RechargeParticularCheckResponse) {
                        AppLogger.log("dialog_recharge_fragment_tag", "checkChannelRechargeStatus，module：$module,workId:$workId,activityId:$activityId,isAlreadyRecharge:${result.status}")
                        if (result.isRechargeSuccess) {
                            disposeAll()
                        } else {
                            ToastUtils.showMessage(ResourceUtils.getString(R.string.first_recharge_not_complete))
                            showDelayTip()
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                        showDelayTip()
                    }
                })
    }

    /**
     * Restores the offer layout after the user answers "not yet". bindData re-applies the texts,
     * including the channel limit line hidden by showChannelConfirm.
     */
    private fun resetLayout() {
        setDialogSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        requireView().findViewById<ImageView>(R.id.dialog_close).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.first_recharge_gift_list).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.first_recharge_success).visibility = View.GONE
        requireView().findViewById<Button>(R.id.first_recharge_enter_btn).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.channel_recharge_after_confirm).visibility = View.GONE
        rechargeData?.let { bindData(it) }
    }

    /**
     * Public because RechargeClickListener's purchase callback calls it, as does the channel
     * status check. It leaves the buy button visible, relabelled with text.button or the OK
     * string, and since hasRecharged is now true that button dismisses the dialog.
     */
    fun disposeAll() {
        hasRecharged = true
        requireView().findViewById<ImageView>(R.id.dialog_close).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.first_recharge_gift_list).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.first_recharge_success).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.recharge_other_channel_txv).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.channel_recharge_after_confirm).visibility = View.GONE
        requireView().findViewById<Button>(R.id.first_recharge_enter_btn).apply {
            visibility = View.VISIBLE
        }

        rechargeData?.let {
            it.text?.let {
                // If text is null, the button keeps its previous label and the tip is not changed.
                requireView().findViewById<Button>(R.id.first_recharge_enter_btn).text = it.button
                        ?: ResourceUtils.getString(R.string.OK)

                requireView().findViewById<TextView>(R.id.recharge_tip_txv).apply {
                    text = it.purchaseFinished
                }
            }
        }

        RechargeLogger.logFirstPurchaseCompleteShow(module, workId, activityId, isOtherChannel)
    }

    /**
     * Asks whether the channel purchase went through. "Not yet" returns to the offer, while
     * confirm restores purchases and then queries the server. The click listeners are set again on
     * each call, replacing those set by showResultView or showDelayTip.
     */
    private fun showChannelConfirm() {
        requireView().findViewById<ImageView>(R.id.dialog_close).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.first_recharge_gift_list).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.first_recharge_success).visibility = View.GONE
        requireView().findViewById<Button>(R.id.first_recharge_enter_btn).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.recharge_other_channel_txv).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.channel_recharge_after_confirm).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.not_yet).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.recharge_tip_txv).text = getString(R.string.is_alerady_recharge)
        setDialogSize(DimenUtils.dpToPx(312f), ViewGroup.LayoutParams.WRAP_CONTENT)
        requireView().findViewById<TextView>(R.id.not_yet).setOnClickListener {
            RechargeLogger.logFirstPurchaseConfirmNotClick(module, workId, activityId)
            resetLayout()
        }

        requireView().findViewById<TextView>(R.id.confirm_recharge).setOnClickListener {
            mRechargeHelper.restorePurchase()
            checkChannelRechargeStatus()
            RechargeLogger.logFirstPurchaseConfirmYesClick(module, workId, activityId)
        }

        RechargeLogger.logFirstPurchaseConfirmShow(module, workId, activityId)
    }

    /**
     * The layout params are written back to dialog_content so it is laid out again. Width and
     * height are in pixels, hence dpToPx at the callers.
     */
    private fun setDialogSize(width: Int, height: Int) {
        val p = requireView().findViewById<LinearLayout>(R.id.dialog_content).layoutParams
        p.height = height
        p.width = width
        requireView().findViewById<LinearLayout>(R.id.dialog_content).layoutParams = p
    }

    /**
     * Stays on the confirmation layout, hides "not yet" and turns confirm into a plain close.
     * hasRecharged stays false, so closing here does not call onDismissed.
     */
    private fun showDelayTip() {
        requireView().findViewById<TextView>(R.id.recharge_tip_txv).text = getString(R.string.recharge_result_delay_tip)
        requireView().findViewById<TextView>(R.id.not_yet).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.confirm_recharge).setOnClickListener {
            this.dismiss()
        }

        RechargeLogger.logFirstPurchaseDependShow(module, workId, activityId)
    }

    override fun onDestroy() {
        // Releases the presenter before the fragment is destroyed.
        mRechargeHelper.release()
        super.onDestroy()
    }

    fun isShowing(): Boolean {
        // False when the fragment has no dialog yet or any more.
        return dialog?.isShowing ?: false
    }

    interface Callback {
        fun onDismissed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
