/*
 * Keeps live-room settings in the private "live_store" shared preferences, which are opened on
 * first use. Most settings are delegated properties built on PrefDelegate, which points the shared
 * PreferenceDelegate logic at that same store. The rest are read and written directly: a JSON list
 * of stream types, a JSON latency record, and plain string get and put.
 */
package com.lorrenia.livelib.cache

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.PreferenceDelegate
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.livelib.room.sdk.StreamTypeSupport
import com.lorrenia.quasato.general.bean.LatencyInfo

object LivePrefs {
    /**
     * Lazy, so the store is only opened when a setting is first read or written. Delegates and
     * direct calls all reach it through the preferences getter.
     */
    private val prefsLazy = lazy { PrefsProvider.getLivePrefs() }
    private val preferences get() = prefsLazy.value

    private val refuseCountPref = PrefDelegate("float_window_permission_refuse_count", 0)
    var floatWindowPermissionRefuseCount by refuseCountPref

    private val refuseTimePref = PrefDelegate("float_window_permission_refuse_time", 0L)
    var floatWindowPermissionRefuseTime by refuseTimePref

    private val liveGpsPref = PrefDelegate("live_hall_open_gps", true)
    var isOpenGps by liveGpsPref

    private val firstOpenAdminListPref = PrefDelegate("is_first_enter_admin_list", true)
    var isFirstOpenAdminList by firstOpenAdminListPref

    private val exitLiveWithoutExceptionPref = PrefDelegate("key_exit_live_without_exception", true)
    var isExitLiveWithoutException by exitLiveWithoutExceptionPref

    private val liveCallGuideTipPref = PrefDelegate("live_call_guide_tip", true)
    var isLiveCallGuideTip by liveCallGuideTipPref

    private val createLiveShareTypePref = PrefDelegate("create_live_share_type", "share_value_facebook")
    var createLiveShareType by createLiveShareTypePref

    private val anchorTaskAutoShowPref = PrefDelegate("is_anchor_task_complete_autoshow", true)
    var isAnchorTaskCompleteAutoShow by anchorTaskAutoShowPref

    /**
     * Stored as a Long with default 0, not a Boolean.
     */
    private val showLivePkInviteGuidePref = PrefDelegate("is_show_live_pk_new_invite_guide", 0L)
    var isShowLivePkNewInviteGuide by showLivePkInviteGuidePref

    private val lyricShowPref = PrefDelegate("is_lyric_show", true)
    var isLyricShow by lyricShowPref

    private val showLivePkRandomGuidePref = PrefDelegate("is_show_live_pk_random_guide", 0L)
    var isShowLiveRandomPkGuide by showLivePkRandomGuidePref

    private val alreadyShowHdGuideCountPref = PrefDelegate("already_show_hd_guide_count", 0)
    var alreadyShowHDGuideCount by alreadyShowHdGuideCountPref

    private val lastShowHdGuideTimePref = PrefDelegate("last_show_hd_guide_time", 0L)
    var lastShowHDGuideTime by lastShowHdGuideTimePref

    private val autoShowPkPunishPropsPref = PrefDelegate("is_auto_show_pk_punish_props", true)
    var isAutoShowPkPunishProps by autoShowPkPunishPropsPref


    /**
     * Three cases. A missing key gives the SDK's full list, a non-empty value is parsed, and a
     * stored empty string gives an empty list.
     */
    fun getCustomSupportStreamTypes(): MutableList<String> {
        val json = preferences.getString("custom_support_stream_types", null)
        // Nothing stored yet: fall back to the SDK's own list
        if (json == null) {
            return StreamTypeSupport.allSupportedTypes.toMutableList()
        }
        if (!TextUtils.isEmpty(json)) {
            // The token subclass keeps the List<String> element type for Gson at runtime.
            return Gson().fromJson(json, StreamTypeToken().type)
        }
        // Reached only when an empty string was stored, which means a deliberately empty selection
        // rather than no selection.
        return ArrayList<String>()
    }

    fun saveCustomSupportStreamTypes(list: MutableList<String>?) {
        // getCustomSupportStreamTypes parses this JSON on later reads.
        preferences.edit().putString("custom_support_stream_types", JsonUtils.toJson(list)).apply()
    }

    /**
     * As a subclass, it captures List<String> so the generic type survives erasure.
     */
    class StreamTypeToken : TypeToken<List<String>>()

    /**
     * Returns null when the key is missing or holds an empty string.
     */
    private fun getLatencyInfo(): LatencyInfo? {
        val mapStr = preferences.getString("key_latency_info", "")
        var info: LatencyInfo? = null
        if (!TextUtils.isEmpty(mapStr)) {
            info = JsonUtils.fromJson(mapStr, LatencyInfo::class.java)
        }
        return info
    }

    /**
     * Is 0 when no latency record is stored; otherwise it is the record's latencyDefault widened
     * to Long.
     */
    val latencyDefault: Long
        get() {
            val info = getLatencyInfo()
            return if (info == null) {
                0
            } else info.latencyDefault.toLong()
        }

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String): String {
        val value = preferences.getString(key, defaultValue)
        // A null from the store becomes "" rather than defaultValue.
        return if (value == null) "" else value
    }

    private object PrefsProvider {

        fun getLivePrefs(): SharedPreferences =
                App.INSTANCE.getSharedPreferences("live_store", Context.MODE_PRIVATE)
    }

    /**
     * Overrides only where the preferences come from, so every delegate reads and writes the
     * "live_store" file.
     */
    class PrefDelegate<T>(key: String, default: T) : PreferenceDelegate<T>(key, default) {
        override fun getPreferences(): SharedPreferences = LivePrefs.preferences
    }
}
