package com.quasato.lorrenia.capturefacade.bean

import com.google.gson.annotations.SerializedName

/**
 * 请求操作收藏状态
 * @param bgmId bgm id
 */
class BgmFavorStateReq (
        @SerializedName("bgm_id") var bgmId: Long,
        @SerializedName("is_favor") var isFavor: Boolean? = false,
)
