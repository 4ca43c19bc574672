/*
 * Hosts a ViewPager of profile sub-pages bound to a sliding tab strip, configured from the
 * arguments that newInstance writes. onViewCreated builds the adapter, fills and orders the tabs
 * from the profile bean, and picks the starting page and tab. It then subscribes to cache events
 * that jump to a tab, toggle a top divider and apply a pending index. Page switches, hide/show and
 * resume/pause call hideLoading or showLoading on the affected cached page when it implements
 * LoadingView2. The tabs list is handed to the adapter, and updateTabs relies on vtbPager and
 * pagerAdapter, which are only assigned in onViewCreated.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.base.LoadingView2
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.event.IndexHolder
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.bean.TabType
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.profile.model.NobleHeaderItem
import com.lorrenia.quasato.profile.model.NobleStatus
import com.lorrenia.quasato.trend.subpage.ProfileMomentsFragment.OnLoadMoreListener
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers

class ProfileFragment3 : BaseFragment2(), LogRecordSource {

    /**
     * Nullable bean read from "key_profile_user"; when it carries tabs they seed updateTabs, and
     * it is passed to the adapter as given.
     */
    private val userProfileBean: UserProfileBean? by lazy { arguments!!.getParcelable<UserProfileBean>("key_profile_user") }

    private val userId by lazy { arguments!!.getString("user_id") }

    private lateinit var pagerAdapter: ProfilePagerAdapter

    private lateinit var vpgPager: ViewPager

    private lateinit var vtbPager: SlidingTabLayout

    private val cardKey by lazy { arguments!!.getString("cardKey") }

    private val isCollab by lazy { arguments!!.getBoolean("key_card_collab") }

    /**
     * Read once when the fragment object is constructed and compared with userId to decide whether
     * the top line can show.
     */
    private val currentUserId = UserManager.instance.getCurrentUserId()

    private var topLine: View? = null

    /**
     * Delegates to the lateinit tab strip, so reading it before onViewCreated throws.
     */
    val currentTab: Int get() = vtbPager.currentTab

    /**
     * Last position seen by onPageSelected; it starts at 0 so the first switch hides loading on
     * page 0.
     */
    var currentPage = 0

    val tabs = ArrayList<TabBean>()

    /**
     * Copied into the adapter only in onViewCreated, so it must be set before then, as newInstance
     * does.
     */
    var trendListener: OnLoadMoreListener? = null


    fun selectPage(page: Int) {
        vpgPager.currentItem = page
    }

    fun selectTab(tab: Int) {
        vtbPager.currentTab = tab
        vtbPager.notifyDataSetChanged()
    }

    override fun getPage(): String {
        return arguments?.getString("PAGE") ?: ""
    }

    override fun getSource2(): String {
        return super.getSource2()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_products, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vpgPager = view.findViewById(R.id.vpg_pager)
        // Keeps up to ten neighbouring pages alive, so the loading calls below usually find a
        // cached fragment.
        vpgPager.offscreenPageLimit = 10
        pagerAdapter = ProfilePagerAdapter(childFragmentManager, getPage(), getSource2(), userProfileBean)
        pagerAdapter.feedCallback = trendListener
        vpgPager.adapter = pagerAdapter
        vtbPager = view.findViewById(R.id.vtb_pager)
        vtbPager.setViewPager(vpgPager)

        // Without tabs on the bean, the list stays empty and initTabs finds no default tab.
        userProfileBean?.tabs?.let {
            updateTabs(it, userId)
        }
        // Runs after updateTabs so the default flags are read in the final, possibly reversed,
        // order.
        initTabs()
        // The event payload is ignored; any NobleHeaderItem emission only moves the strip to the
        // tab chosen below.
        addDisposable(CacheManager.getInstance().observe(NobleHeaderItem::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (ResourceUtils.isLayoutRtl() && tabs.size > 3) {
                    // With five tabs under RTL this selects index 1, mirroring index 3 in
                    // left-to-right order; with three or fewer tabs it falls back to 3.
                    vtbPager.currentTab = tabs.size - 1 - 3
                } else {
                    vtbPager.currentTab = 3
                }
            })
        vpgPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            // Hides loading on the page being left before showing it on the new one, then records
            // the position for the next switch.
            override fun onPageSelected(position: Int) {
                (pagerAdapter.getCachedFragment(currentPage) as? LoadingView2)?.hideLoading()
                (pagerAdapter.getCachedFragment(position) as? LoadingView2)?.showLoading()
                currentPage = position
            }
        })
        // The divider shows only on the viewer's own profile, and there it hides whenever
        // NobleStatus reports active.
        topLine = view.findViewById(R.id.me_top_line) as View
        if (currentUserId == userId) {
            topLine?.visibility = View.VISIBLE
            addDisposable(CacheManager.getInstance().observe(NobleStatus::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { status ->
                    run {
                        if (status.isActive) topLine?.visibility = View.GONE
                        else topLine?.visibility = View.VISIBLE
                    }
                })
        } else {
            topLine?.visibility = View.GONE
        }

        // The IndexHolder is removed from the cache as soon as it arrives, so its index is applied
        // once; only index 1 has an effect.
        if (activity is MainActivity) {
            addDisposable(CacheManager.getInstance().get(IndexHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    CacheManager.getInstance().remove(IndexHolder::class.java)
                    if (it.index == 1) {
                        selectTab(1)
                    }
                })
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Returns when the adapter is empty or currentTab is outside 0 until count, so
        // getCachedFragment gets only valid positions.
        if (pagerAdapter.count <= 0 || currentTab < 0 || currentTab >= pagerAdapter.count) return
        if (!hidden) {
            (pagerAdapter.getCachedFragment(currentTab) as? LoadingView2)?.showLoading()
        } else {
            (pagerAdapter.getCachedFragment(currentTab) as? LoadingView2)?.hideLoading()
        }
    }

    override fun getCurrentPageName(): String? {
        // Gives null before the fragment is added or when there are no pages; otherwise the name
        // comes from the cached page at the pager's current item.
        return if (isAdded && pagerAdapter.count > 0) {
            (pagerAdapter.getCachedFragment(vpgPager.currentItem) as? LoadingView2)?.let { (it as BaseFragment2).currentPageName }
        } else {
            null
        }
    }

    fun updateProfile(userProfileBean: UserProfileBean?, showPhotoWall: Boolean) {
        if (userProfileBean != null && isAdded) {
            pagerAdapter.updateProfile(userProfileBean, showPhotoWall)
        }
    }

    /**
     * Order is built in three steps: copy the given tabs, prepend a Profile tab only if the copy
     * is non-empty, then reverse everything under RTL; for example [A, B] becomes [Profile, A, B],
     * or [B, A, Profile] under RTL.
     */
    fun updateTabs(tabBeans: List<TabBean>, userId: String?) {
        if (!isAdded) return
        this.tabs.clear()
        this.tabs.addAll(tabBeans)
        val profileTab = TabBean().apply {
            name = resources.getString(R.string.profile)
            key = TabType.PROFILE
        }
        if (this.tabs.isNotEmpty()) {
            this.tabs.add(0, profileTab)
        }
        if (ResourceUtils.isLayoutRtl()) {
            this.tabs.reverse()
        }

        vtbPager.currentTab = this.currentTab
        // The adapter gets the reordered list so its pages line up with the strip positions.
        pagerAdapter.setTabs(this.tabs, userId)

        vtbPager.notifyDataSetChanged()

        // The visible ProfileDetailFragment reloads at once; the others are only flagged
        // and refresh later.
        childFragmentManager.fragments?.filterIsInstance<ProfileDetailFragment>()?.forEach {
            if (it == pagerAdapter.primaryItem) {
                it.onRefresh()
            } else {
                it.setForceRefresh(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (pagerAdapter.count <= 0 || currentTab < 0 || currentTab >= pagerAdapter.count) return
        (pagerAdapter.getCachedFragment(currentTab) as? LoadingView2)?.showLoading()
    }

    override fun onPause() {
        // A hidden fragment already had loading hidden in onHiddenChanged, so pause skips it.
        if (!isHidden) {
            if (pagerAdapter.count > 0 && currentTab >= 0 && currentTab < pagerAdapter.count) {
                (pagerAdapter.getCachedFragment(currentTab) as? LoadingView2)?.hideLoading()
            }
        }
        super.onPause()
    }

    private fun initTabs() {
        // Without a cardKey the pager opens on the index the adapter reports for the MOMENTS tab.
        val tab = this.cardKey ?: TabType.MOMENTS.name
        selectPage(pagerAdapter.indexOfTab(tab))

        // Any tab flagged default overrides the strip selection; if several are flagged, the last
        // one wins.
        tabs.forEachIndexed { i, tabBean ->
            if (tabBean.default) {
                selectTab(i)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * showPhotoWall is stored under "key_card_collab"; the callback is set on the instance
         * rather than in the bundle.
         */
        fun newInstance(userId: String?, source: String, page: String, cardKey: String?, profileBean: UserProfileBean?, showPhotoWall: Boolean, feedCallback: OnLoadMoreListener?): ProfileFragment3 {
            val fragment = ProfileFragment3()
            val args = Bundle()
            args.putString("user_id", userId)
            args.putString("SOURCE", source)
            args.putString("PAGE", page)
            args.putString("cardKey", cardKey)
            args.putParcelable("key_profile_user", profileBean)
            args.putBoolean("key_card_collab", showPhotoWall)
            fragment.trendListener = feedCallback
            fragment.arguments = args
            return fragment
        }

    }
}
