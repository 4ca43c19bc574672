/*
 * Plain holder for a user panel, built around a UserInfo, with counts, a level model and balances
 * that start at zero or null until set.
 */
package com.lorrenia.livelib.bean

import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.model.AnchorLevelModel

class LiveUserPanelBean(var userInfo: UserInfo) {
    var sid = 0L
    var followingNum = 0
    var followerCount = 0
    var recordingCount = 0
    var signature: String? = null
    var anchorLevelModel: AnchorLevelModel? = null
    var starlight = 0L
    var wealth = 0L
}
