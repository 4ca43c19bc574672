/*
 * Shows the detail screen for a single prop and lets the user start recording with it. On creation
 * the launch intent goes to the presenter, which then loads data, and the View2 callbacks below
 * switch the content container between content, empty, reload warning and exit. showData fills the
 * header from the prop and fills the pager tabs. Each page switch moves the loading state from the
 * old fragment to the new one. Scrolling the app bar fades from a transparent header with a cover
 * to an opaque title bar. The floating button, once the presenter validates, runs a props download
 * task whose success opens MixRecordActivity with the prop's id.
 */
package com.lorrenia.quasato.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.LoadingView2
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.NumberUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.isActivityValid
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.bgm.BgmVideoPageAdapter
import com.lorrenia.quasato.contentclassify.bgm.PropsVideoDetailPresenter
import com.lorrenia.quasato.contentclassify.bgm.RecordingContract
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.model.Props
import com.lorrenia.quasato.general.event.DuetEntranceInfo
import com.lorrenia.quasato.lofter.post.PostActivityCloser.closePostActivities
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity

/**
 * 道具视频页面
 */
class PropRecordingVideoActivity : MvpActivity<RecordingContract.Presenter, RecordingContract.View2<RecordingVideoDetailResponseModel>>(), RecordingContract.View2<RecordingVideoDetailResponseModel> {

    /**
     * Set by bindProps. It stays null until the first showData, so the title bar and the floating
     * button do nothing with it before then.
     */
    private var props: Props? = null
    private var lastPageSwitchTime: Long = 0
    private val appBarLayout: AppBarLayout by bindView(R.id.app_bar_layout)
    private val contentContainer: ContentContainer by bindView(R.id.content_container)
    private val tvPropsName: TextView by bindView(R.id.tv_props_name)
    private val tvPropsUseNum: TextView by bindView(R.id.tv_props_use_num)
    private val backIv: ImageView by bindView(R.id.back_iv)
    private val txtTitle: TextView by bindView(R.id.title_tv)
    /**
     * Bound to the same view id as tvPropsUseNum, so hiding it in setupListeners hides the use
     * count until bindProps sets its visibility.
     */
    private val tvVideoUseNum: TextView by bindView(R.id.tv_props_use_num)
    private val tabLayout: SlidingTabLayout by bindView(R.id.stl_tab_activity_tag)
    private val viewPager: ViewPager by bindView(R.id.view_pager)
    private val lytTitle: TranslucentTopBar by bindView(R.id.lyt_title)
    private val ivCoverProps: ImageView by bindView(R.id.iv_cover_props)
    private val lytCover: View by bindView(R.id.lyt_props_cover)
    private val floatPost: View by bindView(R.id.fl_btn)
    /**
     * Built lazily on the activity's fragment manager and first created when setupListeners
     * assigns it to the pager.
     */
    private val mPagerAdapter: BgmVideoPageAdapter by lazy { BgmVideoPageAdapter(supportFragmentManager) }
    /**
     * Holds the page whose loading state was last turned on, so onPageSelected can turn that state
     * off again.
     */
    private var currentPage = 0

    override fun getSource() = "props_square"

    override fun createPresenter(): RecordingContract.Presenter = PropsVideoDetailPresenter()

    /**
     * The layout must be set before any bindView property is read. bindIntent runs before
     * requestProps so the presenter has the intent before it loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_props_video_detail)
        bindIntent()
        setupListeners()
        requestProps()
    }

    private fun requestProps() {
        presenter.loadData()
    }

    private fun bindIntent() {
        presenter.setIntent(intent)
    }

    private fun setupListeners() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, _verticalOffset ->
            updateTitleBar(_verticalOffset)
        })
        backIv.setOnClickListener {
            finish()
        }
        // An empty listener makes the title bar clickable, so taps on it are consumed and do not
        // reach the views beneath it.
        lytTitle.setOnClickListener { }
        viewPager.adapter = mPagerAdapter
        // Runs after the adapter is assigned, because the tab layout builds its tabs from the
        // pager's adapter.
        tabLayout.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Turns off loading on the previously current fragment and turns it on for the newly
            // selected one. The safe cast skips fragments that do not implement LoadingView2.
            override fun onPageSelected(position: Int) {
                (mPagerAdapter.getItem(currentPage) as? LoadingView2)?.hideLoading()
                (mPagerAdapter.getItem(position) as? LoadingView2)?.setLoading(true)
                lastPageSwitchTime = System.currentTimeMillis()
                currentPage = position
            }
        })
        // The reload warning from showMessage retries by asking the presenter to load again.
        contentContainer.setWarningClickListener {
            requestProps()
        }
        tvVideoUseNum.visibility = View.INVISIBLE
    }

    /**
     * The ratio is how far the bar has collapsed, relative to its height minus 72dp. Example:
     * height 600px, 72dp = 216px at 3x density, offset -192 gives 0.5, so the background is
     * transparent, the title alpha 0.5, the cover alpha 0.5, with a white arrow and a dark status
     * bar. Offset -300 gives about 0.78, so the background turns white_fa, the title is opaque and
     * the cover is hidden. At exactly 0.7 the background is already white, but the title alpha is
     * 0.7 and the cover alpha 0.3.
     */
    private fun updateTitleBar(verticalOffset: Int) {
        val ratio = Math.abs(verticalOffset * 1.0f / (appBarLayout.height - ResourceUtils.dpToPx(72)))
        lytTitle.setBackgroundColor(ResourceUtils.getColor(if (ratio < 0.7f) {
            R.color.transparent
        } else {
            R.color.white_fa
        }))
        txtTitle.alpha = if (ratio > 0.7f) {
            1f
        } else {
            ratio
        }
        lytCover.alpha = if (ratio > 0.7f) {
            0f
        } else {
            1f - ratio
        }
        // Reassigned on every offset change, so the title shows nothing until props is bound.
        txtTitle.text = props?.name
        backIv.setImageResource(if (ratio < 0.7f) {
            R.drawable.ic_arrow_back_white_left
        } else {
            R.drawable.navigation_back_black
        })
        if (ratio < 0.7f) {
            DeviceUtils2.setDarkStatusBar(this)
        } else {
            DeviceUtils2.setLightStatusBar(this)
        }
    }

    /**
     * bindProps runs first so that props is set. The tab layout is then notified of the new tabs
     * and moved to the first one before the content is revealed.
     */
    override fun showData(model: RecordingVideoDetailResponseModel) {
        bindProps(model)
        mPagerAdapter.setTabs(model.tabs)
        tabLayout.notifyDataSetChanged()
        tabLayout.currentTab = 0
        contentContainer.showContent()
    }

    override fun hideLoading() {
        contentContainer.showContent()
    }

    /**
     * Only an explicit true shows the empty view. Null or false shows the reload warning, whose
     * click reloads.
     */
    override fun showMessage(msg: String, empty: Boolean?) {
        if (empty == true) {
            contentContainer.setEmptyViewMsg(msg)
            contentContainer.showEmpty()
        } else {
            contentContainer.showReloadWarning(msg)
        }
    }

    /**
     * Any error closes the screen. A toast appears only when there is a message to show.
     */
    override fun showError(msg: String) {
        if (!msg.isNullOrEmpty()) {
            ToastUtils.showToast(msg)
        }
        finish()
    }

    private fun bindProps(data: RecordingVideoDetailResponseModel) {
        props = data.propsBean
        tvPropsName.text = props?.name
        // A null count is treated as 0, and the label is shown only for counts above zero.
        if ((props?.useNum ?: 0L) > 0) {
            tvPropsUseNum.text = ResourceUtils.getFormattedString(R.string.use_video_num_s, NumberUtils.formatCount(props?.useNum ?: 0))
            tvPropsUseNum.visibility = View.VISIBLE
        } else {
            tvPropsUseNum.visibility = View.INVISIBLE
        }
        // The image is loaded only while the activity is valid. The loaded drawable, rounded by
        // 2dp, is set as the cover's background, not its image.
        if (isActivityValid) {
            GlideSdk.with(this)
                .asDrawable()
                .load(props?.iconUrl)
                .transform(RoundedCorners(DimenUtils.dpToPx(2f).toInt()))
                .placeholder(R.drawable.song_place_holder)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        ivCoverProps.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
        // Replaced on every showData. A tap does nothing while props is null. The shoot event is
        // logged before validation, whatever the result.
        floatPost.setOnClickListener {
            props?.apply {
                EventLogger.getInstance().logEvent("shoot", mutableMapOf<String, Any>())
                if (presenter.validate()) {
                    startCapture(this)
                }
            }
        }
    }

    /**
     * Confirming the dialog opens mix recording without a prop, so the id extra becomes "0".
     */
    override fun showEmpty() {
        if (isActivityValid) {
            AlertDialog.Builder(this)
                .setNegativeButton(R.string.cancle) { _, _ -> }
                .setPositiveButton(R.string.baserecord_record_props_not_support_ok) { _, _ ->
                    startMixRecord(null)
                }
                .setMessage(R.string.baserecord_record_props_not_support_tip)
                .show()
        }
    }

    /**
     * If the task is not a DialogFragment, the cast yields null and nothing is shown. Only
     * onSuccess acts: it opens mix recording with the id from the activity's props field, not from
     * the parameter.
     */
    private fun startCapture(props: Props) {
        (CaptureFacade.createPropsTask(props, object : PropsDownloader.DownloadCallback {
            override fun onProgress(id: Long, progress: Float) {
            }

            override fun onSuccess(id: Long, path: String?) {
                startMixRecord(this@PropRecordingVideoActivity.props?.propsId)
            }

            override fun onTimeout(id: Long) {
            }

            override fun onError(id: Long, errorMsg: String) {
            }

        }) as DialogFragment?)?.apply {
            // Inside apply, tag resolves to the dialog fragment's own tag.
            showAllowingStateLoss(supportFragmentManager, tag)
        }
    }

    /**
     * Both entrance values are posted, "hashtag" then "props", before the activity starts. A null
     * id is sent as the string "0".
     */
    private fun startMixRecord(propsId: Long?) {
        closePostActivities()
        DuetEntranceInfo.post("hashtag")
        val intent = Intent(this@PropRecordingVideoActivity, MixRecordActivity::class.java)
        intent.putExtra("mix_record_type", 0)
        intent.putExtra("key_props_id", (propsId ?: 0L).toString())
        DuetEntranceInfo.post("props")
        startActivity(intent)
    }

    companion object
}
