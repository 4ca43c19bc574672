/*
 * Mutable display state for one seat: mic, speaking, robot and hand-raise flags with their
 * animation flags, plus the seated user and game props. Flags start false and both objects start
 * freshly constructed.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class VocalSeatInfo {
    var isGetMic: Boolean = false
    var isSpeaking: Boolean = false
    var isRobot = false
    var userInfo: UserInfo? = UserInfo()
    var vocalUserProp: VocalUserProp = VocalUserProp()
    var isPlayAnimScale = false
    // 只更新麦序动画
    var onlyUpdateSpeakAnim: Boolean = false
    var isHandsUp: Boolean = false
    var isPlayAnimHandsUp: Boolean = false
}
