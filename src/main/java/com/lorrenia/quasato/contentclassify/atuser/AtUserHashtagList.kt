/*
 * A list presenter for AtUser picking that loads through AtUserListLoader, maps each user to an
 * AtUserRecordModel, and gives ListPresenter a filter that checks loaded items against the users
 * held in HashtagCache. On network loads the cached users are moved to the front; on other loads
 * they are only removed.
 */
package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.quasato.contentclassify.atuser.data.AtUserListLoader
import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.hashtag.AtUserModel
import com.lorrenia.quasato.hashtag.HashtagCache
import com.lorrenia.quasato.user.model.BaseUserModel

class AtUserHashtagList : ListPresenter<BaseUserModel, AtUserClassifier>(
        AtUserListLoader(),
        transform = { toRecordModel(it) },
        filter = fun(list: List<Any>, isNetwork: Boolean): List<Any> {
            return filterWithHashtags(list, isNetwork)
        }){
    fun findById(userId: String): AtUserRecordModel? {
        // Linear scan that skips non-record items and returns the first record whose id matches,
        // or null.
        dataList.forEach {
            val record = it as? AtUserRecordModel ?: return@forEach
            if (record.id == userId) return record
        }
        return null
    }

    companion object {
        fun filterWithHashtags(list: List<Any>, isNetwork: Boolean): List<Any> {
            val currentUsers = HashtagCache.getUsers() ?: return list
            val hashtagUserIds = currentUsers.mapNotNull { it.userId }
            val result = list.filter {
                if (it !is AtUserRecordModel) return@filter true
                return@filter !hashtagUserIds.contains(it.id)
            }
            // Example: list [A, B, C] with cached [B] gives [B, A, C] for a network load and [A,
            // C] otherwise; items that are not AtUserRecordModel always stay.
            return if (isNetwork) {
                result.toMutableList().apply {
                    addAll(0, toRecordModels(currentUsers))
                }
            } else {
                result
            }
        }

        private fun toRecordModels(list: List<AtUserModel>): List<Any> {
            return list.map {
                return@map AtUserRecordModel(it.hashCode().toLong(), it.userId, it.userName
                        ?: "", null, it.avatar)
            }
        }
    }
}
