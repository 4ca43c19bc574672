/*
 * Holds one scrolling comment item ready for animation: its rendered bitmaps, the sender, and
 * whichever notification, gift, system or reward payload it stands for. Items order by priority
 * first and arrival time second, so a sorted collection or priority queue yields the
 * highest-priority, oldest item first.
 */
package com.lorrenia.quasato.online.bean.danmu

import android.graphics.Bitmap
import android.graphics.drawable.NinePatchDrawable
import android.os.SystemClock

import com.lorrenia.quasato.online.bean.GiftBroadcast
import com.lorrenia.quasato.online.bean.RoomAllNotifyBean
import com.lorrenia.quasato.online.bean.RoomSystemDanmuBean
import com.lorrenia.quasato.online.bean.TaskEnergyReward
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class DanMuAnimBean(var id: Long = 0, var bitmap: Bitmap? = null, var type: Int = 0, var userInfo: UserInfo? = null, var badgeBitmap: Bitmap? = null, var badgeBgBitmap: Bitmap? = null, var nobleTagBitmap: Bitmap? = null, var nobleDrawable: NinePatchDrawable? = null) : Comparable<DanMuAnimBean> {

    var priority = 0
    /**
     * Stamped from the monotonic since-boot clock when the item is built, so ties in priority fall
     * back to creation order.
     */
    var receive_time = SystemClock.elapsedRealtime()

    var isGuardUser = false
    var allNotifyBean: RoomAllNotifyBean? = null

    //系统消息或者弹幕消息
    var roomSystemDanMuBean: RoomSystemDanmuBean? = null

    var giftBroadcast: GiftBroadcast? = null

    var taskEnergyReward: TaskEnergyReward? = null

    var rewardBitmap: Bitmap? = null
    var text = ""

    //弹幕的类型
    var danMuType = -1

    /**
     * Priority is compared in reverse: with this at 2 and item at 5, 5.compareTo(2) gives 1, so
     * this sorts after item. With equal priority the earlier receive_time gives -1 and sorts
     * first.
     */
    override fun compareTo(item: DanMuAnimBean): Int {
        var result = item.priority.compareTo(priority)
        if (result == 0) {
            result = if (receive_time < item.receive_time) -1 else if (receive_time == item.receive_time) 0 else 1
        }
        return result
    }

    override fun toString(): String {
        return "DanMuAnimBean(userInfo=$userInfo, text='$text', type=$type, id=$id, bitmap=$bitmap, badgeBitmap=$badgeBitmap, badgeBgBitmap=$badgeBgBitmap, nobleTagBitmap=$nobleTagBitmap, nobleDrawable=$nobleDrawable, isGuardUser=$isGuardUser, allNotifyBean=$allNotifyBean, danMuType=$danMuType)"
    }


}
