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
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarTipsView
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarTouchListener
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarView

/**
 * The singers of one artist label sorted by letter (SortSingersActivity): the hot singers first,
 * then a letter header before each letter's singers, as ArtistListPresenter loads them from the
 * label's url. A singer opens its songs.
 */
class SortSingersFragment : MvpSupportFragment<SingTagPresenter, SingTagView>(), SingTagView, QuickSideBarTouchListener {
    private val mRecyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val mContentContainer: ContentContainer by bindView(R.id.content_container)
    private val quickSideBarView: QuickSideBarView by bindView(R.id.quickSideBarView)
    private val quickSideBarTipsView: QuickSideBarTipsView by bindView(R.id.quickSideBarTipsView)
    private val adapter = ArtistListAdapter()
    /** Each letter's header position in the list. */
    private var letterPositions: Map<String, Int> = emptyMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sort_singers, container, false)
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
        quickSideBarView.setOnQuickSideBarTouchListener(this)
        mContentContainer.showLoading()
        presenter.refresh()
    }

    override fun createPresenter(): SingTagPresenter = ArtistListPresenter(arguments?.getString(ARG_URL) ?: "")

    override fun showTags(tags: List<Any>) {
        adapter.c(tags)
        mContentContainer.showContent()
    }

    /** The letters' side bar, as SortArtistFragment builds it: a letter touched scrolls to its header. */
    override fun showTagCounts(tags: MutableList<String>, tagCountsIds: HashMap<String, Int>) {
        letterPositions = HashMap(tagCountsIds)
        quickSideBarView.setLetters(tags)
    }

    override fun onTouchingLetter(letter: String, position: Int, heightPercent: Float) {
        quickSideBarTipsView.showLetter(letter, position, heightPercent)
        letterPositions[letter]?.let { (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(it, 0) }
    }

    override fun setTipsVisible(visible: Boolean) {
        quickSideBarTipsView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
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
