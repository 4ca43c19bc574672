package com.lorrenia.quasato.online.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The one-time guide over a room that tells the user a vertical slide changes the room: the tip
 * text on a dimmed screen; a tap anywhere closes it (it was added to the back stack).
 */
class SliderChangeRoomGuideFragment : Fragment() {

    companion object {
        private const val KEY_TIPS = "tips"

        @JvmStatic
        fun newInstance(tips: String): SliderChangeRoomGuideFragment =
            SliderChangeRoomGuideFragment().apply { arguments = Bundle().apply { putString(KEY_TIPS, tips) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = arguments?.getString(KEY_TIPS)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
            setOnClickListener { parentFragmentManager.popBackStack() }
        }
}
