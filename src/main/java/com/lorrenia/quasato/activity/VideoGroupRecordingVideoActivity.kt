/*
 * Shows a group template's detail screen: a collapsing header with name, use count and cover,
 * tabbed video pages, and a floating button that starts a capture task and then opens
 * MixRecordActivity. onCreate hands the launch intent to the presenter, wires the listeners, then
 * asks the presenter to load. The presenter answers through showData, showMessage, showError or
 * hideLoading. bindDetail stores the loaded template in tplBean, which the title, the log
 * parameters and the post button read later. Scrolling the app bar drives updateTopBarAlpha, which
 * swaps the header between a transparent look and a solid look.
 */
package com.lorrenia.quasato.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.quasato.lorrenia.capturefacade.CaptureCallback
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.LoadingView2
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatNumber
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.bgm.BgmVideoPageAdapter
import com.lorrenia.quasato.contentclassify.bgm.GroupVideoDetailPresenter
import com.lorrenia.quasato.contentclassify.bgm.RecordingContract
import com.lorrenia.quasato.contentclassify.bgm.bean.VideoGroupDetailResponseModel
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import kotlin.math.abs

/**
 * Acts as its own MVP view, so the presenter built in createPresenter calls back into the
 * overrides below.
 */
class VideoGroupRecordingVideoActivity : MvpActivity<RecordingContract.Presenter, RecordingContract.View2<VideoGroupDetailResponseModel>>(),
    RecordingContract.View2<VideoGroupDetailResponseModel> {

    private val appBarLayout: AppBarLayout by bindView(R.id.app_bar_layout)

    private val contentContainer: ContentContainer by bindView(R.id.content_container)

    private val tvPropsName: TextView by bindView(R.id.tv_props_name)

    private val tvPropsUseNum: TextView by bindView(R.id.tv_props_use_num)

    private val backIv: ImageView by bindView(R.id.back_iv)

    private val txtTitle: TextView by bindView(R.id.title_tv)

    private val tvVideoUseNum: TextView by bindView(R.id.tv_props_use_num)

    private val tabLayout: SlidingTabLayout by bindView(R.id.stl_tab_activity_tag)

    private val viewPager: ViewPager by bindView(R.id.view_pager)

    private val lytTitle: TranslucentTopBar by bindView(R.id.lyt_title)

    private val ivCoverProps: ImageView by bindView(R.id.iv_cover_props)

    private val lytCover: View by bindView(R.id.lyt_props_cover)

    private val floatPost: View by bindView(R.id.fl_btn)

    /**
     * Lazy, so the adapter and its fragment manager are first touched in bindListeners, when it is
     * attached to the pager.
     */
    private val mPagerAdapter by lazy {
        BgmVideoPageAdapter(this.supportFragmentManager)
    }

    private var lastPageTime: Long = 0
    /**
     * Position of the currently selected tab, so the next selection can hide the previous page's
     * loading state.
     */
    private var pageIndex = 0
    /**
     * Null until showData delivers a model; until then the title, log parameters and post button
     * see no template.
     */
    private var tplBean: GroupTplBean? = null

    override fun createPresenter(): RecordingContract.Presenter = GroupVideoDetailPresenter()

    /**
     * The order matters: the presenter must hold the intent before loadData runs, and the content
     * view must be set before bindListeners touches any bound view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_video_detail)
        handleIntent()
        bindListeners()
        fetchData()
    }

    private fun fetchData() {
        presenter.loadData()
    }

    private fun handleIntent() {
        presenter.setIntent(this.intent)
    }

    private fun bindListeners() {
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
                updateTopBarAlpha(i)
            }
        })

        backIv.setOnClickListener {
            finish()
        }
        // A no-op listener still makes the translucent bar clickable, so taps on it are consumed
        // instead of reaching the header views underneath.
        lytTitle.setOnClickListener(EmptyClickListener)
        viewPager.adapter = mPagerAdapter
        // The adapter must already be set on the pager, because the tab layout builds its tabs
        // from it.
        tabLayout.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                (mPagerAdapter.getFragment(pageIndex) as? LoadingView2)?.hideLoading()
                (mPagerAdapter.getFragment(position) as? LoadingView2)?.setLoading(true)
                lastPageTime = System.currentTimeMillis()
                pageIndex = position
            }
        })
        // The reload warning shown for network failures retries the whole load through this
        // listener.
        contentContainer.setWarningClickListener {
            fetchData()
        }
        tvVideoUseNum.visibility = View.INVISIBLE
    }

    private fun updateTopBarAlpha(i: Int) {
        // The offset goes from 0 (expanded) toward minus the scroll range, so scale runs from 0
        // upward. For example, with a 600 px bar and 72 dp equal to 200 px, an offset of -200
        // gives 0.5 and -320 gives 0.8.
        var scale = abs(i * 1f / (appBarLayout.height - ResourceUtils.dpToPx(72)))
        // At 0.5 the bar stays transparent, the title is half visible, the cover is at alpha 0.5
        // and the arrow is white. At 0.8 the bar turns white_fa, the title is fully shown, the
        // cover is hidden and the arrow is black.
        lytTitle.setBackgroundColor(ResourceUtils.getColor2(if (scale < 0.7f) R.color.transparent else R.color.white_fa))
        txtTitle.alpha = if (scale > 0.7f) 1f else scale
        lytCover.alpha = if (scale > 0.7f) 0f else 1f - scale
        txtTitle.text = tplBean?.tplName
        backIv.setImageResource(if (scale < 0.7f) R.drawable.ic_arrow_back_white_left else R.drawable.navigation_back_black)

        if (scale < 0.7f) {
            DeviceUtils2.setDarkStatusBar(this)
        } else {
            DeviceUtils2.setLightStatusBar(this)
        }
    }

    /**
     * Resets the tabs to the model's list and selects the first one on every load, then swaps the
     * loading state for the content.
     */
    override fun showData(model: VideoGroupDetailResponseModel) {
        bindDetail(model)

        mPagerAdapter.setTabs(model.tabs)
        tabLayout.notifyDataSetChanged()
        tabLayout.currentTab = 0
        contentContainer.showContent()
    }

    /**
     * hideLoading switches the container from the loading state to the content.
     */
    override fun hideLoading() {
        contentContainer.showContent()
    }

    /**
     * True shows a warning with a retry path. Both null and false fall through to the icon-only
     * warning.
     */
    override fun showMessage(msg: String, notNetwork: Boolean?) {
        if (notNetwork == true) {
            contentContainer.showReloadWarning(msg)
        } else {
            contentContainer.showWarningWithIcon(msg)
        }
    }

    /**
     * Any error closes the screen; the toast is skipped only for an empty message.
     */
    override fun showError(msg: String) {
        msg?.takeIf { it.isNotEmpty() }?.let {
            ToastUtils.show(msg)
        }
        finish()
    }

    private fun bindDetail(data: VideoGroupDetailResponseModel) {
        this.tplBean = data.tplBean

        // Logged after tplBean is set, so the template name goes into the event parameters.
        reportPageView()

        tvPropsName.text = tplBean?.tplName
        // A null or non-positive count hides the label with INVISIBLE, so it keeps its layout
        // space.
        if ((tplBean?.useNum ?: 0) > 0) {
            tvPropsUseNum.text =
                ResourceUtils.getFormattedString(R.string.use_video_num_s, (tplBean?.useNum ?: 0).formatNumber())
            tvPropsUseNum.visibility = View.VISIBLE
        } else {
            tvPropsUseNum.visibility = View.INVISIBLE
        }

        // Skips the image load when the activity is no longer valid, since GlideSdk.with(this) is
        // tied to this activity.
        if (ActivityUtils.isActivityValid(this)) {
            GlideSdk.with(this).asDrawable()
                .load(tplBean?.tplCover)
                .transform(RoundedCorners(DimenUtils.dip2px(2f)))
                .placeholder(R.drawable.song_place_holder)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // The rounded drawable is applied as the view's background, not as its
                        // image source.
                        ivCoverProps.background = resource
                    }
                })
        }

        floatPost.setOnClickListener {
            // The click is logged before the checks, so taps with no template or a non-positive id
            // are still reported.
            reportVideoClick()
            val model = tplBean ?: return@setOnClickListener
            val tplId = model.tplId ?: 0L
            if (tplId <= 0) {
                return@setOnClickListener
            }
            // The callback sends the user to the mix-record screen once a template is chosen, or
            // shows a toast that matches the failure type.
            val task = CaptureFacade.createGroupTask(
                tplId,
                model,
                object : CaptureCallback {
                    override fun onTemplateChosen(
                        model: GroupTplBean?,
                        filePath: String?
                    ) {
                        model ?: return
                        val intent = Intent(
                            this@VideoGroupRecordingVideoActivity,
                            MixRecordActivity::class.java
                        )
                        // Both extras are passed as strings ("0" and "6"), not as ints.
                        intent.putExtra("mix_record_type", 0.toString())
                        intent.putExtra("mode", 6.toString())
                        intent.putExtra(
                            "capture_group_model",
                            CaptureGroupModel(
                                model.tplId,
                                filePath
                                    ?: ""
                            ).apply {
                                version = model.tplVersion
                            })
                        this@VideoGroupRecordingVideoActivity.startActivity(intent)
                    }

                    override fun onProgress(msg: String?, handleType: Int) {
                        // 1 means the device is unsupported, 2 means the template version is
                        // unsupported, and any other value is reported as a failed template
                        // download.
                        when (handleType) {
                            1 -> ToastUtils.show(
                                ResourceUtils.getString3(R.string.group_template_device_unsupport)
                            )
                            2 -> ToastUtils.show(
                                ResourceUtils.getString3(R.string.group_template_version_unsupport)
                            )
                            else -> ToastUtils.show(
                                ResourceUtils.getString3(
                                    R.string.capture_download_template_failed
                                )
                            )
                        }
                    }
                }
            )
            // createGroupTask may return null, in which case nothing is shown.
            // showAllowingStateLoss is used so the dialog can still be shown after state is saved.
            task?.showAllowingStateLoss(this.supportFragmentManager, task.tag)
        }


    }

    private fun reportPageView() {
        EventLogger.getInstance().logShow("jamvideo", null, null, buildLogParams())
    }

    private fun reportVideoClick() {
        EventLogger.getInstance().logClick("jamvideo", "video", null, buildLogParams())
    }

    /**
     * The name is null when no template has loaded yet.
     */
    private fun buildLogParams(): Map<String, Any?> {
        return mapOf("template_name" to tplBean?.tplName)
    }


    companion object {
        /**
         * The presenter receives the whole launch intent through setIntent in handleIntent.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, VideoGroupRecordingVideoActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }


}
