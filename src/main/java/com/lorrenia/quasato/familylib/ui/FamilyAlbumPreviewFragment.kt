/*
 * Shows albums in a two-column grid in which loading, no-more, load-more, about and create rows
 * span both columns and album cells take one. showItemsWithMore records, from the first items of
 * each list, which column parity the album gaps follow, and the item decoration reads that value
 * when it sets each album's offsets. The presenter is built from the id passed to newInstance, and
 * four cache observers each ask it to reload. Album taps open the detail activity for the tapped
 * album.
 */
package com.lorrenia.quasato.familylib.ui

import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.familyinterface.model.FamilyBlankData
import com.lorrenia.quasato.familyinterface.model.FamilyEmptyData
import com.lorrenia.quasato.familyinterface.model.FamilyPlaceholderData
import com.lorrenia.quasato.familyinterface.model.FamilyValueData
import com.lorrenia.quasato.familylib.FamilyAlbumDetailActivity
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyAlbumAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyAlbumCreateAdapter
import com.lorrenia.quasato.familylib.adapter2.AboutAdapter
import com.lorrenia.quasato.familylib.bean.FamilyAlbumInfo
import com.lorrenia.quasato.familylib.contract.FamilyLibContract
import com.lorrenia.quasato.familylib.presenter.FamilyRequestPresenter
import com.lorrenia.quasato.general.list.BaseListFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.ceil

class FamilyAlbumPreviewFragment :
    BaseListFragment<Any, FamilyLibContract, FamilyRequestPresenter>(),
    FamilyLibContract,
    FamilyAlbumAdapter.OnAlbumClickListener {

    companion object Factory {

        /**
         * Stores the id, which may be null, under the "id" key that onCreate reads back.
         */
        fun newInstance(id: String?): Fragment {
            val arguments = Bundle()
            arguments.putString("id", id)
            val fragment = FamilyAlbumPreviewFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Set from the arguments in onCreate and passed to the presenter built by newPresenter.
     */
    private var albumId: String? = null

    // Column in which the first album item sits, derived from the leading non-album items
    private var startColumn = -1

    override fun createPresenter(): FamilyRequestPresenter {
        return newPresenter()
    }

    override fun createAdapter(): d {
        // A new d is given one FamilyAlbumCreateAdapter, one AboutAdapter and a FamilyAlbumAdapter
        // that reports clicks back to this fragment.
        return d().apply {
            f(FamilyAlbumCreateAdapter())
            f(AboutAdapter())
            f(FamilyAlbumAdapter(this@FamilyAlbumPreviewFragment))
        }
    }

    override fun isPullRefreshEnabled(): Boolean {
        return false
    }

    fun newPresenter(): FamilyRequestPresenter {
        return FamilyRequestPresenter(this.albumId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that albumId already holds the argument if the presenter
        // is created during that call.
        this.albumId = arguments?.getString("id")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_family_album_preview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spanCount = 2

        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Only the five listed models span both columns; every other model, including album
            // models, takes one column.
            override fun getSpanSize(position: Int): Int {
                return when (mAdapter.f()[position]) {
                    is LoadingItemBinder.LoadingModel -> spanCount
                    is NoMoreDataItemBinder.NoMoreDataModel -> spanCount
                    is LoadMoreBinder.LoadMoreModel -> spanCount
                    is AboutAdapter.AboutModel -> spanCount
                    is FamilyAlbumCreateAdapter.AlbumCreateModel -> spanCount
                    else -> 1
                }
            }
        })

        mRvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val largeGap = dpToPx(12f)
            private val smallGap = dpToPx(6f)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // Views with no adapter position keep the offsets they were given.
                if (position == RecyclerView.NO_POSITION) return
                val model = mAdapter.f()[position]
                if (model is FamilyAlbumAdapter.AlbumModel) {
                    // Albums get no top gap and a large bottom gap, so rows are spaced by the
                    // bottom gap alone.
                    outRect.top = 0
                    outRect.bottom = largeGap

                    // Worked example: with startColumn 1, position 2 gets left 12dp and right 6dp,
                    // and position 3 gets left 6dp and right 12dp. With startColumn 0 the two
                    // sides swap.
                    if (startColumn == 0) {
                        if (position % spanCount == 0) {
                            outRect.left = smallGap
                            outRect.right = largeGap
                        } else {
                            outRect.left = largeGap
                            outRect.right = smallGap
                        }
                    } else {
                        if (position % spanCount == 0) {
                            outRect.left = largeGap
                            outRect.right = smallGap
                        } else {
                            outRect.left = smallGap
                            outRect.right = largeGap
                        }
                    }

                    // Mirror the horizontal gaps for right-to-left layouts
                    if (ResourceUtils.isLocaleRtl()) {
                        val left = outRect.left
                        outRect.left = outRect.right
                        outRect.right = left
                    }
                }
            }

            private fun dpToPx(dp: Float): Int {
                // Rounds up, so 6dp at density 1.75 gives 10.5, which becomes 11px.
                return ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)).toInt()
            }
        })
        mRvList.setLayoutManager(gridLayoutManager)
        subscribeEvents()
    }

    override fun showItemsWithMore(items: List<Any>, hasMore: Boolean) {
        // An empty list leaves startColumn as it was.
        if (items.isNotEmpty()) {
            // A create model followed by an about model gives 1, and a list that starts with an
            // about model gives 0. Any other first item keeps the earlier value.
            startColumn = when (items[0]) {
                is FamilyAlbumCreateAdapter.AlbumCreateModel -> {
                    // A list holding only the create model has no second item and yields 0.
                    if (items.getOrNull(1) is AboutAdapter.AboutModel) {
                        1
                    } else {
                        0
                    }
                }
                is AboutAdapter.AboutModel -> {
                    0
                }
                else -> {
                    startColumn
                }
            }
        }
        // startColumn is set before the base class receives the items, so the decoration reads the
        // new value.
        super.showItemsWithMore(items, hasMore)
    }

    private fun subscribeEvents() {
        // Each of the four observers hops to the main thread and reloads through the presenter
        // with load(true). Each subscription is handed to addDisposable.
        addDisposable(CacheManager.getInstance().observe(FamilyEmptyData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                (presenter as FamilyRequestPresenter).load(true)
            })
        addDisposable(CacheManager.getInstance().observe(FamilyPlaceholderData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                (presenter as FamilyRequestPresenter).load(true)
            })
        addDisposable(CacheManager.getInstance().observe(FamilyBlankData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                (presenter as FamilyRequestPresenter).load(true)
            })
        addDisposable(CacheManager.getInstance().observe(FamilyValueData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                (presenter as FamilyRequestPresenter).load(true)
            })
    }

    ///-- START MVP
    fun setRefreshing3(isRefresh: Boolean) {
        loadData(true)
    }
    ///-- END MVP

    override fun onAlbumClick(albumInfo: FamilyAlbumInfo) {
        context?.run {
            FamilyAlbumDetailActivity.start(this, albumInfo.albumId.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
