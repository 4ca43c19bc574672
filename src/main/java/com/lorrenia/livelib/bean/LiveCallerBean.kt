/*
 * Wraps a UserInfo with a connection state that starts as CONNECTING, and changeConnected switches
 * it to CONNECTED.
 */
package com.lorrenia.livelib.bean

import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class LiveCallerBean(var userInfo: UserInfo) {

    enum class CallerState {
        CONNECTING, //连接中
        CONNECTED,  //连接成功
    }

    /**
     * This is a public var, so callers can also set it directly.
     */
    var state: CallerState = CallerState.CONNECTING

    fun isConnecting(): Boolean = state == CallerState.CONNECTING
    fun isConnected(): Boolean = state == CallerState.CONNECTED
    fun changeConnected(){
        this.state = CallerState.CONNECTED
    }
}
