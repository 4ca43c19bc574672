/*
 * Callbacks a call-slot view raises when the user taps its camera button, avatar or slot.
 */
package com.lorrenia.livelib.room.videocall.view

import com.lorrenia.quasato.online.smgateway.bean.UserInfo

interface RoomVideoCallListener {

    fun onCameraClick()

    fun onAvatarClick(userInfo: UserInfo?)

    fun onRoleAction(action: Int, userInfo: UserInfo?)
}
