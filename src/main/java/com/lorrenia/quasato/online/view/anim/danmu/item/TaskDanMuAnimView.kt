/*
 * Renders task reward danmu items. TaskHolder shows the bean's avatar bitmap and loads a
 * background scaled to screen width. It then builds a message whose [bitmap] placeholder is drawn
 * as the reward bitmap through CenteredImageSpan, followed by a bold count. If any binding step
 * throws, the plain message without image or count is shown instead and the error is logged.
 */
package com.lorrenia.quasato.online.view.anim.danmu.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.onlinelib.R

class TaskDanMuAnimView(context: Context) : BaseDanMuView(context) {

    override fun createView(bean: DanMuAnimBean?): View = View.inflate(context, R.layout.layout_hold_danmu_item_task, this)

    override fun bindView(rootView: View, bean: DanMuAnimBean?) {
        TaskHolder(bean, rootView).bind(bean)
    }

    /**
     * An ImageSpan that, with alignment 2, centers its drawable on the middle of the text instead
     * of its bottom. It also widens the line metrics so the drawable fits.
     */
    class CenteredImageSpan(drawable: Drawable, verticalAlignment: Int) : ImageSpan(drawable, verticalAlignment) {
        // same value as ImageSpan.ALIGN_CENTER
        private val alignmentMode = 2
        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val drawable = drawable
            canvas.save()
            val fontMetricsInt = paint.fontMetricsInt
            // The default case aligns the drawable's bottom with the line bottom. bounds.bottom
            // serves as the drawable height, so the bounds are expected to start at 0.
            var top = bottom - drawable.bounds.bottom
            if (mVerticalAlignment == ALIGN_BASELINE) {
                top -= fontMetricsInt.descent
            } else if (mVerticalAlignment == alignmentMode) {
                // Baseline y plus half of ascent plus descent gives the vertical middle of the
                // text. Example: y=100, ascent=-40 and descent=10 give 85, so a 20px drawable
                // starts at 75.
                top = (y + y + fontMetricsInt.ascent + fontMetricsInt.descent) / 2 - drawable.bounds.bottom / 2
            }
            canvas.translate(x, top.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(paint: Paint, text: CharSequence,
                             start: Int, end: Int,
                             fm: Paint.FontMetricsInt?): Int {
            val d = drawable
            val rect = d.bounds
            // The metrics place the drawable's half height a quarter of the font height above and
            // below. Example: a 40px drawable with font height 48 gives ascent -32 and descent 8,
            // a line exactly 40px tall.
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.bottom - fmPaint.top
                val halfDrHeight = (rect.bottom - rect.top) / 2

                val quarterFontHeight = fontHeight / 4
                val bottom = halfDrHeight - quarterFontHeight

                fm.ascent = -(halfDrHeight + quarterFontHeight)
                fm.top = fm.ascent
                fm.bottom = bottom
                fm.descent = fm.bottom
            }
            // The width is the right bound, which equals the drawable width only when the bounds
            // start at 0.
            return rect.right
        }
    }

    class TaskHolder(bean: DanMuAnimBean?, rootView: View) : BaseDanMuHolder(bean, rootView) {
        private val rootLayout: LinearLayout by lazy {
            rootView.findViewById(R.id.root_view) as LinearLayout
        }

        private val commentView: TextView by lazy {
            rootView.findViewById(R.id.tv_comment) as TextView
        }

        private val avatarView: AvatarView by lazy {
            rootView.findViewById(R.id.user_head) as AvatarView
        }

        fun bind(bean: DanMuAnimBean?) {
            if (bean == null) return
            try {
                // The default avatar is used when the bean has no bitmap or its bitmap was
                // recycled.
                avatarView.setImageBitmap(if (null == bean.bitmap || bean.bitmap?.isRecycled == true) ResourceUtils.getBitmap(R.drawable.icon_avatar) else bean.bitmap!!)
                loadBackground(rootLayout, R.drawable.bg_danmu_task)
                setRewardText(bean)
            } catch (e: Exception) {
                commentView.text = buildRewardMessage(bean)
                LogUtils.w("TaskDanMuAnimView  Exception:${e.message}")
            }
        }

        private fun setRewardText(bean: DanMuAnimBean) {
            val main = buildRewardMessage(bean)
            val keyword = "[bitmap]"
            val completeMain = main + keyword

            val round = bean.taskEnergyReward?.rewardCount ?: 0
            val roundText = ResourceUtils.getQuantityString(R.plurals.party_room_day, round)

            // rewardType is read without a safe call, so a null type falls to the else branch and
            // shows the plural day text built from rewardCount. Example: type 1 with count 3 gives
            // main + "[bitmap] X 3".
            val completeSecond = bean.taskEnergyReward?.rewardType.let {
                //类型为 1 或 2 时不显示多少天，而是显示具体多少
                if (it == 2 ||
                     it == 1) {
                    "$completeMain X $round"
                }else{
                    "$completeMain X $roundText"
                }
            }


            val text = bean.rewardBitmap
            val drawable = BitmapDrawable(App.INSTANCE.resources, text)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

            // The image span covers the eight placeholder characters so they draw as the reward
            // bitmap. The bold span covers the " X ..." suffix after it.
            val span = SpannableString(completeSecond)
            val imageSpan = CenteredImageSpan(drawable, 2)
            span.setSpan(imageSpan, main?.length ?: 0, completeMain.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(Typeface.BOLD), completeMain.length, completeSecond.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            commentView.text = span

        }

        private fun buildRewardMessage(bean: DanMuAnimBean): String? {
            // Names longer than 12 characters are cut to 12 and get "..." appended, so a
            // 15-character name shows its first 12 characters plus the ellipsis.
            val userName = bean.taskEnergyReward?.userName.let {
                if (it != null && it.length > 12) StringUtils.substring(it, 0, 12) + "..." else it
            }

            return ResourceUtils.getFormattedString(R.string.task_energy_reward2,
                    userName,
                    bean.taskEnergyReward?.round)


        }

        /**
         * Glide loads the resource asynchronously. When it is ready it becomes the background, and
         * the height is set to keep the bitmap's aspect ratio at screen width. Example: a 750x150
         * bitmap on a 1080px screen gives a height of 216. An exception while starting the request
         * sets the drawable directly, with no resizing.
         */
        private fun loadBackground(group: ViewGroup?, resId: Int) {
            try {
                GlideSdk.getRequestManager(App.INSTANCE)
                        .asBitmap()
                        .load(resId)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                val width = resource.width
                                val height = resource.height * ScreenUtils.getScreenWidth() / width

                                group?.background = BitmapDrawable(App.INSTANCE.resources, resource)
                                group?.layoutParams?.height = height
                            }
                        })
            } catch (e: Exception) {
                group?.background = ResourceUtils.getDrawable(resId)
            }
        }
    }
}
