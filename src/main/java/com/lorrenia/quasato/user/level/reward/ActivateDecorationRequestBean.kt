package com.lorrenia.quasato.user.level.reward

import com.google.gson.annotations.SerializedName

/**
 * Body of the request that switches the level's avatar decoration on or off.
 */
class ActivateDecorationRequestBean(@SerializedName("active") val active: Boolean)
