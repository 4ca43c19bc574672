package com.lorrenia.quasato.message.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.UnReadManager
import com.lorrenia.quasato.message.adapter.MessagePagerAdapter
import com.lorrenia.quasato.message.list.FansReadEvent
import com.lorrenia.quasato.message.list.LikesReadEvent

/**
 * Friend notifications arranged in tabs: 0 is the default, 1 is fans and 2 is likes.
 */
class MessageFriendActivity : BaseActivity2() {
    val toolbar: Toolbar by bindView(R.id.toolbar)
    val tabLayout: SlidingTabLayout by bindView(R.id.tab_layout)
    val viewpager: ViewPager by bindView(R.id.view_pager)

    private lateinit var mPagerAdapter: MessagePagerAdapter
    private var source: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_friend)
        // Null if the intent has no such extra, which replaces the empty-string default.
        source = intent?.getStringExtra("source_play_list")
        toolbar.title = getString(R.string.notification_subtype_friend)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        setupViewPager()
        // Selecting the tab is posted so that it runs after the tab layout has been laid out.
        toolbar.post {
            selectTabFromIntent()
        }
    }

    private fun selectTabFromIntent() {
        // A missing or unknown "tab" extra falls back to tab 0.
        val index = when (intent.getStringExtra("tab")) {
            "fans" -> 1
            "likes" -> 2
            else -> 0
        }
        // Passing false switches pages without the scroll animation.
        tabLayout.setCurrentTab(index, false)
    }

    private fun setupViewPager() {
        mPagerAdapter = MessagePagerAdapter(supportFragmentManager, 0, source)
        viewpager.adapter = mPagerAdapter
        tabLayout.setViewPager(viewpager)

        // A badge is shown only for a positive count; a count of zero or below leaves the tab
        // clean.
        val fansUnread = UnReadManager.getInstance().fanUnread
        if (fansUnread > 0) {
            tabLayout.showMsg(1, fansUnread, ResourceUtils.getColor2(R.color.common_base_color))
        }

        val likeUnread = UnReadManager.getInstance().likeUnread
        if (likeUnread > 0) {
            tabLayout.showMsg(2, likeUnread, ResourceUtils.getColor2(R.color.common_base_color))
        }

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Opening the fans or likes page clears its unread count and emits a read event, so
            // other screens refresh. Tab 0 has no counter to clear.
            override fun onPageSelected(position: Int) {
                tabLayout.hideMsg(position)
                if (position == 1) {
                    UnReadManager.getInstance().clearFanUnread()
                    CacheManager.getInstance().emit(FansReadEvent())
                } else if (position == 2) {
                    UnReadManager.getInstance().clearLikeUnread()
                    CacheManager.getInstance().emit(LikesReadEvent())
                }
            }

        })
    }

}
