/*
 * Offline sessions read from the offline_num key, plus the inherited callback.
 */
package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.SerializedName

class SessionList(
    @SerializedName(value = "offline_num")
    override val items: List<SessionModel>?
) : PaginationModel<SessionModel>()
