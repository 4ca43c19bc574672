/*
 * An abstract bottom dialog fragment that asks the user to confirm quickly sending one gift.
 * onViewCreated binds the views, builds the tip text and loads the gift icon. The tip shows the
 * price with a coin icon for silver or gold gifts and a free-gift message otherwise. Confirming
 * calls presenter.loadData and then dismisses, and the "don't remind" toggle writes
 * OnlineStore.isQuickSendGiftNotRemind straight away. Clicks and every dismissal log an event
 * carrying the gift id, and subclasses supply the page name and may override clearCache.
 */
package com.lorrenia.quasato.online.userlist2

import android.app.Dialog
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.quasato.general.jump.CenteredImageSpan
import com.lorrenia.quasato.online.badge.OnlineStore
import com.lorrenia.quasato.online.ktvfamilyroom.FamilyRoomBasePresenter
import com.lorrenia.quasato.online.ktvfamilyroom.FamilyRoomView
import com.lorrenia.quasato.online.view.LiveSelectBtnView
import com.lorrenia.quasato.onlinelib.R

/**
 * 快捷送礼弹窗
 *
 */
abstract class QuickSendGiftDialog(giftModel: GiftInfoModel) : MvpFragment<FamilyRoomBasePresenter, FamilyRoomView>(), FamilyRoomView {
    /**
     * Supplies the price, icon URL and gift_id used by the tip text and by every tracked event.
     */
    private val giftInfo = giftModel

    private lateinit var tipTxv : TextView
    private lateinit var giftImg : ImageView
    private lateinit var sentBtn : View
    private lateinit var radioBtn : LiveSelectBtnView

    /**
     * Gives the dialog a bottom slide animation and a transparent window background.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.setWindowAnimations(R.style.bottom_dialog)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_quick_send_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tipTxv = view.findViewById(R.id.gift_tip)
        giftImg = view.findViewById(R.id.gift_icon)
        sentBtn = view.findViewById(R.id.quick_send_btn)
        radioBtn = view.findViewById(R.id.radio_btn)
        // Closing goes through dismiss, so it also logs "fast_gift_out_btn".
        view.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        expandTouchArea(radioBtn)
        radioBtn.listener = object: LiveSelectBtnView.SelectListener{
            override fun onSelectChanged(isSelected: Boolean) {
                // The preference is written on every change, but an event is logged only when the
                // toggle is turned on.
                OnlineStore.isQuickSendGiftNotRemind = isSelected
                if (isSelected) {
                    trackEvent(getPageName(), "fast_gift_notshow_btn")
                }
            }

        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sentBtn.setChangeAlphaWhenPressed()
        }
        // dismiss logs "fast_gift_out_btn" before this handler logs the confirm event, so each
        // confirmation records both events in that order.
        sentBtn.setOnClickListener {
            presenter.loadData()
            dismiss()
            trackEvent(getPageName(), "fast_gift_confirme_btn")
        }

        // Silver is checked first, so a gift that counts as both silver and gold shows the silver
        // price and icon.
        val str : CharSequence = if (giftInfo.isSilverGift() || giftInfo.isGoldGift()) {
            val str = ResourceUtils.getFormattedString(R.string.quick_send_toll_gift_tip_new, if (giftInfo.isSilverGift()) giftInfo.silver else giftInfo.gold)
            val spanner = SpannableString(str)
            val drawable = if (giftInfo.isSilverGift()) {
                ResourceUtils.getDrawable(R.drawable.icon_silver_money)
            } else {
                ResourceUtils.getDrawable(R.drawable.send_gold_icon)
            }
            // The drawable must be a BitmapDrawable or the cast throws. Its bounds are set to the
            // bitmap's pixel size.
            val d = (drawable as BitmapDrawable)
            val width = d.bitmap.width
            val height = d.bitmap.height
            drawable.setBounds(Rect(0, 0, width, height))
            val span = CenteredImageSpan(drawable, CenteredImageSpan.getCenterAlignment())
            // Replaces the text from the first "[" through the first "]" with the coin icon. For
            // example, in "ab[c]d" the span covers positions 2 to 5. The formatted string must
            // contain both brackets, or setSpan gets -1 and throws.
            spanner.setSpan(span, str.indexOf("["), str.indexOf("]") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spanner
        } else {
            ResourceUtils.getString(R.string.quick_send_free_gift_tip)
        }
        tipTxv.setText(str)
        // The error and placeholder images are the same default icon.
        if (ActivityUtils.isContextValid(context)) {
            GlideSdk.getRequestManager(context!!).load(giftInfo.iconUrl)
                    .error(R.drawable.ic_quick_send_gift_icon_default)
                    .placeholder(R.drawable.ic_quick_send_gift_icon_default)
                    .into(giftImg)
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        if (window != null) {
            val layoutParams = window.attributes
            // Removes the dim behind the dialog each time it starts.
            layoutParams.dimAmount = 0f
            window.attributes = layoutParams
        }
    }

    /**
     * 扩充view的实际点击区域
     */
    private fun expandTouchArea(view : View, expandSize : Int = 30) {
        // Posted so that the hit rectangle is read after the view has been laid out.
        val parentView  = (view.parent as ViewGroup)
        view.post(ExpandTouchAreaRunnable(view, expandSize, parentView))
    }

    private class ExpandTouchAreaRunnable(private var view : View, private var expandSize: Int, private var parentView : ViewGroup) : Runnable {

        /**
         * Grows the hit rectangle by expandSize on every side. For example, (100,200,140,240) with
         * 30 becomes (70,170,170,270). This replaces any touch delegate the parent already had.
         */
        override fun run() {
            val r = Rect()
            view.getHitRect(r)
            r.top -= expandSize
            r.bottom += expandSize
            r.left -= expandSize
            r.right += expandSize
            parentView.touchDelegate = TouchDelegate(r, view)
        }

    }

    override fun dismiss() {
        // Every dismissal logs this event, including those from the close and confirm buttons.
        super.dismiss()
        trackEvent(getPageName(), "fast_gift_out_btn")
    }

    fun trackEvent(page : String, obj : String) {
        val map = mutableMapOf<String, Any?>()
        map["gift_id"] = giftInfo.gift_id
        // The only extra parameter is gift_id, and getSource() supplies the source.
        EventLogger.getInstance().logClick(page, obj, getSource(), map)
    }

    open fun getPageName() : String = ""

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    private var cache : HashMap<Any, Any>? = null

    /**
     * Called from onDestroyView, and does nothing while cache is null.
     */
    open fun clearCache() {
        cache?.clear()
    }
}
