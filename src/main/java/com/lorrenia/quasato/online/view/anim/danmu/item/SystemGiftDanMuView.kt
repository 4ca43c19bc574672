/*
 * Shows a gift broadcast danmu. The holder picks a message template from the source tag: LIVE or
 * any other source. It puts an 18dp gift icon into the text's image spans and starts a marquee at
 * a 110dp width. If building the icon text throws, the plain message is shown instead.
 */
package com.lorrenia.quasato.online.view.anim.danmu.item

import android.content.Context
import android.graphics.Matrix
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.replaceImageSpans
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.view.anim.MarqueeTextView
import com.lorrenia.quasato.onlinelib.R

class SystemGiftDanMuView @JvmOverloads constructor(context: Context) : BaseDanMuView(context) {
    override fun createView(bean: DanMuAnimBean?): View {
        return View.inflate(context, R.layout.layout_hold_danmu_item_system_gift, this)
    }

    override fun bindView(rootView: View, bean: DanMuAnimBean?) {
        SystemGiftHolder(bean, rootView).bind(bean)
    }

    class SystemGiftHolder(bean: DanMuAnimBean?, rootView: View) : BaseDanMuHolder(bean, rootView) {
        private val linearLayout by lazy { rootView.findViewById<LinearLayout>(R.id.root_view) }
        private val tvComment by lazy { rootView.findViewById<MarqueeTextView>(R.id.tv_comment) }

        fun bind(bean: DanMuAnimBean?) {
            // A null bean leaves the inflated layout unfilled.
            bean ?: return
            // LIVE shows sender, count and receiver, and other sources add room name and room
            // index. A null count or index becomes the text "null" through the string templates.
            val text = if (source == DanMuSource.LIVE) {
                ResourceUtils.getFormattedString(
                    R.string.live_room_danmu_system_gift_msg_761,
                    bean.giftBroadcast?.fromUserName,
                    "${bean.giftBroadcast?.count}",
                    "${bean.giftBroadcast?.toUserName}"
                )
            } else {
                ResourceUtils.getFormattedString(
                    R.string.party_danmu_system_gift_msg_761,
                    bean.giftBroadcast?.fromUserName,
                    "${bean.giftBroadcast?.count}",
                    bean.giftBroadcast?.roomName,
                    "${bean.giftBroadcast?.fromRoomIndex}"
                )
            }
            try {
                // A recycled or missing bean bitmap falls back to the default gift drawable.
                val srcBitmap = bean.bitmap?.takeIf { !it.isRecycled } ?: ResourceUtils.getBitmap2(R.drawable.live_icon_gift)
                val size = DimenUtils.dpToPx(18f).toFloat()
                // With no bitmap, width and height equal size, so the scale is 1. At density 2,
                // size is 36px, and a 72x36 source scales by 0.5 and 1.0.
                val height = srcBitmap?.height?.toFloat() ?: size
                val width = srcBitmap?.width?.toFloat() ?: size
                val matrix = Matrix().also {
                    it.postScale(size / width, size / height)
                }
                val bitmap = BitmapUtils2.createSafeBitmap(srcBitmap, 0, 0,
                    width.toInt(),
                    height.toInt(),
                    matrix, true)
                SpannableString(text).also {
                    it.replaceImageSpans(tvComment.context, bitmap)
                    tvComment.text = it
                    // setWidth fixes the TextView's own width at 110dp, and the wrap-content
                    // params set below do not undo it.
                    tvComment.setWidth(DimenUtils.dpToPx(110f))
                    tvComment.scheduleScroll()
                }
            } catch (e: Exception) {
                // On failure the plain formatted text is shown without a fixed width or a
                // scheduled scroll.
                tvComment.text = text
            }

            tvComment.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            linearLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
