package com.lorrenia.quasato.sing.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.Artist
import com.lorrenia.quasato.bean.SingArtistBean
import com.lorrenia.quasato.sing.adapter.LabelAdapter
import com.lorrenia.quasato.sing.adapter.PopularSingerAdapter
import com.lorrenia.quasato.sing.adapter.SingerListAdapter
import com.lorrenia.quasato.sing.contract.SingRankPresenter
import com.lorrenia.quasato.sing.contract.SingRankView
import com.lorrenia.quasato.sing.library2.SingerTagPresenter
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * The artists page of the song library (SingersActivity): the popular singers' grid and the artist
 * labels that SingerTagPresenter loads. A singer opens its songs, a label the singers sorted by
 * letter (SortSingersActivity).
 */
class ArtistsFragment : MvpSupportFragment<SingRankPresenter, SingRankView>(), SingRankView {
    private val mRecyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val mContentContainer: ContentContainer by bindView(R.id.content_container)
    private val adapter = com.quavarex.lego.d()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_song_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sourcePlaylist = arguments?.getString("source_play_list")
        mContentContainer.setWarningClickListener {
            mContentContainer.showLoading()
            presenter.refresh()
        }
        adapter.f(false)
        adapter.f(SingerListAdapter(object : PopularSingerAdapter.PopularSingerListener {
            override fun onSingerClick(artist: Artist) {
                ActivityJumpUtil.openSongDetailWithFrom(context, artist.name, artist.id, 0)
            }
        }))
        adapter.f(LabelAdapter(object : LabelAdapter.LabelListener {
            override fun onLabelClick(label: SingArtistBean.Label) {
                ActivityJumpUtil.openSortSingers(context, label.text, label.url, sourcePlaylist)
            }
        }))
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.itemAnimator = com.quavarex.lego.util.c()
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        if (isVisible) {
            mContentContainer.showLoading()
            presenter.refresh()
        }
    }

    override fun createPresenter(): SingRankPresenter = SingerTagPresenter()

    override fun showRanks(ranks: List<Any>) {
        adapter.c(ranks)
        mContentContainer.showContent()
    }

    override fun showErrorMessage(code: Int, message: String) {
        mContentContainer.showReloadWarning(getString(R.string.network_error))
    }

    override fun showLoading() {
        mContentContainer.showReloadWarning(getString(R.string.network_error))
    }

    override fun hideLoading() {
        mContentContainer.showEmpty()
    }

    // Called when every load ends, after the ranks or the error are shown.
    override fun showEmpty() {
    }

    companion object {
        fun create(): ArtistsFragment = ArtistsFragment()
    }
}
