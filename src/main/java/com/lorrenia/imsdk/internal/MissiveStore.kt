package com.lorrenia.imsdk.internal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.GroupEntity
import com.lorrenia.imsdk.entity.MentionEntity
import com.lorrenia.imsdk.entity.MessageDirection
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.ReadStatus
import com.lorrenia.imsdk.entity.SessionEntity
import com.lorrenia.imsdk.entity.UploadStatus
import com.lorrenia.imsdk.entity.UserEntity
import com.lorrenia.imsdk.enummap.MessageContentParser
import com.lorrenia.imsdk.enummap.getInt
import com.lorrenia.imsdk.enummap.getIntOrNull
import com.lorrenia.imsdk.enummap.getLong
import com.lorrenia.imsdk.enummap.getLongOrNull
import com.lorrenia.imsdk.enummap.getString
import com.lorrenia.imsdk.enummap.getStringOrNull

/**
 * The missives and sessions of one user, in an SQLite database (name null keeps it in memory).
 * Each stored missive gets a local id; a missive whose serverId is already stored is not stored
 * twice. Storing a missive keeps its session up to date: the latest id and stamp, and one more
 * unread for a received missive that is not read (a session from the server may start with its
 * own count). Contents are kept as their type and encoded bytes.
 */
class MissiveStore(context: Context, name: String?) : SQLiteOpenHelper(context, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE missive (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id INTEGER, client_id INTEGER, " +
            "target_id INTEGER, category INTEGER, recipient_id INTEGER, purposed INTEGER, user_id INTEGER, user_title TEXT, " +
            "user_avatar TEXT, type TEXT, content BLOB, extra TEXT, mention_type INTEGER, mention_ids TEXT, client_stamp INTEGER, " +
            "server_stamp INTEGER, send_status INTEGER, read_status INTEGER, group_id INTEGER, group_title TEXT, group_avatar TEXT)")
        db.execSQL("CREATE INDEX missive_session ON missive (target_id, category)")
        db.execSQL("CREATE INDEX missive_server ON missive (server_id)")
        db.execSQL("CREATE INDEX missive_client ON missive (client_id)")
        db.execSQL("CREATE TABLE session (target_id INTEGER, category INTEGER, title TEXT, avatar TEXT, draft TEXT, " +
            "unread INTEGER, mention INTEGER, sticked INTEGER, blocked INTEGER, extra TEXT, latest INTEGER, " +
            "first_stamp INTEGER, last_seq_id INTEGER, last_stamp INTEGER, PRIMARY KEY (target_id, category))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Returns the stored copy, which is the one already there when the serverId repeats.
     */
    @Synchronized
    fun insert(missive: MissiveEntity): MissiveEntity {
        if (missive.serverId != 0L) {
            missives("server_id = ?", missive.serverId).firstOrNull()?.let { return it }
        }
        val stored = missive.copy(id = writableDatabase.insert("missive", null, values(missive)))
        val session = session(stored.targetId, stored.category)
            ?: SessionEntity(stored.targetId, stored.category, null, null, firstStamp = stored.serverStamp)
        if (stored.category == Category2.SINGLE && stored.purposed == MessageDirection.RECV) {
            stored.user?.let { session.title = it.title ?: session.title; session.avatar = it.avatar ?: session.avatar }
        }
        stored.group?.let { session.title = it.title ?: session.title; session.avatar = it.avatar ?: session.avatar }
        if (stored.serverStamp >= (session.lastStamp ?: Long.MIN_VALUE)) {
            session.latest = stored.id
            session.lastStamp = stored.serverStamp
            session.lastSeqId = stored.serverId
        }
        if (stored.purposed == MessageDirection.RECV && !stored.readStatus.isRead) {
            session.unread = (session.unread ?: 0) + 1
        }
        putSession(session)
        return stored
    }

    @Synchronized
    fun query(clientId: Long): MissiveEntity? = missives("client_id = ?", clientId).firstOrNull()

    @Synchronized
    fun queryById(id: Long): MissiveEntity? = missives("id = ?", id).firstOrNull()

    /**
     * Replaces the missive with this clientId, keeping its local id.
     */
    @Synchronized
    fun update(clientId: Long, missive: MissiveEntity) {
        writableDatabase.update("missive", values(missive), "client_id = ?", arrayOf(clientId.toString()))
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
        missives("target_id = ? AND category = ?", targetId, category.value)

    @Synchronized
    fun markRead(id: Long): Boolean {
        val missive = queryById(id) ?: return false
        if (missive.purposed == MessageDirection.RECV && !missive.readStatus.isRead) {
            session(missive.targetId, missive.category)?.let { it.unread = maxOf(0, (it.unread ?: 0) - 1); putSession(it) }
        }
        missive.readStatus.isRead = true
        writableDatabase.update("missive", ContentValues().apply { put("read_status", missive.readStatus.value) },
            "id = ?", arrayOf(id.toString()))
        return true
    }

    @Synchronized
    fun deleteMissives(targetId: Long, category: Category2): Int {
        val count = writableDatabase.delete("missive", "target_id = ? AND category = ?", arrayOf(targetId.toString(), category.value.toString()))
        session(targetId, category)?.let { it.latest = null; it.unread = 0; putSession(it) }
        return count
    }

    @Synchronized
    fun session(targetId: Long, category: Category2): SessionEntity? =
        sessions("target_id = ? AND category = ?", targetId, category.value).firstOrNull()

    /**
     * Sticked sessions first, then the newest.
     */
    @Synchronized
    fun sessions(): List<SessionEntity> = sessions("1 = 1")
        .sortedWith(compareByDescending<SessionEntity> { it.sticked == true }.thenByDescending { it.lastStamp ?: 0L })

    @Synchronized
    fun putSession(session: SessionEntity) {
        writableDatabase.insertWithOnConflict("session", null, ContentValues().apply {
            put("target_id", session.targetId)
            put("category", session.category.value)
            put("title", session.title)
            put("avatar", session.avatar)
            put("draft", session.draft)
            put("unread", session.unread)
            put("mention", session.mention)
            put("sticked", session.sticked)
            put("blocked", session.blocked)
            put("extra", session.extra)
            put("latest", session.latest)
            put("first_stamp", session.firstStamp)
            put("last_seq_id", session.lastSeqId)
            put("last_stamp", session.lastStamp)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    @Synchronized
    fun deleteSession(targetId: Long, category: Category2): Boolean =
        writableDatabase.delete("session", "target_id = ? AND category = ?", arrayOf(targetId.toString(), category.value.toString())) > 0

    @Synchronized
    fun unreadTotal(): Int = sessions("1 = 1").sumOf { it.unread ?: 0 }

    private fun values(missive: MissiveEntity) = ContentValues().apply {
        put("server_id", missive.serverId)
        put("client_id", missive.clientId)
        put("target_id", missive.targetId)
        put("category", missive.category.value)
        put("recipient_id", missive.recipientId)
        put("purposed", missive.purposed.value)
        put("user_id", missive.user?.contactId)
        put("user_title", missive.user?.title)
        put("user_avatar", missive.user?.avatar)
        put("type", missive.type)
        put("content", missive.content?.encode())
        put("extra", missive.extra)
        put("mention_type", missive.mention?.type)
        put("mention_ids", missive.mention?.ids?.joinToString(","))
        put("client_stamp", missive.clientStamp)
        put("server_stamp", missive.serverStamp)
        put("send_status", missive.sendStatus.value)
        put("read_status", missive.readStatus.value)
        put("group_id", missive.group?.contactId)
        put("group_title", missive.group?.title)
        put("group_avatar", missive.group?.avatar)
    }

    private fun missives(where: String, vararg args: Any): List<MissiveEntity> =
        readableDatabase.query("missive", null, where, args.map { it.toString() }.toTypedArray(), null, null, "server_stamp, id").use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.toMissive() else null }.toList()
        }

    private fun Cursor.toMissive(): MissiveEntity {
        val type = getString("type")
        return MissiveEntity(getLong("id"), getLong("server_id"), getLong("client_id"), getLong("target_id"),
            Category2.fromValue(getInt("category")), getLong("recipient_id"), MessageDirection.fromValue(getInt("purposed")),
            getLongOrNull("user_id")?.let { UserEntity(it, getStringOrNull("user_title"), getStringOrNull("user_avatar")) },
            type, getBlob(getColumnIndexOrThrow("content"))?.let { MessageContentParser.parse(type, it) },
            getStringOrNull("extra"),
            getIntOrNull("mention_type")?.let { mention ->
                MentionEntity(mention, getStringOrNull("mention_ids").orEmpty().split(',').filter { it.isNotEmpty() }.map { it.toLong() })
            },
            getLong("client_stamp"), getLong("server_stamp"), UploadStatus.fromValue(getInt("send_status")),
            ReadStatus(getInt("read_status")),
            getLongOrNull("group_id")?.let { GroupEntity(it, getStringOrNull("group_title"), getStringOrNull("group_avatar")) })
    }

    private fun sessions(where: String, vararg args: Any): List<SessionEntity> =
        readableDatabase.query("session", null, where, args.map { it.toString() }.toTypedArray(), null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.toSession() else null }.toList()
        }

    private fun Cursor.toSession() = SessionEntity(getLong("target_id"), Category2.fromValue(getInt("category")),
        getStringOrNull("title"), getStringOrNull("avatar"), getStringOrNull("draft"), getIntOrNull("unread"),
        getIntOrNull("mention"), getIntOrNull("sticked")?.let { it != 0 }, getIntOrNull("blocked")?.let { it != 0 },
        getStringOrNull("extra"), getLongOrNull("latest"), getLongOrNull("first_stamp"),
        getLongOrNull("last_seq_id"), getLongOrNull("last_stamp"))
}
