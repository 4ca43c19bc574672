/*
 * Shows the list of trend tab categories and lets the user add, remove, reorder and pick tabs,
 * while a presenter holds the tab state. The activity asks the presenter to load tabs, shows them
 * or a retry view in showTabs, and turns row actions coming from the binder into presenter calls.
 * Edit mode is one flag on TabCategoryViewHolder that every row shares. Rows can be dragged only
 * while the sorting flag, set by a row's sort handle, is on. Leaving by back or the close icon
 * first asks the presenter to submit changes.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import java.util.Collections

class DiyTabCategoryActivity : BaseActivity2(), TabCategoryViewHolder.TabEditListener, TabManagerContract.TabManagerView {

    private var editDisabled: Boolean = false

    /**
     * Set by the SORT action just before startDrag and cleared in clearView when the drag ends;
     * getMovementFlags and onMove both check it.
     */
    private var sorting: Boolean = false

    private var itemTouchHelper: ItemTouchHelper? = null

    private val mTvEdit: TextView by bindView(R.id.tv_category_edit)

    private val mRecycleView: RecyclerView by bindView(R.id.rcy_category)

    /**
     * Created on first use, which is the first loadTabs call in initViews, and given this activity
     * as its view.
     */
    private val mPresenter by lazy {
        TrendCategoryPresenter(this)
    }

    private val noContentView: NoContentView by bindView(R.id.no_content_view)

    private val loadingView: STLoadingView by bindView(R.id.loading_view)

    private val ivClose: ImageView by bindView(R.id.icon_delete_category)

    private val mLytRecy : View by bindView(R.id.rcy_lyt)

    private val mAdapter by lazy {
        TrendTabCategoryAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trend_tab_manager)
        initViews()
    }

    fun initViews() {
        setupRecycler()
        noContentView.showRetry()
        noContentView.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                // The retry button only shows a toast when offline; otherwise it hides the list
                // and the empty view behind the loading view and reloads, the same state the first
                // load starts in below.
                if (!NetworkUtils2.isNetworkAvailable(this@DiyTabCategoryActivity)) {
                    ToastUtils.showToast(R.string.no_network_toast)
                    return
                }
                mLytRecy.visibility = View.INVISIBLE
                noContentView.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
                mPresenter.loadTabs()
            }
        })
        // INVISIBLE rather than GONE keeps the list's space in the layout while tabs load.
        mLytRecy.visibility = View.INVISIBLE
        loadingView.visibility = View.VISIBLE
        mPresenter.loadTabs()
        mTvEdit.setOnClickListener { toggleEditMode() }
        // The close icon only asks for a submit; it does not finish the activity itself.
        ivClose.setOnClickListener { mPresenter.submitIfChanged() }

    }

    private fun setupRecycler() {
        mRecycleView.layoutManager = LinearLayoutManager(this)
        // With no item animator, moves and the full rebinds of edit mode redraw without animation.
        mRecycleView.itemAnimator = null
        mRecycleView.adapter = mAdapter

        val callback = object : ItemTouchHelper.Callback() {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Returning 0 when not sorting blocks every drag, including a long-press drag, so
                // drags start only from the sort handle; swipe flags are 0, so onSwiped is never
                // reached.
                if (!sorting) {
                    return 0
                }
                return makeMovementFlags(ItemTouchHelper.DOWN or ItemTouchHelper.UP, 0)
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // A move is refused across view types and onto a pinned tab, so a pinned tab is
                // never swapped out of its place.
                if (!sorting || viewHolder.itemViewType != target.itemViewType) {
                    return false
                }
                val fromPosition = viewHolder.adapterPosition
                val target = target as TabCategoryViewHolder
                val toPosition = target.adapterPosition
                if (target.category?.isPinned == true) {
                    return false
                }
                swapTabs(fromPosition, toPosition)
                return true
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                sorting = false

            }

        }
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(mRecycleView)
    }

    override fun showTabs(tabList: List<Any>) {
        loadingView.visibility = View.GONE

        // A null or empty list shows the retry view; otherwise the list is shown and handed to the
        // adapter.
        if (CollectionUtils.isNullOrEmpty(tabList)) {
            mLytRecy.visibility = View.INVISIBLE
            noContentView.visibility = View.VISIBLE
        } else {
            noContentView.visibility = View.GONE
            mLytRecy.visibility = View.VISIBLE
            mAdapter.c(tabList)
        }

    }

    /**
     * The presenter's order changes first, then the same two positions are exchanged in the
     * adapter data and announced as a move, so both stay in the same order; Collections.swap
     * exchanges only the two ends, so 1 to 3 swaps items 1 and 3 and leaves item 2 where it was.
     */
    fun swapTabs(fromPosition: Int, toPosition: Int) {
        mPresenter.swapTabs(fromPosition, toPosition)
        Collections.swap(mAdapter.data, fromPosition, toPosition)
        mAdapter.notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Flips the shared edit flag and switches the label between DONE and edit, then rebinds every
     * row so the binder recomputes the delete and sort handle visibility.
     */
    private fun toggleEditMode() {
        if (!TabCategoryViewHolder.isEditing) {
            mTvEdit.text = ResourceUtils.getString3(R.string.DONE)
            TabCategoryViewHolder.isEditing = true
            mAdapter.notifyDataSetChanged()
        } else {
            mTvEdit.text = ResourceUtils.getString3(R.string.edit)
            TabCategoryViewHolder.isEditing = false
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onItemAction(editLable: String, tabHoler: TabCategoryViewHolder) {
        if (editDisabled) {
            return
        }
        // Labels are the strings the binder sends; an unknown label does nothing.
        when (editLable) {
            "ADD" -> {
                val item = tabHoler.category
                item?.let {
                    mPresenter.addTab(it)
                }
            }
            "DEL" -> {
                val item = tabHoler.category
                item?.let {
                    mPresenter.removeTab(it)
                }
            }
            "SORT" -> {
                // sorting must be true before startDrag, because getMovementFlags returns 0
                // otherwise and the drag would not begin.
                sorting = true
                itemTouchHelper?.startDrag(tabHoler)
            }
            "SELECT" -> {
                // Taps are ignored in edit mode so that selecting does not leave the screen
                // mid-edit.
                if (isEditing()) {
                    return
                }
                val item = tabHoler.category
                if (item != null) {
                    // The chosen category is published through CacheManager before the activity
                    // finishes; a row without a category emits nothing and stays open.
                    CacheManager.getInstance().emit(CountryListModel.TabSelectedEvent(null, item))
                    finish()
                }

            }
        }
    }

    override fun isEditing(): Boolean = TabCategoryViewHolder.isEditing

    /**
     * Finishes the activity when called through the TabManagerView contract.
     */
    override fun close() {
        finish()
    }

    override fun onBackPressed() {
        // Changes are submitted before the default back handling finishes the activity.
        mPresenter.submitIfChanged()
        super.onBackPressed()
    }

    override fun setPresenter(presenter: TabManagerContract.TabManagerPresenter) {}

    fun injectDependencies() {
    }
}
