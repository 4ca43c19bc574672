package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.MessageDirection
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.SessionEntity
import com.lorrenia.imsdk.entity.UploadStatus

/**
 * The missives and sessions of the signed-in user, held in memory. Each stored missive gets a
 * local id; a missive whose serverId is already stored is not stored twice. Storing a missive
 * keeps its session up to date: the latest id and stamp, and one more unread for a received
 * missive that is not read (a session from the server may start with its own count).
 */
class MissiveStore {

    private val missives = LinkedHashMap<Long, MissiveEntity>()

    private val sessions = LinkedHashMap<Pair<Long, Category2>, SessionEntity>()

    private var nextId = 1L

    /**
     * Returns the stored copy, which is the one already there when the serverId repeats.
     */
    @Synchronized
    fun insert(missive: MissiveEntity): MissiveEntity {
        if (missive.serverId != 0L) {
            missives.values.firstOrNull { it.serverId == missive.serverId }?.let { return it }
        }
        val stored = missive.copy(id = nextId++)
        missives[stored.id!!] = stored
        val session = sessions.getOrPut(stored.targetId to stored.category) {
            SessionEntity(stored.targetId, stored.category, null, null, firstStamp = stored.serverStamp)
        }
        if (stored.category == Category2.SINGLE && stored.purposed == MessageDirection.RECV) {
            stored.user?.let { session.title = it.title ?: session.title; session.avatar = it.avatar ?: session.avatar }
        }
        stored.group?.let { session.title = it.title ?: session.title; session.avatar = it.avatar ?: session.avatar }
        if (stored.serverStamp >= (session.lastStamp ?: Long.MIN_VALUE)) {
            session.latest = stored.id
            session.lastStamp = stored.serverStamp
            session.lastSeqId = stored.serverId
        }
        session.hidden = false
        if (stored.purposed == MessageDirection.RECV && !stored.readStatus.isRead) {
            session.unread = (session.unread ?: 0) + 1
        }
        return stored
    }

    @Synchronized
    fun query(clientId: Long): MissiveEntity? = missives.values.firstOrNull { it.clientId == clientId }

    @Synchronized
    fun queryById(id: Long): MissiveEntity? = missives[id]

    /**
     * Replaces the missive with this clientId, keeping its local id.
     */
    @Synchronized
    fun update(clientId: Long, missive: MissiveEntity) {
        val old = query(clientId) ?: return
        missives[old.id!!] = missive.copy(id = old.id)
    }

    @Synchronized
    fun updateStatus(clientId: Long, serverId: Long, serverStamp: Long, status: UploadStatus) {
        val old = query(clientId) ?: return
        update(clientId, old.copy(serverId = if (serverId != 0L) serverId else old.serverId,
                serverStamp = if (serverStamp != 0L) serverStamp else old.serverStamp, sendStatus = status))
    }

    /**
     * The missives of one session, oldest first.
     */
    @Synchronized
    fun list(targetId: Long, category: Category2): List<MissiveEntity> =
            missives.values.filter { it.targetId == targetId && it.category == category }.sortedBy { it.serverStamp }

    @Synchronized
    fun markRead(id: Long): Boolean {
        val missive = missives[id] ?: return false
        if (missive.purposed == MessageDirection.RECV && !missive.readStatus.isRead) {
            sessions[missive.targetId to missive.category]?.apply { unread = maxOf(0, (unread ?: 0) - 1) }
        }
        missive.readStatus.isRead = true
        return true
    }

    @Synchronized
    fun deleteMissives(targetId: Long, category: Category2): Int {
        val ids = list(targetId, category).map { it.id!! }
        ids.forEach { missives.remove(it) }
        sessions[targetId to category]?.apply { latest = null; unread = 0 }
        return ids.size
    }

    @Synchronized
    fun session(targetId: Long, category: Category2): SessionEntity? = sessions[targetId to category]

    /**
     * Sticked sessions first, then the newest; hidden sessions are left out.
     */
    @Synchronized
    fun sessions(): List<SessionEntity> = sessions.values.filter { !it.hidden }
            .sortedWith(compareByDescending<SessionEntity> { it.sticked == true }.thenByDescending { it.lastStamp ?: 0L })

    @Synchronized
    fun putSession(session: SessionEntity) {
        sessions[session.targetId to session.category] = session
    }

    @Synchronized
    fun deleteSession(targetId: Long, category: Category2): Boolean = sessions.remove(targetId to category) != null

    @Synchronized
    fun unreadTotal(): Int = sessions.values.filter { it.blocked != true }.sumOf { it.unread ?: 0 }
}
