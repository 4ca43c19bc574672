/*
 * Singleton function object that supplies a new, empty SeatInfo list with initial capacity 8 on
 * each call.
 */
package com.lorrenia.ktvlib.fragment

import com.lorrenia.quasato.ktv.bean.SeatInfo

internal object SeatInfoListFactory : () -> ArrayList<SeatInfo>{
    override fun invoke(): ArrayList<SeatInfo> = newSeatInfoList()

    fun newSeatInfoList() = ArrayList<SeatInfo>(8)
}
