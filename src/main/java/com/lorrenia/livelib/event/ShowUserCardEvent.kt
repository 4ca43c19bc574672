package com.lorrenia.livelib.event

import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/**
 * Asks the live room to show the card of a user; source tells where the tap came from.
 */
class ShowUserCardEvent(val userInfo: UserInfo, val source: Int)
