/*
 * Keeps each user's recent search terms in a private SharedPreferences file that maps each term to
 * a Long time, mirrored in a sorted in-memory cache. Public methods reopen the store and reload
 * the cache whenever UserManager.isCurrentUser returns false for the cached user id. addHistory
 * writes through to the file, sorts and trims to maxSize, while getHistory returns a copy. Public
 * methods lock on this object.
 */
package com.lorrenia.quasato.contentclassify.topic.search

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.lorrenia.framework.App
import com.lorrenia.quasato.general.bean.SearchHistoryBean
import com.lorrenia.quasato.user.UserManager
import java.util.ArrayList

object SearchHistoryManager {

    private class HistoryStore(context: Context, name: String) {

        private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

        val all: Map<String, Any?>
            get() = prefs.all

        fun putTime(key: String, time: Long?) {
            val editor = prefs.edit()
            // A null time throws here before anything is written.
            editor.putLong(key, time!!)
            editor.apply()
        }

        fun removeKey(key: String) {
            val editor = prefs.edit()
            editor.remove(key)
            editor.apply()
        }
    }

    private const val PREF_NAME = "search_history"
    private var topicPrefName = "search_history_topic"
    private var maxSize = 5
    private var defaultSize = 5
    private var historyStore: HistoryStore? = null
    private var prefNamePrefix = topicPrefName
    private var historyCache: MutableList<SearchHistoryBean>? = null
    private var currentUserId: String? = null
    private var defaultUserId = "default_user"

    @Synchronized
    private fun openStore() {
        currentUserId = UserManager.currentUserId
        if (TextUtils.isEmpty(currentUserId))
            currentUserId = defaultUserId
        // one preferences file per user
        val _prefName = "${prefNamePrefix}_$currentUserId"
        // For user 42 this opens search_history_topic_42, and an empty id uses
        // search_history_topic_default_user.
        historyStore = HistoryStore(App.INSTANCE, _prefName)
        loadFromStore()
    }

    private fun loadFromStore() {
        historyCache = ArrayList()
        val all = historyStore!!.all
        val keys = all.keys
        keys.forEach {
            // Values are cast to Long, matching what putTime writes.
            historyCache!!.add(SearchHistoryBean(it, all[it] as Long))
        }
        historyCache!!.sort()
    }

    @Synchronized
    fun getHistory(): List<SearchHistoryBean> {
        if (!UserManager.isCurrentUser(currentUserId))
            openStore()

        // This is a copy, so callers cannot change the cache.
        return ArrayList(historyCache!!)
    }

    @Synchronized
    fun addHistory(item: SearchHistoryBean) {
        if (!UserManager.isCurrentUser(currentUserId))
            openStore()

        if (historyCache == null)
            return

        // indexOf uses the bean's equals, and a match only has its time refreshed.
        val pos = historyCache!!.indexOf(item)
        if (pos != -1) {
            historyCache!![pos].time = item.time
        } else {
            historyCache!!.add(item)
        }
        historyStore!!.putTime(item.name, item.time)
        historyCache!!.sort()
        // After sorting, index maxSize is the entry past the limit: with five stored and a sixth
        // added, index 5 is dropped from both the file and the cache.
        if (historyCache!!.size > maxSize) {
            removeAt(maxSize)
        }
    }

    private fun removeAt(index: Int) {
        if (!UserManager.isCurrentUser(currentUserId))
            openStore()

        // Out-of-range indexes do nothing.
        if (index > -1 && index < historyCache!!.size) {
            val bean = historyCache!![index]
            historyStore!!.removeKey(bean.name)
            historyCache!!.removeAt(index)
        }
    }

    init {
        maxSize = defaultSize
        prefNamePrefix = topicPrefName
    }
}
