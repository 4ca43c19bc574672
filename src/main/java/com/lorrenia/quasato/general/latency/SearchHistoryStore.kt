/*
 * Stores a per-user search history in a SharedPreferences file named
 * "ktv_search_history_<userId>", holding one JSON-encoded SearchHistoryBean per key, and mirrors
 * it in an in-memory sorted list. Each public method first checks
 * UserManager.isCurrentUser(userId) and reloads the file when the user differs, so the cache
 * follows account switches. The public methods are synchronized on the instance. addHistory saves
 * the entry, re-sorts the list, and trims it by deleting the entry at index 20 from both the list
 * and the prefs.
 */
package com.lorrenia.quasato.general.latency

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.general.bean.SearchHistoryBean
import com.lorrenia.quasato.user.UserManager

class SearchHistoryStore {

    private class HistoryPrefs(context: Context, name: String) {
        private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

        fun getAll(): Map<String, *> = prefs.all

        fun saveJson(key: String, jsonValue: String) {
            prefs.edit().also { editor ->
                editor.putString(key, jsonValue)
                editor.apply()
            }
        }

        fun removeKey(key: String) {
            prefs.edit().also { editor ->
                editor.remove(key)
                editor.apply()
            }
        }

        fun clearAll() {
            prefs.edit().clear().apply()
        }
    }

    private val historyLimit = 20

    private val prefsName: String = "ktv_search_history"
    private val prefsBaseName: String = prefsName
    private val defaultUserKey: String = "default_user"

    private val maxSize: Int = historyLimit

    private var userId: String? = null
    private var prefs: HistoryPrefs? = null
    private var histories: MutableList<SearchHistoryBean>? = null

    companion object {
        fun create(): SearchHistoryStore = SearchHistoryStore()
    }

    @Synchronized
    fun getHistories(): List<SearchHistoryBean> {
        // histories and prefs are only assigned by initPrefs, so this check has to run before
        // either is dereferenced.
        if (!UserManager.isCurrentUser(userId)) {
            initPrefs()
        }
        // Returns a copy, so callers cannot change the cached list.
        return ArrayList(histories!!)
    }

    @Synchronized
    private fun initPrefs() {
        userId = UserManager.currentUserId
        // A null or empty id falls back to "default_user", which gives the file
        // "ktv_search_history_default_user".
        if (TextUtils.isEmpty(userId)) {
            userId = defaultUserKey
        }
        // For a user id such as "42", the file name becomes "ktv_search_history_42".
        prefs = HistoryPrefs(App.INSTANCE, "$prefsBaseName${'_'}$userId")
        loadHistories()
    }

    private fun loadHistories() {
        histories = mutableListOf<SearchHistoryBean>()
        val activePrefs = prefs!!
        val all = activePrefs.getAll()
        for (entry in all) {
            val value = entry.value
            // Values that are not strings are ignored, and strings that fail to parse are dropped
            // from the list but stay in the file.
            if (value is String) {
                try {
                    histories!!.add(Gsons.defaultGson().fromJson(value, SearchHistoryBean::class.java))
                } catch (e: Exception) {
                    // entries that fail to parse are skipped
                }
            }
        }
        // Orders entries by SearchHistoryBean's own Comparable ordering, which also defines which
        // entry ends up at the trimming index.
        histories!!.sort()
    }

    @Synchronized
    fun addHistory(bean: SearchHistoryBean?) {
        if (!UserManager.isCurrentUser(userId)) {
            initPrefs()
        }
        // Returns without any change for a null bean or a bean without a key, but only after any
        // user switch has reloaded the cache.
        val list = histories ?: return
        val searchHistory = bean ?: return
        val key = searchHistory.sharedPreferenceKey ?: return
        // Matching uses SearchHistoryBean.equals. A match only gets its time updated in place, and
        // the stored JSON under the key is overwritten with the new bean.
        val existing = list.indexOf(searchHistory)
        if (existing != -1) {
            list[existing].time = searchHistory.time
        } else {
            list.add(searchHistory)
        }
        prefs!!.saveJson(key, Gsons.defaultGson().toJson(searchHistory))
        list.sort()
        // Example: with 20 entries, adding a new one gives 21; after sorting, index 20 (the last
        // entry) is deleted from the list and from the prefs.
        if (list.size > maxSize) {
            removeHistory(maxSize)
        }
    }

    /**
     * Not synchronized itself; its only caller, addHistory, already holds the lock.
     */
    private fun removeHistory(i: Int) {
        if (!UserManager.isCurrentUser(userId)) {
            initPrefs()
        }
        // An out-of-range index is ignored.
        if (i <= -1 || i >= histories!!.size) return
        val list = histories!!
        list.getOrNull(i)?.sharedPreferenceKey?.let { prefs!!.removeKey(it) }
        list.removeAt(i)
    }

    @Synchronized
    fun clearHistories() {
        if (!UserManager.isCurrentUser(userId)) {
            initPrefs()
        }
        // Empties both the cache and the entire prefs file of the current user.
        histories!!.clear()
        prefs!!.clearAll()
    }
}
