/*
 * Keeps request messages in a local database and serves them by owner id, using a DAO looked up
 * from the session on each call. Queries sort newest first by time, and unhandled means isRead is
 * false. saveMessages merges incoming messages with stored ones by key, keeping the later time and
 * the stored row id. It writes them in one transaction and then trims the owner's rows to
 * maxCachedMessages. One shared instance is reached through getInstance.
 */
package com.lorrenia.chatlib

import com.lorrenia.framework.db.DaoManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.RequestMessageEntityDao
import com.lorrenia.quasato.RequestMessageEntity
import io.reactivex.Observable
import java.util.ArrayList
import java.util.HashMap

class RequestMessageStore private constructor() {
    /**
     * The holder object creates the single instance the first time getInstance reads it.
     */
    private object SingletonHolder {
        val instance = RequestMessageStore()
    }

    private fun requestMessageDao(): RequestMessageEntityDao {
        return DaoManager.DatabaseHelper.getDaoSession2().requestMessageEntityDao
    }

    /**
     * Returns all of the owner's rows, newest first; trimOldMessages relies on this order to find
     * the oldest rows.
     */
    fun listByOwnerId(imUserId: String?): MutableList<RequestMessageEntity> {
        return requestMessageDao().queryBuilder()
                .orderDesc(RequestMessageEntityDao.Properties.Time)
                .where(RequestMessageEntityDao.Properties.OwnerId.eq(imUserId))
                .build()
                .list()
    }

    /**
     * Returns null when no row has that id.
     */
    fun findById(id: Long?): RequestMessageEntity? {
        return requestMessageDao().queryBuilder()
                .orderDesc(RequestMessageEntityDao.Properties.Time)
                .where(RequestMessageEntityDao.Properties.Id.eq(id))
                .limit(1)
                .build()
                .list().firstOrNull()
    }

    fun listUnhandledByOwnerId(imUserId: String?): MutableList<RequestMessageEntity> {
        return requestMessageDao().queryBuilder()
                .orderDesc(RequestMessageEntityDao.Properties.Time)
                .where(
                        RequestMessageEntityDao.Properties.OwnerId.eq(imUserId),
                        RequestMessageEntityDao.Properties.IsRead.eq(false)
                )
                .build()
                .list()
    }


    /**
     * The query runs on subscription, not when this method is called, and emits one list.
     */
    fun observeByOwnerId(imUserId: String?): Observable<List<RequestMessageEntity>> {
        return Observable.fromCallable {
            listUnhandledByOwnerId(imUserId)
        }
    }

    /**
     * Counts the same rows that listUnhandledByOwnerId returns.
     */
    fun countUnhandled(imUserId: String?): Long {
        return requestMessageDao().queryBuilder()
                .where(
                        RequestMessageEntityDao.Properties.OwnerId.eq(imUserId),
                        RequestMessageEntityDao.Properties.IsRead.eq(false)
                )
                .count()
    }

    /**
     * Counts rows whose IsShowed flag is false, independent of IsRead.
     */
    fun countUnsent(imUserId: String?): Long {
        return requestMessageDao().queryBuilder()
                .where(RequestMessageEntityDao.Properties.OwnerId.eq(imUserId))
                .where(RequestMessageEntityDao.Properties.IsShowed.eq(false))
                .count()
    }

    /**
     * The id must exist, because a null from findById makes the !! throw a NullPointerException.
     */
    fun markHandled(id: Long?) {
        val message = getInstance().findById(id)!!
        message.isRead = true
        getInstance().update(message)
    }

    fun markAllRead() {
        // Loads every row of all owners and marks each one read.
        val requests = requestMessageDao().queryBuilder()
                .build()
                .list()
        requests.forEach {
            it.isRead = true
        }
        updateAll(requests)
    }

    fun updateAll(messages: List<RequestMessageEntity>?) {
        // A null or empty list returns early, so no transaction is started.
        if (CollectionUtils.isEmpty(messages)) return
        requestMessageDao().updateInTx(messages)
    }

    fun update(message: RequestMessageEntity?) {
        if (message == null) return
        requestMessageDao().update(message)
    }

    fun deleteAll(messages: List<RequestMessageEntity>?) {
        if (CollectionUtils.isEmpty(messages)) return
        requestMessageDao().deleteInTx(messages)
    }

    fun clearAll() {
        requestMessageDao().deleteAll()
    }

    fun deleteMessages(imUserId: String?, targetId: String?, type: String?) {
        // Both targetId and type must be non-empty, otherwise nothing is deleted.
        if (targetId.isNullOrEmpty()) return
        if (type.isNullOrEmpty()) return
        val deleteMessages = requestMessageDao().queryBuilder()
                .where(RequestMessageEntityDao.Properties.OwnerId.eq(imUserId))
                .where(RequestMessageEntityDao.Properties.TargetId.eq(targetId))
                .where(RequestMessageEntityDao.Properties.Type.eq(type))
                .build()
                .list()
        requestMessageDao().deleteInTx(deleteMessages)
    }

    private fun countByOwnerId(imUserId: String?): Long {
        return requestMessageDao().queryBuilder()
                .where(RequestMessageEntityDao.Properties.OwnerId.eq(imUserId))
                .count()
    }

    /**
     * 剔除旧的私信请求 最多存50条
     *
     * @param imUserId 当前SM依赖的IM用户ID
     */
    private fun trimOldMessages(imUserId: String?) {
        val currentCount = countByOwnerId(imUserId)
        // Example: with 53 rows, subList(50, 53) of the newest-first list holds the 3 oldest rows,
        // and those are deleted.
        if (currentCount > maxCachedMessages) {
            // 直接查询需要删除的内容
            val subList = listByOwnerId(imUserId).subList(maxCachedMessages, currentCount.toInt())
            deleteAll(subList)
        }
    }

    fun saveMessages(imUserId: String?, messages: List<RequestMessageEntity>?) {
        if (CollectionUtils.isEmpty(messages)) {
            return
        }
        // 需要保存的对象
        val localMap = HashMap<String, RequestMessageEntity>()
        val saveMessages = ArrayList<RequestMessageEntity>()
        // 加载本地消息
        listByOwnerId(imUserId)?.forEach {
            localMap[it.key] = it
        }
        // 比较传入的消息
        messages?.forEach { message ->
            val currentKey = message.key
            if (localMap.containsKey(currentKey)) {
                // 只有更新的消息才替换已有的消息
                val localMessage = localMap[currentKey]
                val currentMessageId = localMessage?.id
                // Only a strictly later time replaces the stored copy: with a stored time of 100,
                // an incoming 100 is ignored and an incoming 120 wins.
                if (message.time > (localMessage?.time ?: 0)) {
                    // 沿用已有消息的ID
                    currentMessageId?.let {
                        // Reusing the stored id lets insertOrReplaceInTx overwrite that row
                        // instead of adding a second row with the same key.
                        message.id = it
                    }
                    localMap[currentKey] = message
                    // 移至末尾
                    saveMessages.remove(localMessage)
                    saveMessages.add(message)
                }
            } else {
                localMap[currentKey] = message
                saveMessages.add(message)
            }
        }
        // The rows are written before trimming, so the new rows count toward the limit and the
        // oldest rows are dropped.
        requestMessageDao().insertOrReplaceInTx(saveMessages)

        // 剔除旧数据
        trimOldMessages(imUserId)
    }

    companion object {
        /**
         * The cap that trimOldMessages applies to each owner separately.
         */
        private var maxCachedMessages = 50

        fun getInstance(): RequestMessageStore {
            return SingletonHolder.instance
        }
    }
}
