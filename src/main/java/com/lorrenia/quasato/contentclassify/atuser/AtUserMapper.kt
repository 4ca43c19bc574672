/*
 * Converts a user to an AtUserRecordModel: its hashCode becomes the id, a null stageName becomes
 * empty, and the fourth field is null.
 */
package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.quasato.user.model.BaseUserModel

fun toRecordModel(user: BaseUserModel): AtUserRecordModel {
    return AtUserRecordModel(user.hashCode().toLong(), user.userID, user.stageName
            ?: "", null, user.avatar)
}
