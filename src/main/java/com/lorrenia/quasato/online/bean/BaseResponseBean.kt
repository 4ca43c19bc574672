/*
 * Generic response envelope parsed by Gson, holding an error code, a message and a typed payload.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName


class BaseResponseBean<T>{

    @SerializedName("dm_error")
    var dmError:Int = 0
    @SerializedName("error_msg")
    var errorMsg:String? = null
    @SerializedName("data")
    var data:T? = null

    /**
     * True only when dm_error equals 0, which is also its value when the key is absent.
     */
    fun isSuccess():Boolean{
        return dmError == SUCCESS
    }

    companion object {
        const val SUCCESS:Int = 0
    }
}
