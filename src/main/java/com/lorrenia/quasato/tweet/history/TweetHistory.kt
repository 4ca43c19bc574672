/*
 * Keeps a most-recent-first list of at most ten strings as JSON in UserPreferences.tempImageIds;
 * each add reads, edits and rewrites the whole list.
 */
package com.lorrenia.quasato.tweet.history

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.user.UserPreferences

object TweetHistory {

fun addItem(item: String?) {
    item ?: return

    val list = loadHistory()

    // Most recent item goes first, without duplicates
    if (list.contains(item)) {
        list.remove(item)
    }

    // Example: adding "b" to [a, b, c] gives [b, a, c].
    list.add(0, item)

    // Trims from the tail, so the oldest entry drops when an eleventh arrives.
    while (list.size > 10) {
        list.removeAt(list.size - 1)
    }

    UserPreferences.instance.tempImageIds = Gsons.defaultGson().toJson(list)
}

fun loadHistory(): ArrayList<String> {
    return try {
        Gsons.defaultGson()
            .fromJson(UserPreferences.instance.tempImageIds, object : TypeToken<List<String>>() {}.type)
    } catch (e: Exception) {
        ArrayList()
    }
}
}
