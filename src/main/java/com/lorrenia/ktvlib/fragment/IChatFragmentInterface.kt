package com.lorrenia.ktvlib.fragment

import android.view.View
import android.view.ViewGroup

/**
 * The room fragment behind the multi-voice seat grid: told of a tap on a seat, and handed the
 * seated users' views (by user id) once the grid has bound them.
 */
interface IChatFragmentInterface {
    fun onSeatClick(position: Int, seatView: View)

    fun onSeatViewsReady(userViewMap: Map<Long, ViewGroup?>)
}
