/*
 * Shows one library subpage, either my songs or collab, picked from the "key_url" intent extra.
 * onCreate sets the layout and wires the listeners. setupFromIntent then maps the URL to a
 * TabBean, fills the header, swaps in the matching fragment and logs a page_open event. As the
 * collapsing toolbar scrolls, onOffsetChanged fades in the top bar and switches colors and icons
 * between light and dark at 70% collapse. isCollab is set while the header is filled and decides
 * the source name this page reports through NameProvider.
 */
package com.lorrenia.quasato.sing

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.break_.launch.NameProvider
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.quasato.view.PlayStatusBar
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class SubLibraryActivity : BaseActivity2(), AppBarLayout.OnOffsetChangedListener, NameProvider {
    //顶部标题
    private val mTitle: TextView by ViewFinder.find(this, R.id.atv_title_activity_sing_tab)
    //顶部TopBar
    private val mTtbTopBar: TranslucentTopBar by ViewFinder.find(this, R.id.ttb_activity_sing_tab)
    //AppBarLayout 用于监听偏移
    private val mAppBarLayout: AppBarLayout by ViewFinder.find(this, R.id.abl_activity_sing_tab)
    //返回按键
    private val mBackView: ImageView by ViewFinder.find(this,R.id.imb_backward)
    //搜索图标
    private val mSearchView: ImageView by ViewFinder.find(this,R.id.imb_search)
    //ctlToobar
    private val mCtlToolBar: CollapsingToolbarLayout by ViewFinder.find(this,R.id.ctl_bar)
    //leader 背景
    private val mLytHeader: View by ViewFinder.find(this,R.id.lyt_header)
    //说明2词
    private val mTvSongDesc: TextView by ViewFinder.find(this,R.id.tv_desc)
    //palylist的标题
    private val mTvSubTitle: TextView by ViewFinder.find(this,R.id.tv_sub_title)
    //leader左侧图标
    private val mIvHeaderLeft: ImageView by ViewFinder.find(this,R.id.cv_cover_activity_sing_tab)
    //leader盘盘图标
    private val mIvOnHeaderCover: ImageView by ViewFinder.find(this,R.id.iv_on_header)
    //分隔source
    private val mDividerView: View by ViewFinder.find(this,R.id.tab_divider)

    //底部控制条
    private val playStatusBar: PlayStatusBar by ViewFinder.find(this, R.id.play_status_bar)

    /**
     * Set only by updateHeader for the collab key and never reset; read by getSourceName.
     */
    private var isCollab: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before bindClickListeners and setupFromIntent touch any of the bound
        // views.
        setContentView(R.layout.activity_sub_library)
        bindClickListeners()
        // This may call finish, but onCreate still returns normally afterwards.
        setupFromIntent()
    }

    private fun bindClickListeners() {
        //bind listener
        mAppBarLayout.addOnOffsetChangedListener(this)
        mBackView.setOnClickListener { finish() }
        mSearchView.setOnClickListener {
            EventLogger.getInstance().log("library","search_button",null,null)
            // The library search click is logged first, then search opens with source code 2.
            SearchActivity.startFromSource(this, 2)
        }

        playStatusBar.setOnClickListener {
            PlayManagerActivity.launch(this)
        }
    }


    /**
     * Fills the header and title, then replaces the content container with the fragment for the
     * tab key, passing it the page source read from the intent. Any other key commits an empty
     * transaction.
     */
    private fun showTab(tab: TabBean) {
        updateHeader(tab)
        mTitle.text = tab.name
        val source = IntentSourceHelper.getFromPageSource(intent)
        val t = supportFragmentManager.beginTransaction()
        if (tab.key == "my_songs") { // 我的歌曲
            val f = SingSubpageFragment.create()
            // The my songs fragment only gets the source when it is non-empty, while the collab
            // branch passes it even when null.
            if (!source.isNullOrEmpty()) { //提供埋点参数
                f.setPlayDatasource(source)
            }
            // The fragment receives a one-tab list with index 0 selected.
            f.setTabs(CopyOnWriteArrayList(listOf(tab)), 0)
            t.replace(R.id.sub_library_fragment, f)
        } else if (tab.key == "collab") { // 合唱
            val f = CollabFragment.create()
            f.setPlayDatasource(source)
            t.replace(R.id.sub_library_fragment, f)
        }
        t.commit()
    }

    private fun updateHeader(tab: TabBean) {
        // Only the two known keys change the header art and description; the subtitle below is set
        // for every tab.
        when (tab.key) {
            "my_songs" -> {
                mLytHeader.background = ResourceUtils.getDrawable2(R.drawable.bg_my_songs_page_header)
                mIvHeaderLeft.setImageResource(R.drawable.icon_my_songs_header_label)
                mTvSongDesc.text = ResourceUtils.getString3(R.string.my_songs_page_header_desc)
                mIvOnHeaderCover.setImageResource(R.drawable.icon_my_songs_header)
            }
            "collab" -> {
                // Makes getSourceName report duet_list from now on.
                this.isCollab = true
                mLytHeader.background = ResourceUtils.getDrawable2(R.drawable.bg_collab_page_header)
                mTvSongDesc.text = ResourceUtils.getString3(R.string.collab_page_header_desc)
                mIvHeaderLeft.setImageResource(R.drawable.icon_collab_pager_header_label)
                mIvOnHeaderCover.setImageResource(R.drawable.icon_collab_page_header)
            }
        }
        mTvSubTitle.text = tab.name
    }

    //TopBar 滑动
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // This is the fraction of the collapsible range scrolled, because verticalOffset runs from
        // 0 down to minus that range. With a height of 600 and a minimum of 150, an offset of -315
        // gives 315/450 = 0.7.
        val percent = abs(verticalOffset * 1.0f / (mCtlToolBar.height - mCtlToolBar.minimumHeight))
        // The top bar and divider fade in linearly and are fully opaque once the toolbar is fully
        // collapsed.
        mTtbTopBar.alpha = percent
        mDividerView.alpha = percent
        when {
            // Below 0.7 the colored header still mostly shows, so the status bar is light, the
            // title and icons are white, and the light wave color is used.
            percent < 0.7 -> {
                setDarkStatusBar(false)//状态栏
                //topBar
                mTitle.setTextColor(ResourceUtils.getColor2(R.color.white))
                //backIcon
                mBackView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.navigation_back))
                //Search
                mSearchView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.navigation_search_white))

                //PlayerController
                playStatusBar.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_light))


            }
            // From 0.7 up the bar is nearly opaque, so the dark status bar, dark title, black
            // icons and the dark wave color take over.
            percent >= 0.7-> {
                setDarkStatusBar(true)//状态栏

                //topBar
                mTitle.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_333))
                //backIcon
                mBackView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.navigation_back_black))
                //Search
                mSearchView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.navigation_search))
                //PlayerController
                playStatusBar.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_dark))

            }

        }
    }

    private fun setupFromIntent() {
        // url can be null here, from a missing extra or a null intent.
        val url = intent?.getStringExtra("key_url")
        if (url == null) {
            // finish only schedules closing; execution continues, and a null url falls to the else
            // branch below, so tab becomes null.
            finish()
        }
        val tab = when {
            // /sing_collab is checked first, so a URL containing both /sing_collab and /mysongs
            // opens collab.
            url?.contains("/sing_collab") == true -> TabBean(
                ResourceUtils.getString3(R.string.main_page_collab),
                "collab",
                0,
                false,
                "collab"
            )
            // Either /sing_mysong or /mysongs selects my songs.
            url?.contains("/sing_mysong") == true || url?.contains("/mysongs") == true -> TabBean(
                ResourceUtils.getString3(R.string.my_songs2),
                "my_songs",
                0,
                false,
                "my_songs"
            )
            else -> null
        }
        when {
            tab == null -> {
                // An unrecognised URL closes the page without adding any fragment.
                finish()
            }
            else -> {
                showTab(tab)
            }
        }
        when {
            tab != null -> {
                // page_open is logged under the tab key; the branch below still logs it with a
                // null key when the page is closing.
                EventLogger.getInstance().log(tab.key, "page_open", null, null, null)
            }
            else -> {
                var key: String? = null
                EventLogger.getInstance().log(key, "page_open", null, null, null)
            }
        }
    }

    companion object {

    }

    /**
     * Collab pages report duet_list; every other page reports currentPageName.
     */
    override fun getSourceName(): String = if (isCollab) {
        "duet_list"
    } else {
        currentPageName
    }

}
