/*
 * Request body naming one anchor sticker chosen in a PK, along with the live ids and user ids of
 * both sides. Gson writes each property under its snake_case key, and every value is required at
 * construction.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

data class LivePkPunishPropsChooseRequest(
        /*
       pk id
     */
        @SerializedName("pk_id")
        var pkId: String,

        /*
         主播道具id
         */
        @SerializedName("sticker_id")
        var stickerId: Int,

        /*
        from live id
         */
        @SerializedName("from_live_id")
        var fromLiveId: Long,

        /*
           to live id
         */
        @SerializedName("to_live_id")
        var toLiveId: Long,

        /*
            from uid
         */
        @SerializedName("from_uid")
        var fromUserId: Long,

        /*
        to uid
         */
        @SerializedName("to_uid")
        var toUserId: Long)
