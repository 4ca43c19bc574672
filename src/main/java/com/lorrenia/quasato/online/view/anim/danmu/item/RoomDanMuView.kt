/*
 * Only swaps in the room layout and keeps SystemDanMuAnimView's behavior; the factory picks it for
 * noticeType 1.
 */
package com.lorrenia.quasato.online.view.anim.danmu.item

import android.content.Context
import com.lorrenia.quasato.onlinelib.R

class RoomDanMuView(context: Context) : SystemDanMuAnimView(context) {
    override fun getLayoutId(): Int {
        return R.layout.layout_hold_danmu_item_room
    }

}
