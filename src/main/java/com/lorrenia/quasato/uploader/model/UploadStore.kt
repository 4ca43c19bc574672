/*
 * Keeps the timestamp of the last request for slice info in private SharedPreferences named
 * "Uploader". Call init before either accessor, because the prefs are created lazily from the
 * stored context.
 */
package com.lorrenia.quasato.uploader.model

import android.content.Context
import android.content.SharedPreferences

object UploadStore {

    private lateinit var mContext: Context

    private val mPrefs: SharedPreferences by lazy {
        mContext.getSharedPreferences("Uploader", Context.MODE_PRIVATE)
    }

    private var KEY_LAST_ECHO_TIME = "key_last_echo_time"

    fun init(ctx: Context) {
        mContext = ctx.applicationContext
    }

    /**
     * 最后一次请求分片信息的时间戳
     */
    fun getLastEchoTime(): Long {
        // Returns 0 until a value has been set.
        return mPrefs.getLong(KEY_LAST_ECHO_TIME, 0)
    }

    fun setLastEchoTime(last: Long) {
        mPrefs.edit().putLong(KEY_LAST_ECHO_TIME, last).apply()
    }
}
