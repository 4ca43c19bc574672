/*
 * Hosts the billboard tabs: a ViewPager backed by BillboardPagerAdapter plus a SlidingTabLayout,
 * built in onViewCreated from the TrendTabCategory given to newInstance. Tab refresh and item
 * events from CacheManager, OK results from SelectAreaActivity, and visibility changes all end in
 * clearCache. clearCache copies ProvinceRepository's current area code into the top-area tab,
 * updates the tab arrow, and reloads the RegionViralFragment when the code changed. Child pages
 * call getCurrentFragment to decide whether to react to visibility changes. selectTab may run
 * before the view exists, and the stored position is applied when the pager is built.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.binding
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.ItemWrapper
import com.lorrenia.quasato.event.TabRefreshEvent
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.general.list.ChildVisibility
import com.lorrenia.quasato.trend.tabchannel.CountryListModel.ProvinceRepository
import com.lorrenia.quasato.trend.tabchannel.TabItemBase as TrendTabCategory
import io.reactivex.android.schedulers.AndroidSchedulers

class TrendBillboardFragment : MvpSupportFragment<BillboardRefreshPresenter, ShareLifecycle>(), ChildVisibility, ShareLifecycle {
    /**
     * The page to show, set by selectTab and used in onViewCreated as the adapter's start position
     * and the pager's initial item.
     */
    private var currentPosition: Int = 0
    private val billboardViewPager: ViewPager by binding(R.id.billboard_view_pager)

    private var adapter: BillboardPagerAdapter? = null
    private var tabLayout: SlidingTabLayout? = null
    override fun createPresenter(): BillboardRefreshPresenter = createRefreshPresenter()
    /**
     * Either event type triggers refreshTabs on the main thread; both subscriptions are registered
     * through addDisposable.
     */
    private fun subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(TabRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshTabs() })
        addDisposable(CacheManager.getInstance().observe(ItemWrapper::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshTabs() })
    }

    private fun refreshTabs() {
        // Both fields are set only in onViewCreated, so events arriving earlier are ignored.
        if (adapter != null && tabLayout != null) {
            adapter?.refresh()
            tabLayout?.f()
            clearCache()
        }
    }

    override fun notifyChildVisibility(visible: Boolean) {
        // Only a resumed host reloads, and only the page currently shown, when that page is a
        // BaseListFragment.
        if (isResumed) {
            val fragment: Fragment? = adapter?.getFragment(billboardViewPager.currentItem)
            if (fragment is BaseListFragment<*, *, *>) {
                fragment.reloadList()
            }
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        clearCache()
    }

    fun getCurrentFragment(): Fragment? {
        return adapter?.getFragment(billboardViewPager.currentItem)
    }

    fun createRefreshPresenter(): BillboardRefreshPresenter {
        return BillboardRefreshPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trend_billboard, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1230 is the request code used when opening SelectAreaActivity; an OK result re-syncs the
        // top-area tab with the current area code.
        if (requestCode == 1230 && resultCode == Activity.RESULT_OK) {
            clearCache()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the trend_tabs argument set by newInstance; without it the cast fails.
        val data = arguments?.get("trend_tabs") as TrendTabCategory
        adapter = BillboardPagerAdapter(childFragmentManager, currentPosition, data.tabs)
        tabLayout = view.findViewById(R.id.stl_billboard)
        tabLayout?.setOnTabSelectListener(object : com.flyco.tablayout.if_.c {
            override fun f(position: Int) {
            }

            // Choosing the TopArea tab here opens SelectAreaActivity for a result, which
            // onActivityResult then handles.
            override fun c(position: Int) {
                val tabKey = adapter?.getItems()?.get(position)?.key
                // The area picker is only offered when there are provinces to choose from
                if (tabKey == "TopArea" && ProvinceRepository.loadProvinces().isNotEmpty()) {
                    startActivityForResult(Intent(context, SelectAreaActivity::class.java), 1230)
                }
            }
        })
        billboardViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // A BaseFragment page logs a visit under its pageName, and a BillboardShareFragment
            // page also shows its top share dialog.
            override fun onPageSelected(position: Int) {
                val fragment = adapter?.getFragment(position)
                (fragment as? BaseFragment)?.run {
                    EventLogger.getInstance().logEvent(pageName, "visit", null, null, null)
                }
                val fragment2 = adapter?.getFragment(position)
                (fragment2 as? BillboardShareFragment)?.run {
                    showTopShareDialog()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        // The adapter is attached before setViewPager so the tab layout can read the pages; the
        // initial item is set afterwards.
        billboardViewPager.adapter = adapter
        tabLayout?.setViewPager(billboardViewPager)
        billboardViewPager.currentItem = currentPosition
        subscribeEvents()
    }

    private fun updateArrowIndicator() {
        // Does nothing when there is no top-area tab. Otherwise the tab layout gets the arrow
        // selector drawable when provinces exist and zeros when none do.
        val topAreaIndex = adapter?.findTopAreaIndex() ?: return
        if (ProvinceRepository.loadProvinces().isNotEmpty()) {
            tabLayout?.f(0, 0, 0, R.drawable.selector_billboard_arrow, 0)
            tabLayout?.f(billboardViewPager.currentItem)
        } else {
            tabLayout?.f(0, 0, 0, 0, 0)
        }
    }

    /**
     * Returns early before the pager has an adapter or when there is no top-area tab.
     */
    override fun clearCache() {
        if (billboardViewPager.adapter != null) {
            val topAreaIndex = adapter?.findTopAreaIndex() ?: return
            val areaCode = ProvinceRepository.getCurrentAreaCode()
            val item = adapter?.getItems()?.get(topAreaIndex)
            // Sync the top-area tab with the selected area and reload it if the area changed
            val changed = item?.areaCode != areaCode
            if (item?.areaCode != areaCode) {
                item?.areaCode = areaCode
            }
            tabLayout?.f()
            updateArrowIndicator()
            val fragment = adapter?.getFragment(topAreaIndex)
            if (fragment is RegionViralFragment && changed) {
                fragment.reloadList()
            }
        }
    }

    /**
     * Before the view exists only the position is stored, and onViewCreated applies it.
     */
    fun selectTab(position: Int) {
        currentPosition = position
        if (view != null) {
            billboardViewPager.currentItem = currentPosition
        }
    }

    override fun refresh() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores data under trend_tabs as a Parcelable, so the TrendTabCategory passed in must
         * implement Parcelable or the cast fails.
         */
        fun newInstance(data: TrendTabCategory): TrendBillboardFragment {
            return TrendBillboardFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("trend_tabs", data as Parcelable)
                }
            }
        }
    }
}
