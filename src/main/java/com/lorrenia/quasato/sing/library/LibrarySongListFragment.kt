/*
 * Splits a bound song list into pager pages of pageSize items, at most six, followed by one
 * trailing EnterSongListFragment. bindSongs must run before onViewCreated, because onViewCreated
 * sizes the container and builds the pages once from the songs held at that moment. The pager
 * never rests on the trailing page. Instead, a drag toward it that is released far enough opens
 * LibraryRecommendSongAc for the bound selection, using the page and offset recorded by the scroll
 * listener.
 */
package com.lorrenia.quasato.sing.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.quasato.R
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.sing.activity.LibraryRecommendSongAc
import com.lorrenia.quasato.sing.artist.SingPagerAdapter
import com.lorrenia.quasato.sing.bean.LibrarySingRes

@Suppress("LocalVariableName")
class LibrarySongListFragment : BaseFragment2() {
    private val mViewPager: ViewPager by bindView(R.id.vp_songs_list)
    private val flContainer: FrameLayout by bindView(R.id.fl_vp)
    private var selection: LibrarySingRes.LibrarySingSelection? = null

    private var songs = mutableListOf<Any>()
    private var pageSize = 5 // 页面能显示多少个item, 不包含最后show more

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.lorrenia.quasato.R.layout.fragment_new_sing_songs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row is 76 dp, so the default 5 rows give 380 dp; buildPages may add 14 dp to this.
        flContainer.setHeight(ResourceUtils.dpToPx(pageSize * 76))
        // Six song pages plus the trailing one make seven pages at most, so a limit of six keeps
        // every page alive from any position.
        mViewPager.offscreenPageLimit = 6
        mViewPager.setPageTransformer(true, ParallaxPageTransformer)
        buildPages()
    }

    fun bindSongs(list: List<Any>, songList: LibrarySingRes.LibrarySingSelection) {
        selection = songList
        pageSize = songList.pageSize
        songs.clear()
        songs.addAll(list)
    }

    /**
     * Both stay -1 until the first scroll callback; the touch listener reads them when a touch is
     * released.
     */
    private var currentPage = -1
    private var pageOffset = -1f
    private fun buildPages() {
        // Any native ad in the list raises the height by 14 dp once, no matter how many ads there
        // are; for example, 5 rows become 394 dp.
        songs.forEach {
            when (it) {
                is NativeAdBean -> {
                    flContainer.setHeight(ResourceUtils.dpToPx(pageSize * 76 + 14))
                }
            }
        }

        val pages = mutableListOf<Fragment>()

        val totalCount = songs.size

        // With pageSize 5, only the first 30 items are kept. As a worked case, 12 songs give 3
        // pages of 5, 5 and 2, with the remainder always going to the last page.
        val maxCount = pageSize * 6

        if (totalCount > maxCount) {
            songs = songs.subList(0, maxCount)
        }

        val songCount = songs.size

        // 总页数
        val pageCount = (if (songCount % pageSize == 0) (songCount / pageSize)
        else (songCount / pageSize + 1))

        for (i in 0 until pageCount) {
            val list = mutableListOf<Any>()

            // item 数量
            val parSize = if ((songCount % pageSize > 0) && (i == pageCount - 1)) {
                songCount % pageSize
            } else {
                pageSize
            }

            for (index in 0 until parSize) {
                if (songCount > i * pageSize + index)
                    list.add(songs[i * pageSize + index])
            }

            val f = NewSingSubSongFragment.newInstance()
            f.setData(list, pageSize, i == pageCount - 1)
            f.setPage(i + 1)

            pages.add(f)

        }

        // Appending this page makes the last song page sit at index pages.size - 2, which the
        // release check below relies on.
        pages.add(EnterSongListFragment())

        mViewPager.adapter = SingPagerAdapter(childFragmentManager, pages)

        mViewPager.setCurrentItem(if (ResourceUtils.isLayoutRtl()) pages.size - 1 else 0, false)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Maps the pager position to an index in pages order, because in right-to-left
                // layouts the code treats position 0 as the trailing page.
                currentPage = if (ResourceUtils.isLayoutRtl()) pages.size - position - 1 else position
                pageOffset = positionOffset
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Landing on the trailing page snaps back to the last song page without animation.
                if (!ResourceUtils.isLayoutRtl()) {
                    if (position == pages.size - 1) {
                        mViewPager.setCurrentItem(position - 1, false)
                    }
                } else {
                    if (position == 0) {
                        mViewPager.setCurrentItem(1, false)
                    }
                }
            }
        })

        // In left-to-right layouts, releasing the touch while more than 15% past the last song
        // page opens the recommendation screen. For example, with 3 song pages, currentPage 2 and
        // an offset of 0.3, it launches. Right-to-left layouts test the complement of the offset
        // instead.
        mViewPager.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    (if (!ResourceUtils.isLayoutRtl()) {
                        if (currentPage == pages.size - 2) {
                            if (pageOffset > 0.15f) {
                                LibraryRecommendSongAc.start(context, selection?.url, selection?.selectionName)
                            }
                        }
                    } else {
                        if (currentPage == pages.size - 1) {
                            if (1 - pageOffset > 0.15f) {
                                LibraryRecommendSongAc.start(context, selection?.url, selection?.selectionName)
                            }
                        }
                    })
                }
            }

            // Returning false leaves the touch to the pager, so it still settles onto a page.
            false
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pulls incoming pages 22 dp toward the current one per unit of position; for example, the
     * next page at position 1 moves 22 dp back. Right-to-left layouts mirror this for negative
     * positions, and pages on the other side are left untouched.
     */
    private object ParallaxPageTransformer : ViewPager.PageTransformer{
        override fun transformPage(page: View, position: Float) {
            when {
                !ResourceUtils.isLayoutRtl() -> {
                    if (position > 0) {
                        page.translationX = -ResourceUtils.dpToPx(22) * position
                    }
                }
                else -> { //rtl
                    if (position < 0) {
                        page.translationX = ResourceUtils.dpToPx(22) * (-position)
                    }
                }
            }
        }
    }
}
