/*
 * Holds the push limit list and the per-key daily show counts in memory, loaded from preferences
 * when the object is first used. recordShow updates one count and writes the whole map back as
 * JSON each time, and savePushItems stores a new limit list.
 */
package com.lorrenia.quasato.push

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.push.database.PushLimit
import com.lorrenia.quasato.push.database.PushRecord
import com.lorrenia.quasato.user.UserPreferences

object PushCache {

    var pushItems: List<PushLimit> = ArrayList()
        private set
    var showTimesCache = HashMap<String, ShowTimesBean>()
        private set

    init {
        loadPushItems()
        loadShowTimes()
    }

    /**
     * The JSON is written even when list is null, but the in-memory list is replaced only by a
     * non-null one.
     */
    fun savePushItems(list: List<PushLimit>?) {
        AppPreferences2.setPushConfig(Gsons.defaultGson().toJson(list))
        if (list != null) {
            pushItems = list
        }
    }

    /**
     * A key seen today gets its count plus one, a key last shown on an earlier day restarts at 1,
     * and an unknown key is added with count 1; in every case the timestamp becomes now and the
     * map is saved.
     */
    fun recordShow(bean: PushRecord) {
        val key = bean.buildShowTimesKey()
        for (entry in showTimesCache) {
            if (entry.key == key) {
                if (isSameDay(entry.value.timestamp, System.currentTimeMillis())) {
                    entry.value.count += 1
                } else {
                    entry.value.count = 1
                }
                entry.value.timestamp = System.currentTimeMillis()
                saveShowTimes()
                return
            }
        }
        showTimesCache[key] = ShowTimesBean(System.currentTimeMillis(), 1)
        saveShowTimes()
    }

    fun saveShowTimes() {
        val json = Gsons.defaultGson().toJson(showTimesCache)
        UserPreferences.pushShowTimes = json
    }

    private fun loadPushItems() {
        try {
            // A null result becomes an empty list; a parse failure keeps the current list.
            pushItems = Gsons.defaultGson().fromJson<List<PushLimit>>(AppPreferences2.getPushConfig2(),
                    PushItemListTypeToken().type)
                    ?: ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class PushItemListTypeToken : TypeToken<List<PushLimit>>()

    fun loadShowTimes() {
        try {
            // A null result fails the !! check and is caught like a parse error, leaving the
            // current map in place.
            showTimesCache = Gsons.defaultGson().fromJson(UserPreferences.pushShowTimes,
                    ShowTimesTypeToken().type)!!
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private class ShowTimesTypeToken : TypeToken<HashMap<String, ShowTimesBean>>()

}
