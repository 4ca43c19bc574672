/*
 * Adds an explore button to the play status bar and reacts to FlagState events posted through
 * CacheManager. The FlagState subscription joins the parent's disposable container, so it is made
 * on each attach and cleared on detach together with the playback subscriptions.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.quasato.R
import com.lorrenia.quasato.playmanager.FloatWindowManager
import com.lorrenia.quasato.playmanager.ui.floatview.FlagState
import io.reactivex.android.schedulers.AndroidSchedulers

class ExplorePlayStatusBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAtrr: Int = 0
) : PlayStatusBar(context, attrs, defStyleAtrr) {
    private val mExploreBtn: ImageView by find(R.id.explore_btn)
    fun setShowExplore(showExplore: Boolean) {
        mExploreBtn.visibility = View.GONE
        mMusicWaveBar.visibility = View.VISIBLE
    }

    fun setExploreDrawable(drawable: Drawable) {
        mExploreBtn.setImageDrawable(drawable)
    }

    override fun subscribeEvents() {
        // Calling super keeps the four playback subscriptions; without it the wave animation would
        // never update.
        super.subscribeEvents()
        CacheManager.getInstance().toObservable(FlagState::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setShowExplore(FloatWindowManager.isFloatWindowEnabled())
                }.apply { mCompositeDisposable.add(this) }
    }
}
