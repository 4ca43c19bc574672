/*
 * Binds a footer row that promotes VIP and offers a rewarded video ad. The second f highlights the
 * VIP keyword and creates a rewarded ad provider on the holder if it has none. It starts loading
 * the ad, shows or hides the ad panel, wires the ad and VIP-page clicks, and stretches the row to
 * fill the list's leftover height. parentHeight is taken when f(parent) builds the holder, so the
 * stretch uses the height from that moment. The single loadingDialog is shared by showRewardAd,
 * which opens it, and the ad listener's onAdLoaded, which dismisses it. Earned rewards go to
 * listener.onParamsReport.
 */
package com.lorrenia.quasato.message.binder3.visitor

import android.app.Activity
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.extensions.findActivity
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.quasato.AdHelper
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.holder.VipRewardAdHolder
import com.lorrenia.quasato.message.model.visitor.VisitorViewOtherModel
import com.lorrenia.quasato.rewarded.RewardedAdListener
import com.lorrenia.quasato.rewarded.RewardedAdListenerAdapter
import com.lorrenia.quasato.rewarded.RewardedAdProvider
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityJumpUtil

class VisitorViewOtherBinder(private var listener: MessageListAdapter.MessageListener?) : e<VipRewardAdHolder, VisitorViewOtherModel>() {

    private val vipKeyword = "VIP"
    /**
     * A single dialog per binder. Its dismiss listener sets it back to null so the next
     * showRewardAd builds a new one.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * This stays 0 until a holder is created, and it is 0 if the parent had not been laid out yet.
     * That makes the stretch negative, so the row falls back to wrap content.
     */
    private var parentHeight = 0

    override fun f(parent: ViewGroup): VipRewardAdHolder {
        parentHeight = parent.height
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_visitor_view_other, parent, false)
        return VipRewardAdHolder(view)
    }

    override fun f(holder: VipRewardAdHolder, model: VisitorViewOtherModel) {
        // A null vipDesc leaves whatever text the holder already shows.
        model.vipDesc?.let { vipDesc ->
            if (vipDesc.contains(vipKeyword)) {
                val spannableStringBuilder = SpannableStringBuilder(vipDesc)
                val foregroundColorSpan = ForegroundColorSpan(ResourceUtils.getColor2(R.color.common_base_color))
                val boldSpan = StyleSpan(Typeface.BOLD)
                // Only the first occurrence is styled. For "Become VIP now", indexOf gives 7, so
                // the colour and bold spans cover characters 7 to 10.
                spannableStringBuilder.setSpan(foregroundColorSpan, vipDesc.indexOf(vipKeyword),
                        vipDesc.indexOf(vipKeyword) + vipKeyword.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spannableStringBuilder.setSpan(boldSpan, vipDesc.indexOf(vipKeyword),
                        vipDesc.indexOf(vipKeyword) + vipKeyword.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                holder.vipTips.text = spannableStringBuilder
            } else {
                holder.vipTips.text = vipDesc
            }
        }
        //加载视频广告
        if (model.isShowAd == true && !TextUtils.isEmpty(model.adKey)) {
            val adConfig = AdHelper.findConfigByPlace(model.adKey!!)
            if (adConfig != null) {
                // A holder gets at most one provider. The config is tagged with the placement and
                // user id before it is built. If no activity is found, no provider is made and the
                // ad panel below stays hidden.
                if (holder.rewardedAd == null) {
                    adConfig.customData = "notification_visitor"
                    adConfig.userId = UserManager.getUserId()
                    val activity = holder.itemView.context.findActivity()
                    if (activity != null) {
                        holder.rewardedAd = AdHelper.createRewardedProvider(adConfig, createRewardedAdListener(activity))
                    }
                }
                val rewardedAd = holder.rewardedAd
                // Loading starts only when the provider is neither requested nor loaded, so
                // binding again does not send a second request. A show log is written with each
                // new load.
                if (rewardedAd != null && !rewardedAd.isRequested() && !rewardedAd.isAdLoaded()) {
                    rewardedAd.loadAd()
                    AdHelper.logAdShow(rewardedAd, "notification_visitor")
                }
            }
        }
        // The ad panel is visible only when a provider exists. Within it, the title and content
        // each hide when their text is empty.
        if (holder.rewardedAd != null) {
            holder.rewardAdLayout.visibility = View.VISIBLE
            val tvAdTitle = holder.rewardAdTitle
            if (TextUtils.isEmpty(model.adTitle)) {
                tvAdTitle.visibility = View.GONE
            } else {
                tvAdTitle.text = model.adTitle
                tvAdTitle.visibility = View.VISIBLE
            }
            val tvAdContent = holder.rewardAdContent

            if (TextUtils.isEmpty(model.adContent)) {
                tvAdContent.visibility = View.GONE
            } else {
                tvAdContent.text = model.adContent
                tvAdContent.visibility = View.VISIBLE
            }
        } else {
            holder.rewardAdLayout.visibility = View.GONE
        }
        holder.rewardAdLayout.setChangeAlphaWhenPressed()

        // On click, an idle provider starts loading first. If it then reports a request in
        // progress, a loading dialog is shown. showAd is called with the activity whatever the
        // load state, and the click is logged each time.
        holder.rewardAdLayout.setOnClickListener {
            holder.rewardedAd?.run {
                if (!isAdLoaded() && !isRequested()) {
                    loadAd()
                    AdHelper.logAdShow(this, "notification_visitor")
                }
                if (isRequested()) {
                    showRewardAd(holder.itemView.context.findActivity(), this)
                }
                holder.itemView.context.findActivity()?.let { it1 -> showAd(it1) }
                AdHelper.logAdClick(this, "notification_visitor")
            }
        }
        holder.buttonGoText.text = model.vipBtnDesc
        holder.buttonGo.setOnClickListener {
            trackViewMoreClick()
            ActivityJumpUtil.openVipPage(holder.itemView.context)
        }
        // The view-more show event is logged on every bind whose button text is non-empty.
        if (holder.buttonGoText.text.isNotEmpty()) {
            trackViewMoreShow()
        }
        // stretch the item over the space left below the visitor items
        val stretchHeight = parentHeight - ResourceUtils.dpToPx(model.size * 80 + 62)
        // For example, parentHeight 2000 px with model.size 3 gives 3*80+62 = 302 dp. At a density
        // of 3 that is 906 px, so the row is 1094 px tall.
        holder.itemView.layoutParams.height = if (stretchHeight > 0) stretchHeight else ViewGroup.LayoutParams.WRAP_CONTENT
    }


    /**
     * This does nothing without an activity. An existing dialog is reused and its hint and dismiss
     * listener are set again. Dismissing cancels any pending show still requested.
     */
    private fun showRewardAd(activity: Activity?, rewardedAd: RewardedAdProvider) {
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(activity)
            }
            loadingDialog?.run {
                setHint(ResourceUtils.getString(R.string.loading))
                setOnDismissListener {
                    if (rewardedAd.isRequested()) {
                        rewardedAd.cancelPendingShow()
                    }
                    loadingDialog = null
                }
                show()
            }
        }
    }


    private fun trackViewMoreShow() {
        EventLogger.getInstance().trackShow("notification_visitor", "visitor_view_more_button", "", null)
    }

    private fun trackViewMoreClick() {
        EventLogger.getInstance().trackClick("notification_visitor", "visitor_view_more_button", "", null)
    }

    /**
     * The listener keeps the activity from the bind that created it. A successful load dismisses
     * the shared dialog and shows the ad only if that activity is still valid. Closing the ad
     * posts AdMuteEvent(0). An earned reward reports the ad unit id under "key". A failed load
     * shows a toast with the error code.
     */
    private fun createRewardedAdListener(activity: Activity): RewardedAdListener {
        return object : RewardedAdListenerAdapter() {
            override fun onAdLoaded(advProvider: RewardedAdProvider, loaded: Boolean) {
                loadingDialog?.dismiss()
                if (loaded) {
                    if (ActivityUtils.isActivityValid(activity)) {
                        advProvider.showAd(activity)
                    }
                }
            }

            override fun onAdClosed() {
                RxBus.getInstance().post(AdMuteEvent(0))
            }

            override fun onRewardEarned(advProvider: RewardedAdProvider) {
                val extraData = HashMap<String, Any?>()
                extraData["key"] = advProvider.adConfig?.getAdUnitId()
                listener?.onParamsReport(extraData)
            }

            override fun onAdLoadFailed(errorCode: Int) {
                ToastUtils.show(ResourceUtils.getString(R.string.family_ad_play_failed) + "(error code: " + errorCode + ")")
            }
        }
    }
}
