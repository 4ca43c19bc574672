/*
 * Shows a bottom-sheet panel for picking a recording filter or, in facelift mode, a face theme
 * with a second list of sub filters. The fragment reads its type, selected id and list from its
 * arguments and asks the presenter to load them. The FilterView callbacks showFilters and
 * showSubFilters fill the two lists and pass the presenter's current filter to
 * FilterChangeListener. Taps from both lists arrive in onFilterSelected and go to whichever list
 * isShowSubFilterList marks as visible. Buttons and handleBackPressed close the sub panel before
 * the dialog itself, and the final filter list goes to DialogListener.
 */
package com.lorrenia.baserecord.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.baserecord.R
import com.lorrenia.baserecord.adapter.RecordFilterController as RecordFilterAdapter
import com.lorrenia.baserecord.filter.FilterAdapter as RecordFilterItemComponent
import com.lorrenia.baserecord.mvp.FilterView
import com.lorrenia.baserecord.mvp.RecordFilterPresenter
import com.lorrenia.baserecord.filter2.RecordFilterPresenter as RecordFilterPresenterImpl
import com.quasato.lorrenia.capturelib.capture.ui.view.CenterLayoutManager
import com.lorrenia.common.view.recyclerview.CenterRecyclerView
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.setDownInAnim
import com.lorrenia.framework.utils.extensions.setDownOutAnim
import com.lorrenia.quasato.video.model.RecordFilterBean

class RecordFilterDialog : MvpFragment<BasePresenter<FilterView>, FilterView>(), View.OnClickListener, FilterView, RecordFilterItemComponent.OnFilterSelectListener {
    /**
     * Both lists register this fragment as their listener, so onFilterSelected cannot tell which
     * list a tap came from and relies on isShowSubFilterList instead.
     */
    val adapter: RecordFilterAdapter by lazy { RecordFilterAdapter() }
    val subAdapter: RecordFilterAdapter by lazy { RecordFilterAdapter() }
    private var titleView: TextView? = null
    private var subFilterTitle: TextView? = null
    private var beautyTitleLayout: View? = null
    private var subFilterLayout: View? = null
    private var backView: ImageView? = null
    private var confirmView: ImageView? = null
    private var doneView: TextView? = null
    private var recyclerView: CenterRecyclerView? = null
    private var subRecyclerView: RecyclerView? = null
    /**
     * Comes from the arguments in onCreate; the sub filter id below starts at 0 and only changes
     * when a sub item is tapped.
     */
    private var selectedFilterId = 0
    private var selectedSubFilterId = 0
    /**
     * Cached by showFilters and showSubFilters so onFilterSelected can hand the same list back to
     * the presenter and find the tapped item's position.
     */
    private var filterData: List<Any>? = null
    private var subFilterData: List<Any>? = null
    private var filterListener: FilterChangeListener? = null
    var dialogListener: DialogListener? = null
    private var filterType = 0
    /**
     * Set only by showSubFilters when it opens the sub panel and cleared by hideSubPanel; it
     * routes taps, button clicks, back presses and level changes.
     */
    private var isShowSubFilterList = false

    interface FilterChangeListener {
        fun onFilterChanged(recordFilterBean: RecordFilterBean, filterType: Int)
        fun onFilterChangedWithSub(recordFilterBean: RecordFilterBean, filterType: Int, subFilter: RecordFilterBean)
    }

    interface DialogListener {
        fun onPanelVisibilityChanged(isShow: Boolean)
        fun onSubPanelChanged(isChanged: Boolean)
        fun onFiltersChanged(list: List<RecordFilterBean>, type: Int)
    }

    fun setFilterListener(listener: FilterChangeListener?) {
        this.filterListener = listener
    }

    override fun createPresenter(): BasePresenter<FilterView> {
        return createFilterPresenter()
    }

    fun createFilterPresenter(): RecordFilterPresenter {
        return RecordFilterPresenterImpl()
    }

    /**
     * Does nothing until the fragment is attached and the presenter has a current filter. The
     * level is sent to the presenter first, so the listener then gets the filter (and sub filter)
     * after the update. With the sub panel open, no callback fires while the presenter has no sub
     * filter.
     */
    fun onAdjustLevelChanged(level: Float) {
        if (isAdded) {
            (presenter as RecordFilterPresenter).filter?.let { filter ->
                (presenter as RecordFilterPresenter).onFilterChanged(selectedFilterId, level, isShowSubFilterList)
                if (isShowSubFilterList) {
                    (presenter as RecordFilterPresenter).subFilter?.let { subFilter ->
                        filterListener?.onFilterChangedWithSub(filter, filterType, subFilter)
                    }
                } else {
                    filterListener?.onFilterChanged(filter, filterType)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.baserecord_dialog_transparent)
        // Missing arguments give 0 for both values, and 0 is FILTER_TYPE_FILTER, so the dialog
        // falls back to the plain filter list.
        selectedFilterId = arguments?.getInt(EXTRA_FILTER_ID) ?: 0
        filterType = arguments?.getInt(EXTRA_FILTER_TYPE) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.baserecord_dialog_filter, container, false)
        doneView = view?.findViewById(R.id.tv_done_recorderlib_dialog_filter)
        recyclerView = view?.findViewById(R.id.rv_content_recorderlib_dialog_filter)
        subRecyclerView = view?.findViewById(R.id.rv_sub_content_recorderlib_dialog_filter)
        titleView = view?.findViewById(R.id.tv_title_recorderlib_dialog_filter)
        beautyTitleLayout = view?.findViewById(R.id.lyt_filter_beauty_title)
        backView = view?.findViewById(R.id.iv_back_bottom)
        confirmView = view?.findViewById(R.id.iv_confirm_bottom)
        subFilterTitle = view?.findViewById(R.id.tv_sub_filter)
        subFilterLayout = view?.findViewById(R.id.lyt_sub_filter)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        doneView?.setOnClickListener(this)
        backView?.setOnClickListener(this)
        confirmView?.setOnClickListener(this)
        recyclerView?.layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter.listener = this
        recyclerView?.adapter = adapter
        subRecyclerView?.layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        subAdapter.listener = this
        subRecyclerView?.adapter = subAdapter
        // Only FILTER_TYPE_FACELIFT gets the face theme title; every other type, including unknown
        // ones, shows the filters title.
        titleView?.text = if (filterType != FILTER_TYPE_FACELIFT) ResourceUtils.getString(R.string.recorderlib_video_filters_title) else ResourceUtils.getString(R.string.recorderlib_video_facetheme_title)
        loadFilterList()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the fragment to be attached, because context is force-unwrapped.
        val bottomSheetDialog = BottomSheetDialog(context!!, theme)
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        // Reports on show whether the level control should appear, using the same rule as
        // supportsAdjustLevel.
        bottomSheetDialog.setOnShowListener { dialogListener?.onPanelVisibilityChanged(supportsAdjustLevel()) }
        return bottomSheetDialog
    }

    private fun loadFilterList() {
        // A filterType other than 0 or 1 loads nothing. If newInstance got a null list, null is
        // passed to the presenter.
        when (filterType) {
            FILTER_TYPE_FILTER -> {
                (presenter as RecordFilterPresenter).loadFilters(arguments?.getSerializable(EXTRA_FILTER_LIST) as ArrayList<RecordFilterBean>?, selectedFilterId)
            }
            FILTER_TYPE_FACELIFT -> {
                (presenter as RecordFilterPresenter).loadSubFilters(arguments?.getSerializable(EXTRA_FILTER_LIST) as ArrayList<RecordFilterBean>?, selectedFilterId)
            }
        }
    }

    /**
     * Called back with the main list. It also passes the presenter's current filter to the
     * listener, so a load alone applies the selection.
     */
    override fun showFilters(data: List<Any>, needSelectAnim: Boolean) {
        filterData = data
        adapter.c(data)
        if (needSelectAnim) {
            recyclerView?.scrollToPosition(data.indexOfFirst { (it as RecordFilterItemComponent.Model).id == selectedFilterId })
        }
        (presenter as RecordFilterPresenter).filter?.let {
            filterListener?.onFilterChanged(it, filterType)
        }
        // Skipped while the fragment is being removed, so a closing dialog does not ask the host
        // to show the level panel again.
        if (!isRemoving) {
            dialogListener?.onPanelVisibilityChanged(supportsAdjustLevel())
        }
    }

    override fun showSubFilters(subList: List<Any>, needSelectAnim: Boolean) {
        subFilterData = subList
        subAdapter.c(subList)
        // needSelectAnim is what switches the view from the main list to the sub panel. Without
        // it, only the sub list contents and the filter callback are refreshed.
        if (needSelectAnim) {
            subRecyclerView?.scrollToPosition(subList.indexOfFirst { (it as RecordFilterItemComponent.Model).id == selectedSubFilterId })
            // Fall back to the first sub filter when the selected one is not in the list
            val selectedModel = subList.firstOrNull { (it as RecordFilterItemComponent.Model).id == selectedSubFilterId } ?: subList[0]
            subFilterTitle?.text = (selectedModel as RecordFilterItemComponent.Model).name
            recyclerView?.visibility = View.GONE
            beautyTitleLayout?.visibility = View.GONE
            subFilterLayout?.visibility = View.VISIBLE
            // The main list slides out and the sub list slides in, using the same arguments that
            // hideSubPanel uses in reverse.
            recyclerView?.let { it.setDownOutAnim(200, 0) }
            subRecyclerView?.let { it.setDownInAnim(200, 0) }
            isShowSubFilterList = true
            dialogListener?.onSubPanelChanged(isShowSubFilterList)
        }
        (presenter as RecordFilterPresenter).filter?.let {
            (presenter as RecordFilterPresenter).subFilter?.let { sub ->
                filterListener?.onFilterChangedWithSub(it, filterType, sub)
            }
        }
    }

    override fun showError(e: Throwable) {
        ToastUtils.show(R.string.tip_unknown_error)
        // Any load error closes the dialog after the toast, and that close still goes through
        // onDismiss.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Reports the presenter's filter list before the base class finishes the dismissal.
        dialogListener?.onFiltersChanged((presenter as RecordFilterPresenter).getFilterList(), filterType)
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // While the fragment is being removed, reporting is left to onDismiss, so this covers view
        // teardown without a dismissal.
        if (!isRemoving) {
            dialogListener?.onFiltersChanged((presenter as RecordFilterPresenter).getFilterList(), filterType)
        }
        // Cleanup depends on the type: plain filters are released and facelift filters are reset,
        // before the base view is destroyed.
        when (filterType) {
            FILTER_TYPE_FILTER -> (presenter as RecordFilterPresenter).releaseFilters()
            FILTER_TYPE_FACELIFT -> (presenter as RecordFilterPresenter).resetFilters()
        }
        super.onDestroyView()
    }

    /**
     * Ignored once the fragment is detached. With the sub panel open, the id updates the sub
     * selection and the sub title; otherwise it updates the main selection.
     */
    override fun onFilterSelected(filterId: Int) {
        if (isAdded) {
            if (isShowSubFilterList) {
                selectedSubFilterId = filterId
                subFilterData?.let {
                    (presenter as RecordFilterPresenter).showSubFilterList(it, selectedSubFilterId)
                    // indexOfFirst gives -1 for an id that is not in the list; max clamps it to 0,
                    // so the list scrolls to its first item.
                    subRecyclerView?.smoothScrollToPosition(Math.max(0, it.indexOfFirst { item -> (item as RecordFilterItemComponent.Model).id == selectedSubFilterId }))
                    // The title changes only when the id is found, so an unknown id keeps the
                    // previous name.
                    it.firstOrNull { item -> (item as RecordFilterItemComponent.Model).id == selectedSubFilterId }?.let { model -> subFilterTitle?.text = (model as RecordFilterItemComponent.Model).name }
                }
            } else {
                selectedFilterId = filterId
                filterData?.let {
                    (presenter as RecordFilterPresenter).showFilterList(it, filterId)
                    recyclerView?.smoothScrollToPosition(Math.max(0, it.indexOfFirst { item -> (item as RecordFilterItemComponent.Model).id == filterId }))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Done steps back out of the sub panel first and closes the dialog only when the main
            // list is showing.
            R.id.tv_done_recorderlib_dialog_filter -> {
                if (isShowSubFilterList) {
                    hideSubPanel()
                } else {
                    dismiss()
                }
            }
            // Back and confirm only act on the sub panel; on the main list they do nothing.
            R.id.iv_back_bottom, R.id.iv_confirm_bottom -> {
                if (isShowSubFilterList) {
                    hideSubPanel()
                }
            }
        }
    }

    /**
     * Facelift hides the level control on the main list but shows it whenever the sub panel is
     * open. Plain filters show it when the current filter supports it. Example: facelift with the
     * sub panel closed gives false.
     */
    private fun supportsAdjustLevel(): Boolean {
        return (filterType != FILTER_TYPE_FACELIFT && (presenter as RecordFilterPresenter).filter?.isSupportAdjustLevel == true) || isShowSubFilterList
    }

    /**
     * Returns true when it consumed the back press by closing the sub panel; false tells the host
     * to handle back itself.
     */
    fun handleBackPressed(): Boolean {
        return if (isAdded && isShowSubFilterList) {
            hideSubPanel()
            true
        } else {
            false
        }
    }

    private fun hideSubPanel() {
        recyclerView?.visibility = View.VISIBLE
        beautyTitleLayout?.visibility = View.VISIBLE
        subFilterLayout?.visibility = View.GONE
        recyclerView?.let { it.setDownInAnim(200, 0) }
        subRecyclerView?.let { it.setDownOutAnim(200, 0) }
        isShowSubFilterList = false
        dialogListener?.onSubPanelChanged(isShowSubFilterList)
    }

    companion object {
        private const val EXTRA_FILTER_ID = "select_filter_id"
        private const val EXTRA_FILTER_LIST = "filter_list"
        private const val EXTRA_FILTER_TYPE = "filter_type"
        const val FILTER_TYPE_FILTER = 0
        const val FILTER_TYPE_FACELIFT = 1

        @JvmStatic
        fun newInstance(filterList: List<RecordFilterBean>?, selectedFilterId: Int, filterType: Int): RecordFilterDialog {
            val dialog = RecordFilterDialog()
            val args = Bundle()
            if (filterList != null) {
                // Copied into an ArrayList so it can be stored as Serializable. A null list is
                // left out, and loadFilterList then reads null.
                args.putSerializable(EXTRA_FILTER_LIST, ArrayList(filterList))
            }
            args.putInt(EXTRA_FILTER_ID, selectedFilterId)
            args.putInt(EXTRA_FILTER_TYPE, filterType)
            dialog.arguments = args
            return dialog
        }
    }
}
