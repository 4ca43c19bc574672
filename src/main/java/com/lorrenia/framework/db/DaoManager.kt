/*
 * Holds one database session for the whole process and hands out its DAOs. The session is built
 * lazily on first use from a writable database that DatabaseUpgradeHelper opens with the
 * application context. Every getter, alias and the nested DatabaseHelper reaches it through
 * daoSession(), so all callers share the same DAO instances.
 */
package com.lorrenia.framework.db

import com.lorrenia.framework.App
import com.lorrenia.framework.dbupgrade.DatabaseUpgradeHelper
import com.lorrenia.quasato.DaoMaster
import com.lorrenia.quasato.DaoSession
import com.lorrenia.quasato.LatencyDBEntityDao
import com.lorrenia.quasato.LogsDao
import com.lorrenia.quasato.MuiltiPartDBEntityDao
import com.lorrenia.quasato.MyRecordingsDao
import com.lorrenia.quasato.RecentPlaylistDao
import com.lorrenia.quasato.SMCompressControllerDBEntryDao
import com.lorrenia.quasato.SongDataEntityDao
import com.lorrenia.quasato.UserAlbumPhotoLocalDao

object DaoManager {
    /**
     * 获取数据库
     */
    private val daoSession: DaoSession by lazy {
        // Kotlin's default lazy is synchronized, so this block runs only once even if several
        // threads make the first access together. That first DAO request also opens the database,
        // so whichever caller comes first pays that cost.
        DaoMaster(DatabaseUpgradeHelper(App.INSTANCE.applicationContext).writableDb).newSession()
    }

    @Synchronized
    fun daoSession(): DaoSession {
        return daoSession
    }

    fun getUserAlbumPhotoLocalDao(): UserAlbumPhotoLocalDao {
        return daoSession().userAlbumPhotoLocalDao
    }

    fun getLogsDao(): LogsDao {
        return daoSession().logsDao
    }

    fun getSmCompressControllerDBEntryDao(): SMCompressControllerDBEntryDao {
        return daoSession().smCompressControllerDBEntryDao
    }

    fun getMyRecordingsDao(): MyRecordingsDao {
        return daoSession().myRecordingsDao
    }

    fun getRecentPlaylistDao(): RecentPlaylistDao {
        return daoSession().recentPlaylistDao
    }

    fun getMuiltiPartDBEntityDao(): MuiltiPartDBEntityDao {
        return daoSession().muiltiPartDBEntityDao
    }

    fun getSongDataEntityDao(): SongDataEntityDao {
        return daoSession().songDataEntityDao
    }

    fun getLatencyDBEntityDao(): LatencyDBEntityDao {
        return daoSession().latencyDBEntityDao
    }

    /**
     * Lets callers write DaoManager.instance; it returns this same object.
     */
    val instance: DaoManager get() = this

    fun logsDao(): LogsDao = getLogsDao()

    /**
     * Without the JvmName, this getter would be named getSongDataEntityDao on the JVM and clash
     * with the function of that name above.
     */
    @get:JvmName("songDataEntityDao")
    val songDataEntityDao: SongDataEntityDao get() = getSongDataEntityDao()

    /** The same session and DAOs for callers that name DaoManager.DatabaseHelper. */
    object DatabaseHelper {
        // JvmStatic lets Java call these as static methods on DatabaseHelper. Each one forwards to
        // DaoManager, so no second session is ever created.
        @JvmStatic fun getDaoSession2(): DaoSession = daoSession()
        @JvmStatic fun getLogsDao(): LogsDao = DaoManager.getLogsDao()
        @JvmStatic fun getLatencyDBEntityDao(): LatencyDBEntityDao = DaoManager.getLatencyDBEntityDao()
        @JvmStatic fun getMuiltiPartDBEntityDao(): MuiltiPartDBEntityDao = DaoManager.getMuiltiPartDBEntityDao()
        @JvmStatic fun getUserAlbumPhotoLocalDao(): UserAlbumPhotoLocalDao = DaoManager.getUserAlbumPhotoLocalDao()
    }

}
