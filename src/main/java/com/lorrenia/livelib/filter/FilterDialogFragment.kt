/*
 * Shows a bottom-sheet dialog with a horizontal list of filters or, when filterType is 1, face
 * themes, plus a second list that can take its place for sub-filters. Arguments set by newInstance
 * are read in onCreate, loadFilters hands the list to the presenter, and the presenter answers
 * through showFilters or showSubFilters, which fill the adapters. Taps come back through
 * onFilterSelected and are sent to the presenter again. The shared flag subPanelShown decides
 * which list a tap, the close button or a level change acts on. Chosen beans go out through
 * selectListener, and panel state through panelListener.
 */
package com.lorrenia.livelib.filter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.common.view.recyclerview.CenterRecyclerView
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setDownInAnim
import com.lorrenia.framework.utils.extensions.setDownOutAnim
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveFilterBean
import com.lorrenia.livelib.filter2.FilterAdapter
import kotlin.math.max

/**
 * Acts as both the presenter's FilterView and the adapters' selection listener, so list data and
 * taps both pass through this class.
 */
class FilterDialogFragment :
    MvpDialogFragment<com.lorrenia.livelib.filter.FilterPresenter, com.lorrenia.livelib.filter.FilterView>(), com.lorrenia.livelib.filter.FilterView,
    FilterAdapter.OnFilterSelectListener {
    private lateinit var tvClose: TextView
    private lateinit var rvContent: CenterRecyclerView
    private lateinit var rvSubContent: RecyclerView
    private lateinit var tvTitle: TextView
    /**
     * Holds the main list; setupViews sets this fragment as its listener, so taps arrive in
     * onFilterSelected.
     */
    val adapter: com.lorrenia.livelib.filter.panel.FilterPanelController by lazy {
        com.lorrenia.livelib.filter.panel.FilterPanelController()
    }

    val subAdapter: com.lorrenia.livelib.filter.panel.FilterPanelController by lazy {
        com.lorrenia.livelib.filter.panel.FilterPanelController()
    }

    /**
     * The last lists the presenter pushed, kept so that a tap can send the same list back to the
     * presenter with the new id.
     */
    private var subFilters: List<Any>? = null
    private var filters: List<Any>? = null

    /**
     * Taken from the arguments in onCreate and then changed by taps on the main list; it picks the
     * scroll target and is passed to applyLevel.
     */
    private var selectedFilterId = 0
    /**
     * Starts at 0 and is changed only by taps made while the sub panel is shown.
     */
    private var selectedSubFilterId = 0

    // 0: filters, 1: face themes
    private var filterType = 0

    /**
     * Set to true only by showSubFilters when scrollToSelected is true, and set back to false only
     * by showMainPanel.
     */
    private var subPanelShown = false

    /**
     * Both listeners are cleared in onDestroy, so nothing set here is called after the fragment is
     * destroyed.
     */
    var selectListener: FilterSelectListener? = null
    var panelListener: FilterPanelListener? = null

    interface FilterPanelListener {
        fun onAdjustableChanged(canAdjust: Boolean)
        fun onFilterListReady(list: List<LiveFilterBean>?, type: Int)
        fun onSubPanelToggled(shown: Boolean)
    }

    interface FilterSelectListener {
        fun onFilterChanged(bean: LiveFilterBean, filterType: Int)
        fun onFilterChangedWithSub(bean: LiveFilterBean, filterType: Int, subBean: LiveFilterBean)
    }

    /**
     * The presenter is built with the value filterType holds at the moment this is called.
     */
    override fun createPresenter(): com.lorrenia.livelib.filter.FilterPresenter {
        return com.lorrenia.livelib.filter.presenter.LiveFilterPresenter(filterType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.beautify_dialog_transparent)
        // getInt gives 0 for a missing key, and the elvis operator covers a null arguments bundle,
        // so both default to 0.
        selectedFilterId = getArguments()?.getInt("select_filter_id") ?: 0
        filterType = getArguments()?.getInt("filter_type") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        val inflate: View = inflater.inflate(R.layout.dialog_fragment_filter,
            group, false)
        tvClose = inflate.findViewById(R.id.tv_done_live_dialog_filter)
        rvContent = inflate.findViewById(R.id.rv_content_live_dialog_filter)
        rvSubContent = inflate.findViewById(R.id.rv_sub_content_live_dialog_filter)
        tvTitle = inflate.findViewById(R.id.tv_title_live_dialog_filter)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        loadFilters()
    }

    /**
     * Returns true only when the fragment is added and the sub list was shown and has now been
     * switched back to the main list; otherwise it changes nothing and returns false.
     */
    fun hideSubPanelIfShown(): Boolean {
        if (isAdded && subPanelShown) {
            showMainPanel()
            return true
        }
        return false
    }

    /**
     * Gives the listener the presenter's selected filters before the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        panelListener?.onFilterListReady(presenter.getSelectedFilters(), filterType)
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // Reports here only when isDismissing is false; the dismiss path reports through
        // onDismiss.
        if (!isDismissing) {
            panelListener?.onFilterListReady(presenter.getSelectedFilters(), filterType)
        }
        // Face themes and filters use separate apply calls; any other filterType applies nothing.
        when (filterType) {
            0 -> presenter.applyFilter()
            1 -> presenter.applyFaceTheme()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        selectListener = null
        panelListener = null
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment has no context, so this needs an attached fragment.
        val context = context!!
        val threshold = getDialogTheme()
        val bottomSheetDialog = BottomSheetDialog(context, threshold).apply {
            // Goes fullscreen only when DeviceUtils2.hasNotch reports no notch.
            if (!DeviceUtils2.hasNotch(context)) {
                this.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            // Touches outside do not close the sheet, so the close button is the way out.
            setCanceledOnTouchOutside(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }

            // Once shown, the listener learns whether a level can be adjusted for the current
            // selection.
            this.setOnShowListener {
                panelListener?.onAdjustableChanged(canAdjust())
            }
        }

        return bottomSheetDialog
    }

    private fun setupViews(view: View) {
        // A first press on the close button while the sub list is shown returns to the main list;
        // a press with the main list shown dismisses.
        tvClose.setOnClickListener {
            if (isAdded) {
                if (isSubShown()) {
                    showMainPanel()
                } else {
                    dismissDialog()
                }
            }
        }
        // Each list gets its own layout manager instance, because a RecyclerView cannot share one
        // with another.
        val linearLayoutManager = com.quasato.lorrenia.capturelib.capture.ui.view.CenterLayoutManager(context, 0, false)
        rvContent.setLayoutManager(linearLayoutManager)
        adapter.listener = this
        rvContent.setAdapter(adapter)
        val centerLayoutManager = com.quasato.lorrenia.capturelib.capture.ui.view.CenterLayoutManager(context, 0, false)
        rvSubContent.setLayoutManager(centerLayoutManager)
        subAdapter.listener = this
        rvSubContent.setAdapter(subAdapter)
        // Type 1 gets the face-theme title; every other value gets the filters title.
        if (filterType != 1) {
            tvTitle.text =
                ResourceUtils.getString(R.string.recorderlib_video_filters_title)
        } else {
            tvTitle.text =
                ResourceUtils.getString(R.string.recorderlib_video_facetheme_title)
        }
    }

    /**
     * Both branches read "filter_list", which is absent when newInstance got a null list, so a
     * null list reaches the presenter; type 0 calls loadFilters, type 1 calls setFilterList, and
     * other types load nothing.
     */
    private fun loadFilters() {
        when (filterType) {
            0 -> {
                val list =
                    arguments?.getSerializable("filter_list") as ArrayList<LiveFilterBean>?
                presenter.loadFilters(list, selectedFilterId)
            }

            1 -> {
                val list =
                    arguments?.getSerializable("filter_list") as ArrayList<LiveFilterBean>?
                presenter.setFilterList(list, selectedFilterId)
            }
        }
    }

    /**
     * Stores and shows the list, scrolls to the selected id if asked, then sends the presenter's
     * current filter to selectListener. For example, with ids [3, 5, 8] and selectedFilterId 5,
     * the scroll goes to index 1.
     */
    override fun showFilters(data: List<Any>, scrollToSelected: Boolean) {
        filters = data
        adapter.setData(data)
        if (scrollToSelected) {
            val index = data.indexOfFirst {
                // Each item is cast to FilterAdapter.FilterModel, so an item of any other type
                // throws ClassCastException.
                it as FilterAdapter.FilterModel
                it.id == selectedFilterId
            }
            rvContent.scrollToPosition(index)
        }
        presenter.filter?.let { selectListener?.onFilterChanged(it, filterType) }
        // The adjustability update is skipped while the dialog is being dismissed.
        if (!isDismissing) {
            panelListener?.onAdjustableChanged(canAdjust())
        }
    }

    /**
     * Any presenter error shows a generic toast and closes the dialog if it is still added.
     */
    override fun showError(throwable: Throwable) {
        com.lorrenia.framework.utils.ToastUtils.showToast(com.lorrenia.livelib.R.string.tip_unknown_error)
        if (isAdded) {
            dismissDialog()
        }
    }

    /**
     * Swaps in the sub list, with animation and a toggle callback, only when scrollToSelected is
     * true; otherwise it just refreshes the sub data. Sub-selection listeners fire only when both
     * presenter.filter and presenter.subFilter are non-null.
     */
    override fun showSubFilters(subData: List<Any>, scrollToSelected: Boolean) {
        subFilters = subData
        subAdapter.setData(subData)
        if (scrollToSelected) {
            val index = subData.indexOfFirst {
                it as FilterAdapter.FilterModel
                it.id == selectedSubFilterId
            }
            rvSubContent.scrollToPosition(index)
            rvContent.visibility = View.GONE
            rvSubContent.visibility = View.VISIBLE
            rvContent.setDownOutAnim(200L, 0L)
            rvSubContent.setDownInAnim(200L, 0L)
            subPanelShown = true
            panelListener?.onSubPanelToggled(true)
        }
        presenter.filter?.let { filter ->
            presenter.subFilter?.let { subFilter ->
                selectListener?.onFilterChangedWithSub(filter, filterType, subFilter)
            }
        }
    }

    /**
     * Routes the tap by subPanelShown: sub list ids go to setFilterList, main list ids go to
     * loadFilters. max(0, index) turns a missing id's -1 into 0. For example, id 9 absent from [3,
     * 5] scrolls to 0.
     */
    override fun onFilterSelected(id: Int) {
        if (isAdded) {
            if (subPanelShown) {
                selectedSubFilterId = id
                subFilters?.let {
                    presenter.setFilterList(it, id)
                    val index = it.indexOfFirst {
                        it as FilterAdapter.FilterModel
                        it.id == selectedSubFilterId
                    }
                    // The sub list jumps to its position, while the main list below scrolls
                    // smoothly.
                    rvSubContent.scrollToPosition(max(0, index))
                }
            } else {
                selectedFilterId = id
                filters?.let {
                    presenter.loadFilters(it, selectedFilterId)
                    val index = it.indexOfFirst {
                        it as FilterAdapter.FilterModel
                        it.id == selectedFilterId
                    }
                    rvContent.smoothScrollToPosition(max(0, index))
                }
            }
        }
    }

    /**
     * Reverses the swap made in showSubFilters and tells panelListener that the sub panel is
     * hidden.
     */
    private fun showMainPanel() {
        rvContent.visibility = View.VISIBLE
        rvSubContent.visibility = View.GONE
        rvContent.setDownInAnim(200L, 0L)
        rvSubContent.setDownOutAnim(200L, 0L)
        subPanelShown = false
        panelListener?.onSubPanelToggled(false)
    }

    /**
     * True whenever the sub panel is shown; otherwise true only for non-face-theme types whose
     * current filter supports level adjustment. So with type 1 and the sub panel hidden, it is
     * always false.
     */
    private fun canAdjust() =
        (filterType != 1 && presenter.filter?.isSupportAdjustLevel == true) || subPanelShown

    /**
     * Does nothing until presenter.filter is set. It passes selectedFilterId and the sub-panel
     * flag to applyLevel, then reports to selectListener with or without the sub bean to match the
     * panel state.
     */
    fun onLevelChanged(level: Float) {
        if (isAdded) {
            presenter.filter?.let { filter ->
                presenter.applyLevel(selectedFilterId, level, subPanelShown)
                if (subPanelShown) {
                    presenter.subFilter?.let {
                        selectListener?.onFilterChangedWithSub(filter, filterType, it)
                    }
                } else {
                    selectListener?.onFilterChanged(filter, filterType)
                }
            }
        }
    }

    fun isSubShown(): Boolean {
        return subPanelShown
    }

    companion object {
        /**
         * Copies the list into an ArrayList so it can go in the Bundle as a Serializable; a null
         * list leaves "filter_list" out.
         */
        @JvmStatic
        fun newInstance(
            list: List<LiveFilterBean>?,
            selectedId: Int,
            filterType: Int
        ): FilterDialogFragment {
            return FilterDialogFragment().apply {
                arguments = Bundle().apply {
                    if (list != null) {
                        putSerializable("filter_list", ArrayList(list))
                    }
                    putInt("select_filter_id", selectedId)
                    putInt("filter_type", filterType)
                }
            }
        }
    }


}
