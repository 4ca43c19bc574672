/*
 * Shows the jukebox fragment for the roomid extra and closes when that fragment goes back or a
 * MediaLogRecord is observed.
 */
package com.lorrenia.ktvlib

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.ktvlib.fragment.JukeboxFragment
import com.lorrenia.quasato.general.event.MediaLogRecord

class JukeboxActivity : BaseActivity2(), JukeboxFragment.JukeboxCallback {

    /**
     * Read lazily on first use; -1 means the extra was absent.
     */
    private val roomId by lazy { intent.getLongExtra("roomid", -1L) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ktv_jukebox)
        if (roomId == -1L) {
            finish()
        }
        observeLogoutEvent()
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // Added on each content change without checking the container, committing even after state
        // is saved.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.lyt_fragment,
                JukeboxFragment.newInstance(roomId)
            )
            .commitAllowingStateLoss()
    }

    override fun onFragmentBack(fragment: Fragment): Boolean {
        finish()
        return true
    }


    private fun observeLogoutEvent() {
        // Any MediaLogRecord emitted by CacheManager finishes the activity; the subscription goes
        // to addDisposable.
        addDisposable(
            CacheManager.getInstance().observe(MediaLogRecord::class.java)
                .subscribe { finish() }
        )
    }

    companion object {

    }

}
