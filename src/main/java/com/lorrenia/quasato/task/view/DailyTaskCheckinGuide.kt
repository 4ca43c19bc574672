/*
 * Supplies a guide overlay view: createView inflates a layout, loads a Lottie animation from
 * assets into it, and sends clicks on both the root and the animation to the one listener stored
 * by setClickListener. playAnimation and stopAnimation do nothing until createView has run,
 * because the animation view is null before then. The guide framework reads fixed offset, radius
 * and shape values from the getters.
 */
package com.lorrenia.quasato.task.view

import android.view.LayoutInflater
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.guideview.GuideViewProvider

class DailyTaskCheckinGuide : GuideViewProvider {
    private var clickListener: View.OnClickListener? = null
    private var animationView: LottieAnimationView? = null
    override fun createView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dailytast_guide_checkin, null).apply {
            animationView = findViewById(R.id.layout_daily_task_guide_animation)
            animationView?.imageAssetsFolder = "lottie/vocal_challenge_home_guide/images"
            animationView?.setAnimation("lottie/vocal_challenge_home_guide/anim.json")
            // The listener is read at click time, so setClickListener can be called before or
            // after createView.
            setOnClickListener { v ->
                clickListener?.onClick(v)
            }
            // The animation view gets the same forwarding, so a tap on it reaches the listener
            // even though a clickable child consumes the click itself.
            animationView?.setOnClickListener { v ->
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
        return 48
    }

    override fun getOffsetY(): Int {
        return 0
    }

    override fun getRadius(): Int {
        return 45
    }

    override fun getShape(): Int {
        return 2
    }
}
