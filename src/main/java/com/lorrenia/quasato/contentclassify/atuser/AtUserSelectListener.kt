/*
 * Callback through which a chosen AtUserRecordModel is delivered to its receiver.
 */
package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.baserecord.model.AtUserRecordModel

interface AtUserSelectListener {
    fun onSelected(user: AtUserRecordModel)
}
