/*
 * Gson request body carrying sm_id and obj_user_id as nullable Longs.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class SayHelloRequest(@SerializedName("sm_id") var smId: Long?,
                      @SerializedName("obj_user_id") var userId: Long?)
