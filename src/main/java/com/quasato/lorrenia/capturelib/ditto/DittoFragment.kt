/*
 * Shows a list of DittoBean items in a looping view pager, plays the page that is current, and
 * downloads the current item's media when asked. create puts the list in the arguments and keeps
 * the callback in a field; onViewCreated reads the list back, wires the pager listeners and sets
 * the adapter. The first page selection plays at once, and after that each settled scroll starts a
 * 100 ms timer that resets the previous page and plays the current one. Touches stop the shared
 * player and cancel that timer. downloadCurrent opens a download dialog that either hands an audio
 * model to the callback or offers a retry.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.twitter.sdk.android.core.models.x
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.quasato.general.view.loopviewpager.LoopViewPager
import com.lorrenia.quasato.player.PlayerHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DittoFragment : BaseFragment2() {
    /**
     * Set only through create; used for onSelect after a download and for the isValid check in
     * onResume.
     */
    private var listener: AudioTopicCallback? = null
    private var mData: ArrayList<DittoBean> = ArrayList()
    /**
     * The pending play timer from an idle scroll; it is cancelled by a touch, by the next idle
     * state and in onDestroyView.
     */
    var disposable: Disposable? = null
    /**
     * The pager index of the page last played, or -1 before any page is known; clearPreviousPage
     * uses it to find that page by tag.
     */
    private var lastPosition = -1
    /**
     * Lets onPageSelected play only the first selection after each view creation; later plays come
     * from the idle timer.
     */
    var pageSelectHandled = false
    var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        pageSelectHandled = false
        return inflater.inflate(R.layout.capturelib_fragment_ditto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to an empty list when there are no arguments, and the adapter then gets no
        // items.
        mData = arguments?.getParcelableArrayList("extra_list") ?: arrayListOf()
        setupListeners()
    }

    private fun setupListeners() {
        viewPager.dittoViewpagerInit()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                LogUtils.d("majia", "onPageSelected---pos=$position-------")
                // The post defers playPage to a later main-thread message rather than running it
                // inside the selection callback.
                if (!pageSelectHandled) {
                    pageSelectHandled = true
                    viewPager.post { playPage(position) }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Disposing the old timer first keeps at most one play pending.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    disposable?.apply {
                        dispose()
                        disposable = null
                    }
                    // Play the settled page shortly after scrolling stops
                    disposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { _ ->
                            val pos = viewPager.currentItem
                            LogUtils.d("majia", "onPageScrollStateChanged---pos=$pos-------ViewPager.SCROLL_STATE_IDLE")
                            clearPreviousPage()
                            playPage(pos)
                        }
                }
            }
        })
        viewPager.setOnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL) {
                PlayerHolder.player.stop()
                disposable?.apply {
                    dispose()
                    disposable = null
                }
            }
            false
        }
        // Forwards touches on the content area to the pager, so swipes there also turn pages.
        frContent.setOnTouchListener { _, event ->
            viewPager.dispatchTouchEvent(event)
        }
        // Keeps up to four pages on each side attached, so findViewWithTag can still reach pages
        // near the current one.
        viewPager.offscreenPageLimit = 4
        PlayerHolder.player
        val userList: MutableList<x> = mutableListOf()
        mData.forEach {
            val user = it.getTwitterUser()
            if (user != null) {
                userList.add(user)
            }
        }
        setupAdapter()
    }

    private fun setupAdapter() {
        viewPager.visibility = View.VISIBLE
        val adapter = DittoPagerAdapter2(requireContext(), mData)
        viewPager.adapter = adapter
        // Records the starting item as the last page so the first clear after a scroll has a page
        // to reset.
        lastPosition = viewPager.currentItem
    }

    /**
     * Looks the view up by the pager's current item and passes position to startPlay; lastPosition
     * changes only when a view was found.
     */
    private fun playPage(position: Int) {
        val currentItem = viewPager.currentItem
        getCurrentPageView()?.apply {
            startPlay(position)
            lastPosition = currentItem
        }
    }

    private fun stopPlayer() {
        PlayerHolder.player.stop()
    }

    private fun downloadMedia(bean: DittoBean) {
        // Cleared in both dialog callbacks; while it is true, onResume does not start playback.
        loading = true
        stopPlayer()
        val fragmentManager = childFragmentManager
        val fragment = DittoDownloadDialog.newInstance(bean.tweetId, bean.video?.mediaUrl
                ?: "", object : DittoCallback {
            override fun onFilesReady(paths: List<String>) {
                loading = false
                if (paths.isNotEmpty()) {
                    val path = paths[0]
                    val audioModel = CaptureAudioModel(path)
                    val duration = bean.video?.duration ?: 0
                    // Clips shorter than 3 are dropped without notice; a duration of 12 becomes
                    // 12000 for both duration and endTime, with startTime 0, so the whole clip is
                    // selected.
                    if (duration >= 3) {
                        audioModel.id = bean.tweetId.toLongOrZero()
                        audioModel.duration = duration * 1000L
                        audioModel.isSelected = true
                        audioModel.isVideoFile = true
                        audioModel.endTime = duration * 1000L
                        audioModel.startTime = 0
                        listener?.onSelect(audioModel, bean.topic)
                    }
                }
            }

            override fun showError(msg: String) {
                loading = false
                showDownloadError(bean)
            }
        })
        fragment?.showAllowingStateLoss(fragmentManager, DittoDownloadDialog::class.java.simpleName)
    }

    fun downloadCurrent() {
        // The modulo maps the pager's item index back into mData, which suggests the looping
        // pager's index can run past the list size; an empty mData gives -1, which the bounds
        // check rejects.
        val pos = if (mData.isEmpty()) -1 else viewPager.currentItem % mData.size
        if (pos > -1 && mData.size > pos) {
            downloadMedia(mData[pos])
        }
    }

    /**
     * Pages are tagged with their pager index; the result is null when that page is not attached.
     */
    private fun getCurrentPageView(): DittoView? {
        val currentItem = viewPager.currentItem
        return viewPager.findViewWithTag(currentItem)
    }

    private fun clearPreviousPage() {
        // Puts the page left behind back into its pending state so it restarts when revisited;
        // this is skipped when nothing was recorded or the page did not change.
        if (lastPosition > -1 && lastPosition != viewPager.currentItem) {
            viewPager.findViewWithTag<DittoView>(lastPosition)?.setPendingPlay()
        }
    }

    override fun onPause() {
        super.onPause()
        getCurrentPageView()?.stopPlay()
    }

    override fun onResume() {
        super.onResume()
        // Plays only when the listener is null or not valid, no download is running and the
        // fragment is not hidden.
        if (listener?.isValid() != true && !loading && !isHidden) {
            playPage(viewPager.currentItem)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses the page rather than stopping it, and showing the fragment again plays the
        // current item.
        if (hidden) {
            getCurrentPageView()?.pausePlay()
        } else {
            playPage(viewPager.currentItem)
        }
    }

    private fun showDownloadError(bean: DittoBean) {
        context?.let {
            // Retry calls downloadMedia again with the same bean, which sets loading and stops the
            // player once more.
            AlertDialog.Builder(it)
                    .setMessage(R.string.capturelib_ditto_down_load_error)
                    .setPositiveButton(R.string.common_retry) { _, _ ->
                        downloadMedia(bean)
                    }.setNegativeButton(R.string.cancle, NoOpClickListener).create().show()
        }
    }

    private val viewPager: LoopViewPager by bindView(R.id.vp_style_looper)

    private val frContent: RelativeLayout by bindView(R.id.fr_content)

    override fun onDestroyView() {
        // Cancelling the timer here keeps it from touching the pager after the view is gone.
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * The list travels in the arguments under "extra_list", the key onViewCreated reads, while
         * the listener is only kept as a field.
         */
        fun create(listener: AudioTopicCallback?, data: ArrayList<DittoBean>): DittoFragment {
            val fragment = DittoFragment()
            fragment.listener = listener
            val b = Bundle()
            b.putParcelableArrayList("extra_list", data)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Used for the cancel button, so pressing it only closes the dialog.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }

}
