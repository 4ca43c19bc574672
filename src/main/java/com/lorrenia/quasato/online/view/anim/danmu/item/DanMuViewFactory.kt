/*
 * Builds the danmu view for a numeric type, hands it the factory's source and refreshes it with
 * the bean. Only the view from the latest showDanMu call gets click listeners.
 */
package com.lorrenia.quasato.online.view.anim.danmu.item

import android.content.Context
import android.view.View
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean

class DanMuViewFactory(private val context: Context, private val mDanMuSource: BaseDanMuView.DanMuSource) {
    var currentView: BaseDanMuView? = null
        private set

    fun showDanMu(viewType: Int, bean: DanMuAnimBean?) {
        currentView =  when (viewType) {
            1 -> CommonDanMuView(context)
            2 -> GuardianDanMuView(context)
            3 -> SystemGiftDanMuView(context)
            // Type 5 with noticeType 1 uses RoomDanMuView, and any other or null notice uses
            // SystemDanMuAnimView. Unlisted types such as 4 or 6 fall to UnknownDanMuAnimView.
            5 -> {
                if (bean?.roomSystemDanMuBean?.noticeType == 1) RoomDanMuView(context)
                else SystemDanMuAnimView(context)
            }
            7 -> TaskDanMuAnimView(context)
            else -> UnknownDanMuAnimView(context)
        }
        // Set before refresh, which copies it into the view tag.
        currentView?.mDanMuSource = mDanMuSource
        currentView?.refresh(bean)
    }

    fun setClickListener(listener: View.OnClickListener?) {
        currentView?.setOnClickListener(listener)
    }
}
