/*
 * Builds and runs the translation animations of danmu views inside a parent layout. startAnimation
 * adds the view and works out its width and vertical offset. It then plays the slide-in animators
 * together with, for scroll types only, delayed slide-out animators in one AnimatorSet. Scroll
 * types (2, 3, 5, 7) stop centred or at 0, then leave after 5000 ms; other types cross the screen
 * in one move, 150dp down. When the set ends or is cancelled, the view is taken out of a
 * DanMuAnimPlayView parent and reset. In an RTL layout every path is mirrored.
 */
package com.lorrenia.quasato.online.view.anim.danmu

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.view.anim.danmu.item.BaseDanMuView

object DanMuAnimUtils {

    /**
     * 滚动弹幕入场、离场动画
     */
    @JvmStatic
    fun startAnimation(parentView: ViewGroup, playDanMuBean: DanMuAnimBean?, view: BaseDanMuView?) {
        // A null bean gives -1, a non-scroll type, so it gets the 150dp offset and a full
        // crossing.
        val danMuType = playDanMuBean?.danMuType ?: -1
        // The view is added and then measured through measuredW before its width is read, because
        // layout has not run yet.
        parentView.addView(view)
        // Type 7 always uses the screen width whatever its content; other types fall back to it
        // only when view is null.
        val viewWidth = when (danMuType) {
            7 -> {
                DeviceUtils2.getScreenWidth().toFloat()
            }
            else -> {
                view?.measuredW ?: DeviceUtils2.getScreenWidth().toFloat()
            }
        }
        val startOffset = getStartOffset(danMuType, view)
        val list = arrayListOf<Animator>()
        val enterAnim = createSlideInAnimators(view, danMuType, startOffset, viewWidth)
        list.addAll(enterAnim)
        if (isScrollType(danMuType)) {
            val outAnim = createSlideOutAnimators(view, startOffset, viewWidth)
            list.addAll(outAnim)
        }
        val animatorSet = AnimatorSet()
        // The interpolator on the set applies to every child, so all motion runs at constant
        // speed.
        animatorSet.setInterpolator(LinearInterpolator())
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                val parent = view?.getParent()
                // The view is removed only when its parent is a DanMuAnimPlayView; under any other
                // parent it stays attached, though it is still reset.
                if (parent is DanMuAnimPlayView) {
                    parent.removeView(view)
                }
                view?.reset()
            }

            override fun onAnimationCancel(animation: Animator) {
                val parent = view?.getParent()
                if (parent is DanMuAnimPlayView) {
                    parent.removeView(view)
                }
                view?.reset()
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        // The set duration is applied to each child. For scroll types, slide-in runs from 0 to
        // 1000 ms, the view then holds, and slide-out runs from 5000 ms to 6000 ms.
        if (isScrollType(danMuType)) {
            animatorSet.duration = 1000
        } else {
            // Text wider than the screen gets 10000 ms instead of 7000 ms to cross.
            val textLength = BaseDanMuView.measureWidth(playDanMuBean?.text)
            animatorSet.duration = if (textLength > ScreenUtils.getScreenWidth()) {
                10000
            } else {
                7000
            }
        }
        animatorSet.playTogether(list)
        animatorSet.start()
    }

    /**
     * 创建滚动弹幕滑动进入分场的位移动画
     */
    private fun createSlideInAnimators(view: BaseDanMuView?, danMuType: Int, startOffset: Float, viewWidth: Float): ArrayList<Animator> {
        val list = arrayListOf<Animator>()
        val screenWidth = DeviceUtils2.getScreenWidth().toFloat()
        // Default path from the right edge to fully past the left, e.g. screen 1080 and view 400
        // move from 1080 to -400.
        var translationXAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, screenWidth, -viewWidth)
        if (isScrollType(danMuType)) {
            // A scroll view narrower than the screen stops centred: 1080 to 540 - 200 = 340. A
            // wider one stops at 0.
            translationXAnimator = if (DeviceUtils2.getScreenWidth() - viewWidth > 0) {
                //弹幕宽度小于屏幕宽度
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, screenWidth, screenWidth / 2 - viewWidth / 2)
            } else {
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, screenWidth, 0f)
            }
        }
        // RTL的方向位移动画
        if (ResourceUtils.isLayoutRtl()) {
            translationXAnimator = if (isScrollType(danMuType)) {
                if (DeviceUtils2.getScreenWidth() - viewWidth > 0) {
                    //弹幕宽度小于屏幕宽度
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -screenWidth, -screenWidth / 2 + viewWidth / 2)
                } else {
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -screenWidth, 0f)
                }
            } else {
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -screenWidth, viewWidth)
            }
        }
        list.add(translationXAnimator)
        // Start and end are equal, so this pins the view at the offset for the whole run instead
        // of moving it.
        val translationYAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startOffset, startOffset)
        list.add(translationYAnimator)
        return list
    }

    /**
     * 创建滚动弹幕滑动离开的位移动画
     */
    private fun createSlideOutAnimators(view: BaseDanMuView?, startOffset: Float, viewWidth: Float): ArrayList<Animator> {
        val list = arrayListOf<Animator>()
        val screenWidth = DeviceUtils2.getScreenWidth().toFloat()
        // Each start value equals the end of the matching slide-in, e.g. 340 for a narrow view, so
        // the view leaves without a jump.
        var translationXAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -viewWidth)
        if (DeviceUtils2.getScreenWidth() - viewWidth > 0) {
            //弹幕宽度小于屏幕宽度
            translationXAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, screenWidth / 2 - viewWidth / 2, -viewWidth)
        }
        // RTL的方向位移动画
        if (ResourceUtils.isLayoutRtl()) {
            translationXAnimator = if (DeviceUtils2.getScreenWidth() - viewWidth > 0) {
                //弹幕宽度小于屏幕宽度
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -screenWidth / 2 + viewWidth / 2, screenWidth)
            } else {
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, screenWidth)
            }
        }
        val translationYAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startOffset, startOffset)
        // Both delays must match so that the vertical pin and the horizontal exit start together.
        translationYAnimator.startDelay = 5000
        translationXAnimator.startDelay = 5000
        list.add(translationXAnimator)
        list.add(translationYAnimator)
        return list
    }

    /**
     * 计算弹幕的纵向偏移量
     */
    private fun getStartOffset(danMuType: Int, view: BaseDanMuView?): Float {
        // Scroll types stay at the top (0); every other type sits 150dp down.
        val offset = if (isScrollType(danMuType)) 0F else DimenUtils.dpToPx(150F).toFloat()
        return offset
    }

    /**
     * 是否是进场横幅
     */
    @JvmStatic
    fun isEnterType(danMuType: Int): Boolean {
        return danMuType == 1
    }


    /**
     * 是否是特殊弹幕
     */
    @JvmStatic
    fun isSpecialType(danMuType: Int): Boolean {
        return danMuType == 6
    }

    /**
     * 是否是滚动弹幕
     */
    @JvmStatic
    fun isScrollType(danMuType: Int): Boolean {
        // Type 2 scrolls but is not a primary type, so unlike 3, 5 and 7 it gets no click
        // listener.
        return danMuType == 5 || danMuType == 2 || danMuType == 3 || danMuType == 7
    }
}
