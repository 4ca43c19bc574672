/*
 * Gson model of one history entry: a stage name and a currency amount, symbol and name, all
 * nullable strings with no defaults.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class InviteCodeHistory(
        @SerializedName("stage_name")
        var stageName: String?,
        @SerializedName("currency_num")
        var currencyNum: String?,
        @SerializedName("currency_symbol")
        var currencySymbol: String?,
        @SerializedName("currency_name")
        var currencyName: String?)
