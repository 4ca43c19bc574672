/*
 * Keeps up to five recently recorded users in memory, backed by a JSON string in UserPreferences.
 * The list is loaded on the first getUsers or insertAtUser call, or ahead of time by
 * loadInBackground on the io scheduler. Each insert moves the user to the front, trims the list to
 * five and writes the whole list back as JSON, so storage matches memory after every insert.
 */
package com.lorrenia.quasato.hashtag

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object HashtagCache {
    /**
     * Null means not yet loaded; after any load it is non-null, even when empty.
     */
    private var cachedUsers: MutableList<AtUserModel>? = null

    fun getUsers(): MutableList<AtUserModel>? {
        if (cachedUsers == null) {
            loadFromStorage()
        }
        return cachedUsers
    }

    private fun loadFromStorage() {
        // Set before reading, so an empty or unreadable store still counts as loaded and later
        // getUsers calls do not retry the read.
        cachedUsers = mutableListOf()
        val userString = UserPreferences.latestAtUserList
        if (userString.isEmpty()) return
        try {
            val list = Gsons.defaultGson().fromJson<MutableList<AtUserModel>>(userString, AtUserListTypeToken().type)
            // Sorts descending by time, so the newest stored entry comes first after loading.
            list.sortWith(TimeComparator)
            cachedUsers?.addAll(list)
        } catch (e: Exception) {
            // Unreadable stored data leaves the list empty.
        }
    }

    fun loadInBackground() {
        // Runs the same load as the lazy path, on an io thread; errors are dropped by
        // IgnoreErrorConsumer.
        Completable.fromAction(InvokeRunnable {
            loadFromStorage()
        })
                .subscribeOn(Schedulers.io())
                .subscribe(EmptyAction, IgnoreErrorConsumer)

    }

    /**
     * Matches only on equal non-null userId; entries without a userId never match, so each such
     * insert adds a new entry.
     */
    private fun findExisting(target: AtUserModel) =
            cachedUsers?.find { it.userId != null && target.userId != null && it.userId == target.userId }


    @JvmStatic
    fun recordAtUser(userName: String?, avatar: String?, userId: String?) {
        val model = AtUserModel()
        model.userName = userName
        model.atTimeInMillis = System.currentTimeMillis()
        model.userId = userId
        model.avatar = avatar
        insertAtUser(model)
    }


    fun insertAtUser(atUserModel: AtUserModel) {
        if (cachedUsers == null) {
            loadFromStorage()
        }
        // Example: with [A,B,C,D,E], inserting C again gives [C,A,B,D,E]; inserting a new F gives
        // six entries, cut to [F,A,B,C,D].
        val existing = findExisting(atUserModel)
        if (null == existing) {
            cachedUsers?.add(0, atUserModel)
        } else {
            // Only the timestamp is refreshed; the stored name and avatar stay as they were.
            existing.atTimeInMillis = atUserModel.atTimeInMillis
            cachedUsers?.remove(existing)
            cachedUsers?.add(0, existing)
        }
        // Keep at most five entries.
        if ((cachedUsers?.size ?: 0) > 5) {
            cachedUsers = cachedUsers?.subList(0, 5)
        }
        UserPreferences.latestAtUserList = Gsons.defaultGson().toJson(cachedUsers)
    }

    private class AtUserListTypeToken : TypeToken<List<AtUserModel>>()

    private object TimeComparator : Comparator<AtUserModel> {
        override fun compare(first: AtUserModel, second: AtUserModel) = second.atTimeInMillis.compareTo(first.atTimeInMillis)
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
        }
    }

    private object EmptyAction : Action {
        override fun run() {
        }
    }

}
