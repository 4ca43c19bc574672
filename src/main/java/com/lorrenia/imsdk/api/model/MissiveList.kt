/*
 * A page of missives read from msg_list, plus the inherited callback.
 */
package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.SerializedName

class MissiveList(
    @SerializedName(value = "msg_list")
    override val items: List<MissiveModel>?
) : PaginationModel<MissiveModel>()
