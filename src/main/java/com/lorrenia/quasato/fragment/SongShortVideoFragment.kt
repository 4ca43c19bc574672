/*
 * Shows the short videos of one song inside a song detail screen, built on TrendTabBaseFragment.
 * newInstance stores the song id in the arguments, and createPresenter builds a SongVideoPresenter
 * from it. The empty state can offer a button that opens MixRecordActivity for the same song. The
 * host activity must implement RankDetailView, which is told to show rank tab 4 on every primary
 * change.
 */
package com.lorrenia.quasato.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setBottomMargin
import com.lorrenia.quasato.R
import com.lorrenia.quasato.discover2.SongVideoPresenter
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.subpage.TrendTabBaseFragment

class SongShortVideoFragment : TrendTabBaseFragment() {
    private var listener: RankDetailView? = null
    /**
     * When true as the empty state is shown, a video button that starts recording is added to it.
     */
    var hasRecordEntry = false
    override fun setupRecyclerAndRefresh() {
        // Makes the list fully opaque before the base setup runs.
        recyclerView.alpha = 1f
        super.setupRecyclerAndRefresh()
    }

    override fun createPresenter(): TrendContract.Presenter {
        return getRootLayout()
    }

    override fun onPrimaryChanged(primary: Boolean) {
        super.onPrimaryChanged(primary)
        // Runs on every primary change, whether primary is true or false.
        listener?.showRankTab(4)
    }

    fun getRootLayout(): SongVideoPresenter {
        // Each call creates a new SongVideoPresenter seeded with the songId argument, or with an
        // empty string when the key is absent.
        return SongVideoPresenter().apply {
            this.createTextModel(arguments?.getString("songId", ""))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching throws a RuntimeException unless the host context implements RankDetailView.
        if (context is RankDetailView) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        // Dropped on detach so the fragment keeps no reference to the old host.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventLogger.getInstance().logPageView(getCurrentPageName(), null, null, null)
    }

    override fun showEmptyState() {
        // The same message is shown either way. Only with hasRecordEntry is a button added, and it
        // launches MixRecordActivity with mix_record_type 0 and this song's id.
        contentContainer.setEmptyFeedbackShown(true)
        if (hasRecordEntry) {
            contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.no_related_song_recording))
            contentContainer.setEmptyFeedback(ResourceUtils.getString(R.string.video), object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(context, MixRecordActivity::class.java)
                    intent.putExtra("mix_record_type", 0)
                    intent.putExtra("capture_recording_song_id", arguments?.getString("songId", ""))
                    context?.startActivity(intent)
                }

            })
        } else {
            contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.no_related_song_recording))
        }
        // The empty view is raised 120 dp from the bottom before it is shown.
        contentContainer.findViewById<View>(R.id.empty_content)?.setBottomMargin(ResourceUtils.dpToPx(120))
        contentContainer.showEmpty()
    }

    override fun showLoadingTips() {
        contentContainer.showLoading()
    }

    /**
     * Left empty, so this hook shows no refreshing indicator.
     */
    override fun showRefreshing() {
    }

    override fun getCurrentPageName(): String {
        return "song_detail:shortvideo"
    }

    override fun getPageSource(): String {
        return "song_detail:shortvideo"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Puts the song id in the arguments, where getRootLayout and the empty-state button read
         * it.
         */
        fun newInstance(songId: String): SongShortVideoFragment {
            val fragment = SongShortVideoFragment()
            val args = Bundle()
            args.putString("songId", songId)
            fragment.arguments = args
            return fragment
        }

    }
}
