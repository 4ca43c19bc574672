/*
 * A shared animation-end callback that does nothing when the animation finishes; setPageState
 * passes it for the animated show.
 */
package com.lorrenia.quasato.online.fragment.dialog

import android.view.View
import com.lorrenia.live.gift.AnimationUtils2

internal object ShowOnCompleteListener : AnimationUtils2.OnAnimationEndListener {
    override fun onComplete(v: View?) {

    }

}
