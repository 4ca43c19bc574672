package com.lorrenia.quasato.message.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.UnReadManager
import com.lorrenia.quasato.message.bean.UnReadNumEvent
import com.lorrenia.quasato.message.fragment.FamilyMessageFragment
import com.lorrenia.quasato.message.fragment.SystemNotificationFragment

/**
 * System notifications in two tabs: 0 is system and 1 is family. The tab to open comes from
 * "sub_page".
 */
class MessageSystemActivity : BaseActivity2(), OnTabSelectListener {

    private val fragmentIndex: Int by lazy {
        // "sub_page" may arrive as a numeric string or as an Int. A string that is not numeric, or
        // a missing extra, falls back to the Int extra, which defaults to 0.
        intent.getStringExtra("sub_page")?.toIntOrNull() ?: intent.getIntExtra("sub_page", 0)
    }

    private val mViewPager: ViewPager by bindView(R.id.message_view_pager)
    private val mTabLayout: SlidingTabLayout by bindView(R.id.sing_tab_layout)
    private val mIvBack: ImageView by bindView(R.id.iv_back)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_system)

        // Listens for unread-count changes for as long as the activity lives. The disposable is
        // registered so it can be cleaned up.
        subscribeUnreadEvents()
    }

    /**
     * The pager is set up here, which runs during setContentView, so the views exist before
     * onCreate continues.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        mIvBack.setOnClickListener { finish() }

        val titles = ResourceUtils.getStringArray2(R.array.message_system_titles)

        // The order must match message_system_titles and the family badge index of 1.
        val fragments = arrayListOf<Fragment>(
            SystemNotificationFragment.newInstance(pageName, source),
            FamilyMessageFragment.newInstance(pageName, source)
        )

        mTabLayout.setViewPager(mViewPager, titles, this, fragments)
        mTabLayout.currentTab = fragmentIndex
        mTabLayout.setOnTabSelectListener(this)

        updateUnreadTab()
    }

    /**
     * Selecting or reselecting a tab clears its badge.
     */
    override fun onTabSelect(position: Int) {
        mTabLayout.hideMsg(position)
    }

    override fun onTabReselect(position: Int) {
        mTabLayout.hideMsg(position)
    }

    private fun subscribeUnreadEvents() {
        addDisposable(
            CacheManager.getInstance().observe(UnReadNumEvent::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe { updateUnreadTab() }
        )
    }

    private fun updateUnreadTab() {
        // A positive family count shows on tab 1, and a count of zero or less hides the badge.
        val familyUnread = UnReadManager.getInstance().familyUnread
        if (familyUnread > 0) {
            mTabLayout.showMsg(1, familyUnread, ResourceUtils.getColor2(R.color.st_pink))
        } else {
            mTabLayout.hideMsg(1)
        }
    }

    override fun getPageName(): String = "notification_system"

    companion object Launcher
}
