/*
 * Shows a titled screen with swipeable tabs built from a list of TabBean passed in the launching
 * intent. The companion start method packs the list, title and key into extras, and onCreate reads
 * them back. onCreate then builds a TabPagerAdapter named by getPage and binds it to both the
 * ViewPager and the SlidingTabLayout. The key and title also choose the logging page name and
 * whether screenshots are allowed. The tab strip is hidden for one tab or fewer, and right-to-left
 * layouts open on the last tab.
 */
package com.lorrenia.quasato.profile.newentrance.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.profile.newentrance.pager.TabPagerAdapter

class ProfileEntryDetailActivity : BaseActivity2(), LogRecordSource{


    /**
     * Filled from the intent in onCreate and stays null if the extra is missing, which makes
     * onCreate finish early.
     */
    private var tabList : ArrayList<TabBean>? = null

    /**
     * Title text shown in the header; it also picks the history page name in getPage.
     */
    private var tabName:String?="";
    /**
     * Compared with "Favorite" to choose the page name and to turn screenshots off.
     */
    private var tabKey : String? = "";

    private lateinit var pagerAdapter : TabPagerAdapter

    /**
     * These getters call findViewById on every access, so they only work after setContentView has
     * run.
     */
    private val backButton: ImageView
        get() = findViewById(R.id.back_iv)

    private val titleView: TextView
        get() = findViewById(R.id.title_tv)


    private val viewPager: ViewPager
        get() = findViewById(R.id.vpg_pager)

    private val slidingTabLayout: SlidingTabLayout
        get() = findViewById(R.id.vtb_pager)

    private val tabContainer : FrameLayout
        get() = findViewById(R.id.fl_sliding_tab)


    /**
     * The key check wins over the title: key "Favorite" gives "profile_favorite" whatever the
     * title is, a title equal to the history string gives "history", and anything else gives
     * "profile:songs". It must run after the extras are read, as it does when the adapter is
     * built.
     */
    override fun getPage(): String {
        if("Favorite".equals(tabKey)){
            return "profile_favorite";
        }else if(getString(R.string.profile_history).equals(tabName)){
            return "history"
        }else{
            return "profile:songs";
        }
    }


    companion object{
        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun start(context : Context,tabList : ArrayList<TabBean>?,tabName : String?,tabKey : String?){
            val intent = Intent(context, ProfileEntryDetailActivity::class.java);
            intent.putParcelableArrayListExtra("tab_list",tabList);
            intent.putExtra("tab_name",tabName);
            intent.putExtra("tab_key",tabKey);
            context.startActivity(intent);
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate so the findViewById getters can be used below.
        setContentView(R.layout.activity_profile_entry_detail)
        if(intent == null){
            finish();
            return;
        }
        tabList = intent.getParcelableArrayListExtra<TabBean>("tab_list");
        tabName = intent.getStringExtra("tab_name");
        tabKey = intent.getStringExtra("tab_key");
        // ViewPager keeps this many pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 10
        // The adapter is built before the empty check, using the page name derived from the extras
        // just read.
        pagerAdapter = TabPagerAdapter(supportFragmentManager,getPage(),source2);
        // super.onCreate still runs before finishing, because Android requires it to be called
        // during onCreate.
        if(CollectionUtils.isNullOrEmpty(tabList)){
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        var tabCount : Int = tabList?.size ?: 0

        // With one tab the strip adds nothing, so its container is hidden; the pager still shows
        // the page.
        if(tabCount <= 1){
            tabContainer.visibility = View.GONE
        }


        pagerAdapter.setTabs(tabList);
        viewPager.adapter = pagerAdapter
        slidingTabLayout.setViewPager(viewPager)


        // In RTL the last index is selected: with 3 tabs both views start at 2.
        // ProfileEntryComponent reverses the list in RTL, so that position holds the original
        // first tab.
        if (ResourceUtils.isLayoutRtl()) {
            viewPager.currentItem = tabCount - 1;
            slidingTabLayout.currentTab = tabCount - 1;
        } else {
            viewPager.currentItem = 0
            slidingTabLayout.currentTab = 0
        }


        backButton.setOnClickListener {
            this@ProfileEntryDetailActivity.finish()
        }

        titleView.text = tabName

        super.onCreate(savedInstanceState);
    }

    /**
     * Returns false for the Favorite key, so screenshots are blocked only on that screen.
     */
    override fun supportScreenshots(): Boolean {
        var isFavorite = "Favorite".equals(tabKey)
        com.lorrenia.framework.utils.LogUtils.warn(
            "ProfileEntryDetailActivity",
            "supportScreenshots isFavorite:" + isFavorite
        )
        return !isFavorite

    }
}
