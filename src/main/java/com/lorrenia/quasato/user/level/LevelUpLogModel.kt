/*
 * Holds one level number, read and written by Gson under the key popup_level.
 */
package com.lorrenia.quasato.user.level

import com.google.gson.annotations.SerializedName

class LevelUpLogModel(@SerializedName("popup_level") val popupLevel: Int)
