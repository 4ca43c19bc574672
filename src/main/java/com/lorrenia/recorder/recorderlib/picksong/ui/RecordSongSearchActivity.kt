/*
 * Hosts the song search screen by inflating its layout. On destroy it hides the soft keyboard
 * before the base class tears the activity down.
 */
package com.lorrenia.recorder.recorderlib.picksong.ui

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.recorder.recorderlib.R

/**
 * 搜索歌曲界面
 */
class RecordSongSearchActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recorderlib_layout_song_search_ac)
    }

    override fun onDestroy() {
        KeyboardUtils.helper.hideKeyboardForActivity(this)
        super.onDestroy()
    }
}
