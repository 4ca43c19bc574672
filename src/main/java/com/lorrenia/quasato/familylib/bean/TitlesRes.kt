/*
 * Gson model for one title option: the FamilyTitle, its title_max and title_num counts, and an
 * error_text string.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.FamilyTitle

class TitlesRes(@SerializedName("title") val title: FamilyTitle,
                     @SerializedName("title_max") val titleMax: Int,
                     @SerializedName("title_num") val titleNum: Int,
                     @SerializedName("error_text") val errorText: String)
