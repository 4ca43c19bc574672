/*
 * A list presenter for AtUser search that loads through AtUserSearchLoader with no filter; its
 * companion's toRecordModel stamps each record with the stored query.
 */
package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.quasato.contentclassify.atuser.data.AtUserSearchLoader
import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.user.model.BaseUserModel

class AtUserSearchList : ListPresenter<BaseUserModel, AtUserListClassifier>(
        AtUserSearchLoader(),
        transform = { toRecordModel(it) },
        filter = null
) {
    fun findById(userId: String): AtUserRecordModel? {
        // Returns the first record with a matching id, skipping non-record items; null when none
        // matches.
        dataList.forEach {
            val record = it as? AtUserRecordModel ?: return@forEach
            if (record.id == userId) return record
        }
        return null
    }

    companion object Instance {
        /**
         * Shared by every instance for the whole process, so setCurrentQuery must run before
         * results are mapped or records carry the previous query.
         */
        private var currentQuery: String = ""

        fun setCurrentQuery(query: String) {
            currentQuery = query
        }

        fun getCurrentQuery(): String {
            return currentQuery
        }

        fun toRecordModel(user: BaseUserModel) =
                // FIXME hashCode 衝突
                AtUserRecordModel(user.hashCode().toLong(), user.userID,
                    user.stageName ?: "", getCurrentQuery(),
                    user.avatar)
    }

}
