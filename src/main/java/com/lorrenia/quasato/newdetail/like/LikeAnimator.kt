/*
 * Spawns a one-shot Lottie like animation centred on a touch point inside a parent view. Each call
 * picks a random size and tilt and adds the new view to both the parent and the caller's list. It
 * removes the view from both once the animation ends or is cancelled, so the list holds only views
 * still on screen.
 */
package com.lorrenia.quasato.newdetail.like

import android.animation.Animator
import android.view.MotionEvent
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.framework.utils.DimenUtils

object LikeAnimator {

    private val SCALES = floatArrayOf(0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1F)
    private val ROTATIONS = floatArrayOf(5f, 8f, 10f, -5f, -8f, -10f)

    @JvmStatic
    fun spawnLike(
        parentView: ViewGroup,
        animationViewList: ArrayList<LottieAnimationView>,
        event: MotionEvent
    ): Boolean {
        val animationView = LottieAnimationView(parentView.context)

        // Math.random() stays below 1, so index runs from 0 to 5. The same index selects both the
        // scale and the rotation, so the two arrays must keep equal lengths.
        val index = (Math.random() * ROTATIONS.size).toInt()

        val pivot = DimenUtils.dpToPx(345f) / 2 * SCALES[index]
        animationView.pivotX = pivot
        animationView.pivotY = pivot
        animationView.rotation = ROTATIONS[index]
        animationView.scale = SCALES[index]
        // Places the view so its centre sits on the touch x and 10dp above the touch y. For
        // example, scale 0.7 gives a 241.5dp square that is shifted back by 120.75dp.
        animationView.x =
                event.x - DimenUtils.dpToPx(345f) / 2 * SCALES[index]
        animationView.y =
                event.y - DimenUtils.dpToPx(10f) -
                        DimenUtils.dpToPx(345f) / 2 * SCALES[index]

        animationView.setAnimation("lottie/like/anim.json")
        animationView.setImageAssetsFolder("lottie/like/images")

        animationViewList.add(animationView)

        parentView.addView(
            animationView,
            DimenUtils.dpToPx(345f * (SCALES[index])),
            DimenUtils.dpToPx(345f * (SCALES[index]))
        )

        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // The view is removed only when it is no longer animating and is still attached,
                // so a second end or cancel callback does nothing.
                if (!animationView.isAnimating &&
                    parentView.indexOfChild(animationView) != -1) {
                    parentView.removeView(animationView)
                    animationViewList.remove(animationView)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                if (!animationView.isAnimating &&
                    parentView.indexOfChild(animationView) != -1) {
                    parentView.removeView(animationView)
                    animationViewList.remove(animationView)
                }
            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })

        animationView.playAnimation()

        return false
    }
}
