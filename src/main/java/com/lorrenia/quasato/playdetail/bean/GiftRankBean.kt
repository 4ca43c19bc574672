package com.lorrenia.quasato.playdetail.bean

import com.lorrenia.quasato.user.model.UserModel

/**
 * One slot of the gift ranking on the play detail page: a sender, or an empty (default) slot.
 */
class GiftRankBean(val isDefault: Boolean, val userModel: UserModel?)
