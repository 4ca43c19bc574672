/*
 * Describes a room's upper-limit privilege state parsed from JSON, with helpers that turn the
 * integer flags into booleans and check a countdown against the boot-relative clock.
 */
package com.lorrenia.quasato.online.bean

import android.os.SystemClock
import com.google.gson.annotations.SerializedName

class KtvRoomUpperLimitStatus {

    /**
     * Defaults to not open, so an instance built without open_status reads as status 1.
     */
    @JvmField
    @SerializedName("open_status")
    var openStatus: Int = OPEN_STATUS_NOT_OPEN

    @JvmField
    @SerializedName("count_down")
    var countDown: Int = 0

    @JvmField
    @SerializedName("status_title")
    var statusTitle: String? = null

    @JvmField
    @SerializedName("status_desc")
    var statusDesc: String? = null

    @JvmField
    @SerializedName("room_has_open_privilege")
    var roomHasOpenPrivilege: Int = 0

    @JvmField
    @SerializedName("user_has_open_privilege")
    var userHasOpenPrivilege: Int = 0

    /**
     * Has no SerializedName and is compared with elapsedRealtime; left at 0 it makes
     * needShowCountdown false.
     */
    @JvmField
    var expiredElapsedTime: Long = 0L

    companion object {
        const val OPEN_STATUS_NOT_OPEN = 1
        const val OPEN_STATUS_OPENING = 2
        const val OPEN_STATUS_HAS_OPENED = 3
        const val OPEN_STATUS_ANOTHER_ROOM_OPENING = 4
        const val OPEN_STATUS_ANOTHER_ROOM_HAS_OPENED = 5
    }

    fun isRoomHasOpenPrivilege(): Boolean = roomHasOpenPrivilege == 1
    fun isUserHasOpenPrivilege(): Boolean = userHasOpenPrivilege == 1

    /**
     * Needs status 2 and time left: expiredElapsedTime 10000 with now 9000 leaves 1000, so true;
     * at now 10000 or later it is false.
     */
    fun needShowCountdown(): Boolean = openStatus == OPEN_STATUS_OPENING && (expiredElapsedTime - SystemClock.elapsedRealtime()) > 0
    fun isPrivilegeOpening(): Boolean = openStatus == OPEN_STATUS_OPENING
}
