/*
 * Request body with a nullable bgm id, serialized as "bgm_sm_id".
 */
package com.quasato.lorrenia.capturelib.pickbgm.model

import com.google.gson.annotations.SerializedName

class BgmHistoryReq(@SerializedName("bgm_sm_id")
                    @JvmField
                    val bgmId: Int?)
