/*
 * Highlights an anchor view under a mask: updateDstRect turns the anchor's screen bounds into this
 * layout's coordinates and fills the dst rect by shape code, and drawMask paints the mask colour
 * and cuts that rect out with the hole paint. Shape 0 gives a scaled oval and shape 2 a circle.
 * Shape 1 gives a rounded rectangle fitted around one tab label inside a ViewPager anchor. The
 * label fields below are written while searching the pager's children and then read to build that
 * rectangle, so they carry over between calls.
 */
package com.lorrenia.recorder.recorderlib.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.lorrenia.common.view.GuideLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.recorder.recorderlib.R

class BeautyLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : GuideLayout(context, attrs, defStyleAttr) {

    /**
     * Assigning a view detaches it from this layout and redraws; assigning null still invalidates.
     */
    var remove: View? = null
        set(value) {
            field = value
            removeView(field)
            invalidate()
        }

    /**
     * The 0.5 is added but the result stays a Float, so at density 3 a 6dp input gives 18.5.
     */
    private fun dpToPx(dp: Float): Float {
        val density = context.resources.displayMetrics
        return dp * density.density + 0.5f
    }


    var mLiftCenterX = 0  // 暂存美颜字体中心p横坐标
    var mMeasuredHeight = 0  // 美颜字体高度
    var mFaceWidth = 0 // 美颜字体宽度

    override fun updateDstRect() {
        getAnchor()?.let { view ->
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // The anchor's bounds are in screen coordinates here; subtracting this layout's own
            // screen position makes them local, e.g. anchor at (300, 800) with this layout at (0,
            // 100) gives top-left (300, 700).
            val fromRect = RectF(location[0].toFloat(), location[1].toFloat(),
                    (location[0] + view.width).toFloat(), (location[1] + view.height).toFloat())
            getLocationOnScreen(location)
            fromRect.offset(-location[0].toFloat(), -location[1].toFloat())

            // 计算锚点的 w,h
            val w: Float = fromRect.width() * getRatio()
            val h: Float = fromRect.height() * getRatio()

            // Only codes 0, 1 and 2 are handled; any other code leaves the dst rect as it was.
            when (getShape()) {
                0 -> {
                    getDstRect().set(
                            fromRect.centerX() - w / GuideLayout.getSizeDivisor(),
                            fromRect.centerY() - h / GuideLayout.getSizeDivisor(),
                            fromRect.centerX() + w / GuideLayout.getSizeDivisor(),
                            fromRect.centerY() + h / GuideLayout.getSizeDivisor()
                    )
                }
                // Worked example: label centre x 500, width 120, height 40, anchor centre y 900 at
                // density 2 gives (380, 890, 542.5, 910); mMeasuredHeight / 4 is integer division,
                // so a height of 42 also shifts by 10.
                1 -> {
                    // The search runs only for a ViewPager anchor; with any other anchor the label
                    // fields keep their previous values and the rectangle is built from those.
                    if (getAnchor() is ViewPager) {
                        (getAnchor() as ViewGroup).let { pagerT ->
                            // 求出美颜字体的中心点
                            mLiftCenterX = 0
                            for (i in 0 until pagerT.childCount) {
                                val textView = (getAnchor() as ViewGroup).getChildAt(i) as TextView
                                // Each child is cast to TextView and matched against the second
                                // entry of the string array.
                                if (textView.text == ResourceUtils.getStringArray2(R.array.recorderlib_record_camera_filters)[1]) {
                                    val locationChild = IntArray(2)
                                    textView.getLocationOnScreen(locationChild)  // 获取视图在屏幕的中的位置
                                    // 获取视图在屏幕中的矩形
                                    liftRect = RectF(
                                            locationChild[0].toFloat(), locationChild[1].toFloat(),
                                            (locationChild[0] + textView.width).toFloat(),
                                            (locationChild[1] + textView.height).toFloat()
                                    )
                                    getLocationOnScreen(locationChild)
                                    liftRect.offset(-locationChild[0].toFloat(), -locationChild[1].toFloat())
                                    // Only a label whose centre lies right of this layout's left
                                    // edge is accepted; otherwise the loop keeps looking.
                                    if (liftRect.centerX() > 0) {
                                        // Height is read before the remeasure, and width after an
                                        // UNSPECIFIED measure, which gives the label's
                                        // unconstrained width.
                                        mMeasuredHeight = textView.measuredHeight
                                        textView.measure(View.MeasureSpec.makeMeasureSpec(0,
                                                View.MeasureSpec.UNSPECIFIED),
                                                View.MeasureSpec.makeMeasureSpec(0,
                                                        View.MeasureSpec.UNSPECIFIED))
                                        mFaceWidth = textView.measuredWidth
                                        mLiftCenterX = liftRect.centerX().toInt()  // 中心点
                                    }
                                }
                                // 找到后退出循环
                                if (mLiftCenterX > 0) {
                                    break
                                }
                            }
                        }
                    }

                    /**
                     * 下面的数字都是根据当前的ViewPager选项卡所设置的
                     * -mFaceWidth 中心点向左边移动美颜字体的宽度
                     * centerY - mMeasuredHeight / 4 // 将矩形上点的中点的y坐标向上移动美颜字体高度 / 4
                     * mFaceWidth / 4 + 6dp // 美颜字体右侧移动美颜字体宽度 / 4 再加上美颜字体和美颜底部tab的间距
                     * centerY + mMeasuredHeight / 4 // 上面同理,是将矩形靠下
                     */
                    getDstRect().set(
                            mLiftCenterX - mFaceWidth.toFloat(),
                            fromRect.centerY() - mMeasuredHeight / 4,
                            mLiftCenterX + mFaceWidth / 4 + dpToPx(6F),
                            fromRect.centerY() + mMeasuredHeight / 4
                    )
                }
                2 -> {
                    // The radius is half the diagonal of the scaled anchor, e.g. w 60 and h 80
                    // give hypot(30, 40) = 50.
                    val radius = Math.hypot(w.toDouble() / 2, h.toDouble() / 2).toFloat()
                    getDstRect().set(
                            fromRect.centerX() - radius,
                            fromRect.centerY() - radius,
                            fromRect.centerX() + radius,
                            fromRect.centerY() + radius
                    )
                }
            }
        }
    }

    /**
     * Corner radius in dp for shape 1, converted with dpToPx when drawing.
     */
    var targetRecR = 4
    var liftRect = RectF() // 美颜字体控件坐标

    override fun drawMask(canvas: Canvas) {
        // The mask and hole are drawn into their own layer, and restoreToCount merges that layer
        // back onto the canvas.
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        // 绘制背景
        canvas.drawColor(getMaskColor())
        // Shapes 0 and 2 both cut an oval; only shape 1 uses rounded corners.
        when (getShape()) {
            1 -> {
                canvas.drawRoundRect(getDstRect(), dpToPx(targetRecR.toFloat()), dpToPx(targetRecR.toFloat()), getPaintHole())
            }
            2 -> {
                canvas.drawOval(getDstRect(), getPaintHole())
            }
            0 -> {
                canvas.drawOval(getDstRect(), getPaintHole())
            }
        }
        canvas.restoreToCount(saveCount)
    }
}
