/*
 * Hosts the exhibit detail layout and closes the screen once a PlayEpisode event arrives on
 * CacheManager.
 */
package com.lorrenia.quasato.detail

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.event.PlayEpisode
import io.reactivex.android.schedulers.AndroidSchedulers

class ExhibitActivity : BaseActivity2() {

    override fun getPageName(): String = "roll_play"

    /**
     * Returns StateManager's current state, or the page name "roll_play" when that state is null.
     */
    fun getStateKey(): String {
        return StateManager.getInstance().currentState ?: "roll_play"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_exhibit)
        // The finish call runs on the main thread, and the subscription is handed to
        // addDisposable.
        addDisposable(CacheManager.getInstance().observe(PlayEpisode::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { finish() })
    }

    companion object
}
