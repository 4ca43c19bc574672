/*
 * Stores the player queue and play mode in a private "playlist" SharedPreferences file, under keys
 * that end with the user id. The nested delegate points the shared preference-delegate base at
 * that file. loadPlayList parses the stored JSON into Recordings and turns them into PlayerItems,
 * and savePlayList does the reverse. A null list clears the stored text.
 */
package com.lorrenia.quasato.player.media

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.prefs.PreferenceDelegate
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.user.UserManager

object PlayListStore {

    private val TAG = PlayListStore::class.java.simpleName

    /**
     * Declared before the delegated properties so the file is opened first in object
     * initialisation order.
     */
    private var prefs: SharedPreferences = App.INSTANCE.getSharedPreferences("playlist", Context.MODE_PRIVATE)

    /**
     * The key text is built once, when the object is first initialised, so a later change of user
     * does not move these keys.
     */
    var playMode: String by PrefDelegate("key_play_mode_${UserManager.currentUserId}", PlayDataManager.RepeatMode.SEQUENCE.name)

    private var playListData: String by PrefDelegate("key_play_list_${UserManager.currentUserId}", "")

    fun loadPlayList(): List<PlayerItem>? {
        return try {
            // The stored text starts empty, and Gson gives null for empty input, so an empty store
            // yields null through the safe call below rather than an empty list.
            val list = Gsons.defaultGson().fromJson<List<Recordings>>(playListData, object : TypeToken<List<Recordings>>() {}.type)
            // Every restored item shares this one log record with source "player_list", because
            // the original log context is not stored.
            val logBean = LogRecordBean.obtain("player_list", null)
            list?.toPlayerItems(logBean)
        } catch (e: Exception) {
            LogUtils.verbose(TAG, "get play list error: ${e.message}")
            null
        }
    }

    fun savePlayList(list: List<PlayerItem>?) {
        // Only null clears the store; an empty list is saved as an empty JSON array.
        if (list == null) {
            playListData = ""
            LogUtils.warn(TAG, "clear play list")
            return
        }
        try {
            playListData = Gsons.defaultGson().toJson(list.toRecordings())
        } catch (e: Exception) {
            LogUtils.verbose(TAG, "save play list error: ${e.message}")
        }
    }

    /**
     * Reuses the shared delegate logic but reads and writes this object's private file instead of
     * the default preferences.
     */
    class PrefDelegate<T>(key: String, value: T) : PreferenceDelegate<T>(key, value) {
        override fun getPreferences(): SharedPreferences {
            return PlayListStore.prefs
        }
    }

}
