/*
 * Keeps up to five recently shared friends per user in SharedPreferences, as JSON under indexed
 * keys. The preferences file comes from the current user id and is reopened lazily when that id
 * changes. saveFriends puts new friends ahead of the stored ones it reads back through friends, so
 * the newest five distinct ids are kept.
 */
package com.lorrenia.quasato.share

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.share.model.FriendModel
import com.lorrenia.quasato.user.UserPreferences

internal object FriendCache {
    private val gson = Gsons.gson
    @Volatile
    private var prefs: SharedPreferences? = null
    @Volatile
    private var lastUserId = UserPreferences.instance.currentUserId

    // one preferences file per user, reopened when the current user changes
    private val getPrefs: SharedPreferences
        get() {
            // Double-checked: the outer test skips the lock on the usual path, and the inner test
            // stops a second thread that also saw the change from swapping the file again.
            if (lastUserId != UserPreferences.instance.currentUserId || prefs == null) {
                synchronized(FriendCache::class.java) {
                    if (lastUserId != UserPreferences.instance.currentUserId || prefs == null) {
                        val userId = UserPreferences.instance.currentUserId
                        prefs = App.INSTANCE.getSharedPreferences("share_cache_" + userId, Context.MODE_PRIVATE)
                        lastUserId = userId
                    }
                }
            }
            // Non-null here because the block above assigns prefs whenever it was null.
            return prefs!!
        }

    fun saveFriends(users: List<FriendModel>) {
        // New friends go first, so distinctBy keeps their copy over a stored entry with the same
        // id, and take(5) drops the oldest.
        val outLog = mutableListOf<FriendModel>()
        outLog.addAll(users)
        outLog.addAll(friends)
        val editor = getPrefs.edit()
        // Example: 3 new friends plus 5 stored ones, with one id shared, give 7 distinct entries;
        // the first five are written to indexes 0 to 4.
        outLog.distinctBy { it.id }.take(5).forEachIndexed { index, outModel ->
            val outList = gson.toJson(outModel)
            editor.putString("stored_prefix_" + index, outList)
        }
        editor.apply()
    }

    val friends: List<FriendModel>
        get() {
            val inList = mutableListOf<FriendModel>()
            // A missing key yields null, and Gson returns a null model for it, which is skipped
            // below.
            for (i in 0..4) {
                val str = getPrefs.getString("stored_prefix_" + i, null)
                try {
                    // A slot holding malformed JSON is skipped by the catch rather than failing
                    // the whole list.
                    val model: FriendModel? = gson.fromJson(str, FriendModel::class.java)
                    if (model != null) {
                        inList.add(model)
                    }
                } catch (e: Exception) {
                    // DO NOTHING
                }
            }
            // Duplicates are removed again in case slots were written with repeated ids.
            return inList.distinctBy { it.id }
        }
}
