package com.lorrenia.quasato.contentclassify.topic.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

/**
 * The topic screen: the topic's name and description over its tabs of posts. The id comes from
 * the intent ("id", also the route's query parameter for "/topic"); the tabs' pages read it
 * through [topicId].
 */
class TopicDetailActivity : MvpActivity<TopicDetailContract.TopicDetailBasePresenter, TopicDetailContract.TopicDetailView>(),
    TopicDetailContract.TopicDetailView {

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val tvDescription: TextView by bindView(R.id.tv_topic_description)
    private val tabLayout: TabLayout by bindView(R.id.tl_topic_tabs)
    private val viewPager: ViewPager by bindView(R.id.vp_topic_pages)
    private val tvLoading: TextView by bindView(R.id.tv_topic_loading)

    var topicId: String? = null
        private set

    private val pagerAdapter by lazy { TopicDetailPagerAdapter(supportFragmentManager) }

    override fun getPageName(): String = "topic_detail"

    override fun onCreate(savedInstanceState: Bundle?) {
        topicId = intent?.getStringExtra(KEY_TOPIC_ID)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        presenter().loadTopicDetail(topicId)
    }

    override fun createPresenter(): TopicDetailContract.TopicDetailBasePresenter = TopicDetailPresenter(topicId)

    override fun showLoading() {
        tvLoading.setText(R.string.loading)
        tvLoading.visibility = View.VISIBLE
    }

    override fun showError(error: String, showToast: Boolean?) {
        tvLoading.text = error
        tvLoading.visibility = View.VISIBLE
        if (showToast == true) {
            ToastUtils.showToast(error)
        }
    }

    override fun showTopicDetail(topicDetailModel: TopicDetailResponseModel) {
        tvLoading.visibility = View.GONE
        toolbar.title = topicDetailModel.topic?.name?.let { "#$it" }
        tvDescription.text = topicDetailModel.topic?.description
        pagerAdapter.setPageStyle(topicDetailModel.topic?.pageStyle)
        pagerAdapter.tabChannels = topicDetailModel.tabs
        tabLayout.visibility = if ((topicDetailModel.tabs?.size ?: 0) > 1) View.VISIBLE else View.GONE
    }

    object Launcher {
        fun start(context: Context, topicId: String) {
            context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra(KEY_TOPIC_ID, topicId))
        }
    }

    companion object {
        const val KEY_TOPIC_ID = "id"

        @JvmField
        val launcher = Launcher
    }
}
