/*
 * Gson model for the report-reasons response: a list read from "items", where each reason has a
 * numeric id and display text.
 */
package com.lorrenia.quasato.reported

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ReportReasonList(
        @JvmField
        @SerializedName("items")
        var reasons: ArrayList<ReportReason>? = null
) {

    class ReportReason(
        @JvmField @SerializedName("id") var reasonId: Int? = -1,
        @JvmField @SerializedName("reason") var reasonText: String? = null
    )
}
