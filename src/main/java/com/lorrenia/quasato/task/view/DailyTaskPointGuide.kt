/*
 * Builds a guide overlay view from its own layout, with a Lottie animation loaded from assets.
 * Clicks on the root view go to whichever listener setClickListener last stored. Unlike the
 * check-in guide, the animation view gets no click listener of its own. Animation control does
 * nothing until createView has run, and the getters give the guide framework fixed offset, radius
 * and shape values.
 */
package com.lorrenia.quasato.task.view

import android.view.LayoutInflater
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.guideview.GuideViewProvider

class DailyTaskPointGuide : GuideViewProvider {
    private var clickListener: View.OnClickListener? = null
    private var animationView: LottieAnimationView? = null
    override fun createView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dailytast_guide_point, null).apply {
            animationView = findViewById(R.id.layout_daily_task_guide_animation)
            animationView?.imageAssetsFolder = "lottie/vocal_challenge_home_guide/images"
            animationView?.setAnimation("lottie/vocal_challenge_home_guide/anim.json")
            // The listener is looked up on each click, so it may be set after the view exists.
            setOnClickListener { v ->
                clickListener?.onClick(v)
            }
        }
    }

    fun setClickListener(l: View.OnClickListener) {
        clickListener = l
    }

    fun playAnimation() {
        animationView?.playAnimation()
    }

    fun stopAnimation() {
        animationView?.pauseAnimation()
    }

    override fun getOffsetX(): Int {
        return 32
    }

    override fun getOffsetY(): Int {
        return 0
    }

    override fun getRadius(): Int {
        return 50
    }

    override fun getShape(): Int {
        return 2
    }
}
