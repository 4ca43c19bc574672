/*
 * Shows drawer groups in a bottom sheet, as a tab strip over a view pager backed by
 * DrawerOuterPagerAdapter. onViewCreated wires the views and asks the presenter for the groups.
 * The presenter answers through showDrawerGroups, which fills the pager, rebuilds the tabs and
 * marks each tab whose group has a new item. Entry clicks reach onItemClick and are passed on to
 * the callback set with setCallback. onCreateDialog swaps the default dialog for a
 * BottomSheetDialog that stays expanded.
 */
package com.lorrenia.livelib.room.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveDrawerGroupEntity
import com.lorrenia.livelib.bean.LiveDrawerItemBean
import com.lorrenia.livelib.cache.LiveStaticData
import com.lorrenia.livelib.room.adapter.DrawerOuterPagerAdapter
import com.lorrenia.livelib.room.contract.LiveDrawerContract
import com.lorrenia.livelib.room.drawer.DrawerEntryAdapter
import com.lorrenia.livelib.room.presenter.LiveDrawerPresenter

class LiveDrawerDialog : MvpFragment<LiveDrawerContract.LiveDrawerPresenter, LiveDrawerContract.LiveDrawerView>(),
    DrawerEntryAdapter.EntryClickListener, LiveDrawerContract.LiveDrawerView {
    private lateinit var ivClose: View
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: ViewPager
    private var pagerAdapter: DrawerOuterPagerAdapter? = null
    private var viewCache: HashMap<*, *>? = null

    override fun createPresenter(): LiveDrawerContract.LiveDrawerPresenter {
        return disposeAll()
    }

    fun disposeAll(): LiveDrawerContract.LiveDrawerPresenter {
        return LiveDrawerPresenter()
    }

    /**
     * Optional; while it is null, entry clicks are dropped.
     */
    private var callback: DrawerEntryAdapter.EntryClickListener? = null

    fun setCallback(callback: DrawerEntryAdapter.EntryClickListener?) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before onCreateDialog runs, because the BottomSheetDialog there is
        // built with the theme chosen here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.live_bottom_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_drawer_dialog_fragment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose = view.findViewById(R.id.live_drawer_close)
        tabLayout = view.findViewById(R.id.live_drawer_tab_layout)
        viewPager = view.findViewById(R.id.live_drawer_pager)
        pagerAdapter = DrawerOuterPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        // The tab strip builds its tabs from the pager's adapter, so the adapter is assigned
        // before this call.
        tabLayout.setViewPager(viewPager)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // View.setNestedScrollingEnabled exists only from API 21, hence the version check.
            viewPager.isNestedScrollingEnabled = false
        }
        ivClose.setOnClickListener {
            // Dismissing while allowing state loss avoids an IllegalStateException when the close
            // button is tapped after the fragment's state has been saved.
            dismissAllowingStateLoss()
        }
        // The result arrives asynchronously through showDrawerGroups.
        presenter.loadDrawerGroups()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached, because context is null then.
        val bottomSheetDialog =
            BottomSheetDialog(context!!, theme)
        if (!DeviceUtils2.hasNotch(context)) {
            // Full screen is requested only when DeviceUtils2 reports no notch.
            bottomSheetDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        val attributes = bottomSheetDialog.window?.attributes
        // Edits a copy of the window's layout params, so the changed params are written back for
        // the animation to take effect.
        attributes?.windowAnimations = R.style.BottomDialogAnim
        attributes?.let {
            bottomSheetDialog.window?.attributes = it
        }
        // The design_bottom_sheet view is looked up only once the dialog is shown, when the
        // sheet's view hierarchy has been created.
        bottomSheetDialog.setOnShowListener {
            val delegateView = bottomSheetDialog.delegate.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            if (delegateView != null) {
                val behavior = BottomSheetBehavior.from<View>(delegateView)
                // With hiding turned off, a downward drag cannot dismiss the sheet.
                behavior.isHideable = false
                // Keep the sheet expanded: any drag snaps it back open
                behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                })
                // Opens the sheet fully expanded instead of at its peek height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return bottomSheetDialog
    }

    override fun showDrawerGroups(list: List<LiveDrawerGroupEntity>?) {
        // A null list is ignored, so any tabs already shown stay as they are.
        list?.let {
            pagerAdapter?.setGroups(it)
            // The tabs are rebuilt before updateTabs runs, because showDot and getMsgView address
            // tabs by index.
            tabLayout.notifyDataSetChanged()
            updateTabs(it)
        }
    }

    override fun onItemClick(entity: LiveDrawerItemBean) {
        callback?.onItemClick(entity)
    }

    /**
     * Fetches the groups again; the result refreshes the pager and tabs through showDrawerGroups.
     */
    fun reload() {
        presenter.loadDrawerGroups()
    }

    /**
     * Tab indices follow list order. For example, with groups [A with no new item, B with one new
     * item], tab 0 is hidden and tab 1 shows a dot. Every tab's message view gets the base colour,
     * whether or not it is visible.
     */
    private fun updateTabs(list: List<LiveDrawerGroupEntity>) {
        val color = ResourceUtils.getColor2(R.color.common_base_color)
        for (i in list.indices) {
            val group = list[i]
            val showNew = group.items?.firstOrNull { it.isShowNew() }
            if (showNew != null) {
                tabLayout.showDot(i)
            } else {
                tabLayout.hideMsg(i)
            }
            val msgView = tabLayout.getMsgView(i)
            msgView?.setBackgroundColor(color)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        /**
         * Reads the static LiveStaticData cache rather than any dialog's data, so it can be called
         * without an instance. It returns true at the first group that has a new item, and false
         * when the cache is null or empty or has no new item.
         */
        fun hasNewItems(): Boolean {
            LiveStaticData.mLiveDrawerGroupList?.forEach { group ->
                group.items?.firstOrNull { it.isShowNew() }?.let {
                    return true
                }
            }
            return false
        }

        fun newInstance(): LiveDrawerDialog {
            val fragment = LiveDrawerDialog()
            // An empty Bundle is attached, so arguments are never null for this fragment.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
