/*
 * Gson target holding the search tag list under classification_infos.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

data class SearchTagBean(
        @SerializedName("classification_infos")
        var tags: List<SearchTag>
)
