/*
 * Builds the gift animations and places the overlay views for a gift shown in a live room. A gift
 * image scales up while it travels from a start point to the screen centre, bounces in place, then
 * shrinks while it travels to a target point. Both travel paths meet at the centre minus 120
 * pixels, with scale 2, so the end of createScaleMoveAnimator matches the start of
 * buildMoveAnimators and the sets can run one after another on the same view. In RTL layouts the
 * horizontal translations are mirrored against the screen width. The other functions add a hidden
 * 240-pixel anchor image, a count badge or a box view to the root view, placed from a view's x and
 * y.
 */
package com.lorrenia.live.gift

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.live.module.gift.resource.CubicBezierInterpolator
import com.lorrenia.live.module.gift.view.GiftBoxPlayView
import com.lorrenia.live.module.gift.view.GiftCountView

object GiftAnimationHelper {

    /**
     * 创建单个礼物的 入场和移动动画
     */
    @JvmStatic
    fun createScaleMoveAnimator(ivObjAnim: ImageView, list: java.util.ArrayList<Point>?): AnimatorSet {
        val animatorSet = AnimatorSet()
        // An AnimatorSet's duration overrides the durations of its children, so all four animators
        // last one second.
        animatorSet.duration = 1000
        // An empty list returns a set with no children. A null list is not caught here and falls
        // through to start at 0,0 through the elvis defaults below.
        if (list?.isEmpty() == true) {
            return animatorSet
        }

        val animatorList = ArrayList<Animator>()

        // Only the first point is used. It is shifted by 120 pixels, half of the 240-pixel anchor
        // size.
        val x1 = list?.get(0)?.x ?: 0
        val y1 = list?.get(0)?.y ?: 0

        val animator1 = ObjectAnimator.ofFloat(ivObjAnim, View.SCALE_X, 0.6f, 2f)
        val animator2 = ObjectAnimator.ofFloat(ivObjAnim, View.SCALE_Y, 0.6f, 2f)
        // Example with a width of 1080 and x1 = 300: in RTL the view moves from 420 - 1080 = -660
        // to -540 + 120 = -420. In LTR it moves from 180 to 420.
        val animator3 = if (ResourceUtils.isLayoutRtl()) {
            ObjectAnimator.ofFloat(ivObjAnim, View.TRANSLATION_X,
                    (x1 + 120).toFloat() - ScreenUtils.getScreenWidth(),
                    -ScreenUtils.getScreenWidth() / 2 + 30f * 8 / 2)
        } else {
            ObjectAnimator.ofFloat(ivObjAnim, View.TRANSLATION_X,
                    (x1 - 120).toFloat(),
                    ScreenUtils.getScreenWidth() / 2f - 30 * 4)
        }

        // Example with a height of 1920 and y1 = 500: the view moves from 380 to 840, which is the
        // same end point that buildMoveAnimators starts from.
        val animator4 = ObjectAnimator.ofFloat(ivObjAnim, View.TRANSLATION_Y,
                (y1 - 120).toFloat(),
                ScreenUtils.getScreenHeight() / 2f - 30 * 4)


        setInterpolators(animator3, animator4, animator1, animator2)
        animatorList.add(animator1)
        animatorList.add(animator2)
        animatorList.add(animator3)
        animatorList.add(animator4)
        animatorSet.playTogether(animatorList)
        return animatorSet
    }

    /**
     * Pulses the scale 2 → 2.2 → 1.8 → 2 over one second. It starts and ends at 2, matching the
     * end of the entry animation and the start of the move animation, so the size does not jump.
     */
    @JvmStatic
    fun createScaleBounceAnimator(view: ImageView?): AnimatorSet {
        val animatorSet = AnimatorSet()
        val animatorList = ArrayList<Animator>()
        animatorSet.duration = 1000
        val animator1 = ObjectAnimator.ofFloat(view, View.SCALE_X, 2f, 2.2f, 1.8f, 2f)
        val animator2 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 2f, 2.2f, 1.8f, 2f)

        animatorList.add(animator1)
        animatorList.add(animator2)
        animatorSet.playTogether(animatorList)
        return animatorSet
    }

    /**
     * 创建单个礼物的 移动到某一个点的动画
     */
    @JvmStatic
    fun createMoveAnimator(view: ImageView?, toPosition: Point): AnimatorSet {
        val animatorSet = AnimatorSet()
        animatorSet.duration = 1000
        animatorSet.playTogether(buildMoveAnimators(view, toPosition))
        return animatorSet
    }

    @JvmStatic
    private fun buildMoveAnimators(view: ImageView?, point: Point): java.util.ArrayList<Animator> {
        val animatorList = java.util.ArrayList<Animator>()
        // Shrinks from the entry animation's final scale of 2 down to 0.5 while the view travels.
        val animator1 = ObjectAnimator.ofFloat(view, View.SCALE_X, 2f, 0.5f)
        val animator2 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 2f, 0.5f)
        // Example with a width of 1080 and point.x = 900: in RTL the view moves from -420 to -1080
        // + 900 + 120 = -60. In LTR it moves from 420 to 780.
        val animator3 = if (ResourceUtils.isLayoutRtl()) {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                    -(ScreenUtils.getScreenWidth() / 2f - 30 * 4),
                    (-ScreenUtils.getScreenWidth() + point.x + 30 * 4).toFloat())

        } else {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                    ScreenUtils.getScreenWidth() / 2f - 30 * 4,
                    (point.x - 30 * 4).toFloat())
        }

        val animator4 = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                ScreenUtils.getScreenHeight() / 2f - 30 * 4,
                (point.y - 30 * 4).toFloat())


        setInterpolators(animator3, animator4, animator1, animator2)
        animatorList.add(animator1)
        animatorList.add(animator2)
        animatorList.add(animator3)
        animatorList.add(animator4)

        return animatorList
    }

    /**
     * 设置动画插值器
     */
    private fun setInterpolators(vararg animators: ObjectAnimator) {
        // Each animator gets its own instance of the same ease-in-out curve, so scale and position
        // stay in step.
        animators.forEach {
            it.interpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
        }
    }

    /**
     * 在指定的View上面显示礼物数量变化动画
     */
    fun showGiftAtView(context: Context, rootView: ViewGroup, model: GiftPlayModel?, view: ImageView?) {

        val giftCountView = GiftCountView(context)
        // The badge is 35dp square. Its margins are computed from the passed view's current x, y
        // and measured size.
        var layoutParams = RelativeLayout.LayoutParams(DimenUtils.dpToPx(35f),
                DimenUtils.dpToPx(35f))
        // A negative y, or a null view through the -1 default, takes the text-only layout. That
        // layout places the badge beside the view and centres it vertically on the view.
        if ((view?.y?.toInt() ?: -1) < 0) {
            giftCountView.layoutForTextOnly()
            if (ResourceUtils.isLayoutRtl()) {
                // In RTL, marginStart is counted from the right edge, so the view's x is
                // subtracted from the screen width.
                layoutParams.marginStart = DeviceUtils2.getScreenWidth() - (view?.x?.toInt()
                        ?: 0)
            } else {
                layoutParams.marginStart = (view?.x?.toInt() ?: 0) + (view?.measuredWidth ?: 0)
            }

            layoutParams.topMargin = (view?.y?.toInt()
                    ?: 0) + (view?.measuredHeight ?: 0) / 2 - layoutParams.width / 2
        } else {

            if (ResourceUtils.isLayoutRtl()) {
                // In this branch the badge is centred horizontally on x + 120, the anchor's
                // centre, and its top sits half a badge height below y.
                layoutParams.marginStart = -((view?.x?.toInt() ?: 0) + 30 * 4 + layoutParams.width / 2) + DeviceUtils2.getScreenWidth()
            } else {
                layoutParams.marginStart = (view?.x?.toInt() ?: 0) + 30 * 4 - layoutParams.width / 2
            }
            layoutParams.topMargin = (view?.y?.toInt() ?: 0) + layoutParams.height / 2
        }

        giftCountView.layoutParams = layoutParams

        rootView.addView(giftCountView)
        giftCountView.bind(model)
    }

    /**
     * 显示礼物盒子
     */
    fun showGiftBox(context: Context, rootView: ViewGroup, model: GiftPlayModel?, view: ImageView?) {
        val giftBoxView = GiftBoxPlayView(context)
        var layoutParams: RelativeLayout.LayoutParams
        // A negative y, or a null view, gives a 45dp box centred vertically on y + 120. Otherwise
        // the box is 90dp with its top at y.
        if ((view?.y?.toInt() ?: -1) < 0) {
            layoutParams = RelativeLayout.LayoutParams(DimenUtils.dpToPx(45f),
                    DimenUtils.dpToPx(45f))
            layoutParams.topMargin = (view?.y?.toInt()
                    ?: 0) + 30 * 4 - layoutParams.height / 2
        } else {
            layoutParams = RelativeLayout.LayoutParams(DimenUtils.dpToPx(90f),
                    DimenUtils.dpToPx(90f))
            layoutParams.topMargin = view?.y?.toInt() ?: 0
        }

        // In both branches the box is centred horizontally on x + 120. RTL mirrors this by
        // subtracting from the screen width.
        if (ResourceUtils.isLayoutRtl()) {
            layoutParams.marginStart = -((view?.x?.toInt() ?: 0) + 30 * 4 + layoutParams.width / 2) + DeviceUtils2.getScreenWidth()
        } else {
            layoutParams.marginStart = (view?.x?.toInt() ?: 0) + 30 * 4 - layoutParams.width / 2
        }
        giftBoxView.layoutParams = layoutParams

        rootView.addView(giftBoxView)
        // A missing box id is passed as 0, and a missing icon URL is passed as an empty string.
        giftBoxView.showGiftBox(model?.luckyBoxInfo?.boxId ?: 0, model?.gift?.iconUrl ?: "")
    }

    /**
     * 创建一个用于定位的view
     */
    fun createAnchorView(context: Context, rootView: ViewGroup): ImageView {
        val view = ImageView(context)
        // The anchor is 240 by 240 pixels. It is GONE, so it is neither drawn nor given space, and
        // it is already added to rootView when it is returned.
        val layoutParams = RelativeLayout.LayoutParams(30 * 8, 30 * 8)
        view.layoutParams = layoutParams
        view.visibility = View.GONE
        rootView.addView(view)
        return view
    }
}
