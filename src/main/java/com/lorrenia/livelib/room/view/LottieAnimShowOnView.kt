/*
 * A Lottie animation view whose isShown reports true whenever show is set, otherwise falling back
 * to the normal visibility check.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

class LottieAnimShowOnView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    var show: Boolean = false

    override fun isShown(): Boolean {
        if (show) return show
        return super.isShown()
    }

}
