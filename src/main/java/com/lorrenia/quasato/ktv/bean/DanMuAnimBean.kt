/*
 * Carries one animated message entry: sender info, text, prerendered bitmaps and the broadcast
 * payload that produced it, if any. Its natural ordering lets a priority queue or sorted list
 * yield higher priority first and, within one priority, earlier arrivals first.
 */
package com.lorrenia.quasato.ktv.bean

import android.graphics.Bitmap
import android.graphics.drawable.NinePatchDrawable
import android.os.SystemClock
import com.lorrenia.quasato.online.bean.GiftBroadcast
import com.lorrenia.quasato.online.bean.RoomAllNotifyBean
import com.lorrenia.quasato.online.bean.RoomSystemDanmuBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class DanMuAnimBean(
        var id: Long = 0,
        var bitmap: Bitmap? = null,
        var type: Int = 0,
        var userInfo: UserInfo? = null,
        var badgeBitmap: Bitmap? = null,
        var badgeBgBitmap: Bitmap? = null,
        var nobleTagBitmap: Bitmap? = null,
        var nobleDrawable: NinePatchDrawable? = null
) : Comparable<DanMuAnimBean> {

    var priority: Int = 0

    //弹幕内容
    var text: String = ""

    var isGuardUser: Boolean = false

    var allNotifyBean: RoomAllNotifyBean? = null
    var giftBroadcast: GiftBroadcast? = null//礼物消息
    var roomSystemDanMuBean: RoomSystemDanmuBean? = null//系统功能触发的系统消息
    /**
     * Taken from the monotonic clock when the object is built, so ordering follows construction
     * order and is unaffected by wall-clock changes.
     */
    private var receive_time: Long = SystemClock.elapsedRealtime()

    // Higher priority first; equal priorities are ordered by receive time
    override fun compareTo(other: DanMuAnimBean): Int {
        // Example: priorities 5 and 3 give 3.compareTo(5) = -1, so the priority-5 entry sorts
        // first; equal priorities yield 0 and fall through to the receive-time check.
        return (other.priority.compareTo(priority)).takeIf { it != 0 }
                ?: (receive_time < other.receive_time).let { result -> if (result) -1 else if (receive_time == other.receive_time) 0 else 1 }
    }

    var danMuType: Int = -1
    /**
     * Leaves out priority, receive time, the gift broadcast and the system message payload.
     */
    override fun toString(): String {
        return "DanMuAnimBean(userInfo=$userInfo, text='$text', type=$type, id=$id, bitmap=$bitmap, badgeBitmap=$badgeBitmap, badgeBgBitmap=$badgeBgBitmap, nobleTagBitmap=$nobleTagBitmap, nobleDrawable=$nobleDrawable, isGuardUser=$isGuardUser, allNotifyBean=$allNotifyBean, danMuType=$danMuType)"
    }


}
