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
import com.lorrenia.quasato.sing.artist.ArtistListPresenter as ArtistListAdapter
import com.lorrenia.quasato.sing.contract.SingTagPresenter
import com.lorrenia.quasato.sing.contract.SingTagView
import com.lorrenia.quasato.sing.library2.ArtistListPresenter
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * The singers of one artist label sorted by letter (SortSingersActivity): the hot singers first,
 * then a letter header before each letter's singers, as ArtistListPresenter loads them from the
 * label's url. A singer opens its songs.
 */
class SortSingersFragment : MvpSupportFragment<SingTagPresenter, SingTagView>(), SingTagView {
    private val mRecyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val mContentContainer: ContentContainer by bindView(R.id.content_container)
    private val adapter = ArtistListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_song_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContentContainer.setWarningClickListener {
            mContentContainer.showLoading()
            presenter.refresh()
        }
        adapter.artistListener = object : ArtistListAdapter.OnArtistSelectedListener {
            override fun onArtistSelected(artist: Artist) {
                ActivityJumpUtil.openSongDetailWithFrom(context, artist.name, artist.id, 0)
            }
        }
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.itemAnimator = com.quavarex.lego.util.c()
        mContentContainer.showLoading()
        presenter.refresh()
    }

    override fun createPresenter(): SingTagPresenter = ArtistListPresenter(arguments?.getString(ARG_URL) ?: "")

    override fun showTags(tags: List<Any>) {
        adapter.c(tags)
        mContentContainer.showContent()
    }

    // This screen has no letter index bar: the letter headers in the list mark each letter.
    override fun showTagCounts(tags: MutableList<String>, tagCountsIds: HashMap<String, Int>) {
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

    // Called when every load ends, after the singers or the error are shown.
    override fun showEmpty() {
    }

    companion object {
        private const val ARG_URL = "url"

        fun create(url: String): SortSingersFragment = SortSingersFragment().apply {
            arguments = Bundle().apply { putString(ARG_URL, url) }
        }
    }
}
