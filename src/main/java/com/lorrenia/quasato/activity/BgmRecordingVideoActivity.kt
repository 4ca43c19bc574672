package com.lorrenia.quasato.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.bgm.BgmVideoDetailPresenter
import com.lorrenia.quasato.contentclassify.bgm.BgmVideoPageAdapter
import com.lorrenia.quasato.contentclassify.bgm.RecordingContract
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel

/**
 * The videos made on one background music: the music's recording or video on top, the tabs of
 * videos that use it below, and a button that records a video on the same music, cut to the
 * start and end times the screen was opened with.
 */
class BgmRecordingVideoActivity : MvpActivity<RecordingContract.Presenter, RecordingContract.View2<RecordingVideoDetailResponseModel>>(), RecordingContract.View2<RecordingVideoDetailResponseModel> {

    private val contentContainer: ContentContainer by bindView(R.id.content_container)
    private val tvName: TextView by bindView(R.id.tv_props_name)
    private val ivCover: ImageView by bindView(R.id.iv_cover_props)
    private val backIv: ImageView by bindView(R.id.back_iv)
    private val txtTitle: TextView by bindView(R.id.title_tv)
    private val tabLayout: SlidingTabLayout by bindView(R.id.stl_tab_activity_tag)
    private val viewPager: ViewPager by bindView(R.id.view_pager)
    private val floatPost: View by bindView(R.id.fl_btn)
    private val mPagerAdapter: BgmVideoPageAdapter by lazy { BgmVideoPageAdapter(supportFragmentManager) }

    override fun getSource() = intent?.getStringExtra(KEY_SOURCE) ?: "bgm_video"

    override fun createPresenter(): RecordingContract.Presenter = BgmVideoDetailPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_props_video_detail)
        tabId = intent?.getStringExtra(KEY_RECORDING_ID)
        presenter.setIntent(intent)
        backIv.setOnClickListener { finish() }
        viewPager.adapter = mPagerAdapter
        tabLayout.setViewPager(viewPager)
        contentContainer.setWarningClickListener { presenter.loadData() }
        floatPost.setOnClickListener {
            DeepLinkHandler.openUrl(this, "sm://bgm/publish?recordingId=${intent.getStringExtra(KEY_RECORDING_ID)}" +
                    "&start_time=${intent.getLongExtra(KEY_START_TIME, 0L)}&end_time=${intent.getLongExtra(KEY_END_TIME, 0L)}")
        }
        presenter.loadData()
    }

    override fun showData(data: RecordingVideoDetailResponseModel) {
        val tweet = data.tweetBean
        val name = tweet?.recoding?.song?.title ?: tweet?.text
        tvName.text = name
        txtTitle.text = name
        if (!isFinishing) {
            GlideSdk.with(this).load(tweet?.recoding?.recording?.cover_image ?: tweet?.videos?.getOrNull(0)?.coverUrl)
                .placeholder(R.drawable.song_place_holder).into(ivCover)
        }
        mPagerAdapter.setTabs(data.tabs)
        tabLayout.notifyDataSetChanged()
        tabLayout.currentTab = 0
        contentContainer.showContent()
    }

    override fun hideLoading() {
        contentContainer.showContent()
    }

    override fun showMessage(text: String, isShowEmptyForError: Boolean?) {
        if (isShowEmptyForError == true) {
            contentContainer.setEmptyViewMsg(text)
            contentContainer.showEmpty()
        } else {
            contentContainer.showReloadWarning(text)
        }
    }

    override fun showError(text: String) {
        if (text.isNotEmpty()) {
            ToastUtils.showToast(text)
        }
        finish()
    }

    companion object {
        private const val KEY_RECORDING_ID = "recordingId"
        private const val KEY_SOURCE = "source"
        private const val KEY_START_TIME = "start_time"
        private const val KEY_END_TIME = "end_time"

        /** The recording id of the music whose videos the last opened screen shows; its feed is cached under it. */
        private var tabId: String? = null

        @JvmStatic
        fun getTabId(): String? = tabId

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, recordingId: String?, source: String?, startTime: Long = 0L, endTime: Long = 0L) {
            val intent = Intent(context, BgmRecordingVideoActivity::class.java)
            intent.putExtra(KEY_RECORDING_ID, recordingId)
            intent.putExtra(KEY_SOURCE, source)
            intent.putExtra(KEY_START_TIME, startTime)
            intent.putExtra(KEY_END_TIME, endTime)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
