/*
 * A bottom share panel that inflates its own layout and passes the user's choices to one
 * ShareActionListener. Share targets appear either in a horizontal RecyclerView or in a
 * ShareRecordGridLayout, chosen by gridMode, so the mode must be set before updateShareItems runs.
 * A second horizontal list holds the extra "more" actions. Each click path wraps its item in a
 * fresh ShareItemModel or PlayDetailMoreModel and forwards it, and clicks are dropped while no
 * listener is set. showActivityRecord inflates a ViewStub on first use and fills the record card,
 * while showLoading and hideLoading swap the content area with a loading view.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.d
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.ActivityRecord
import com.lorrenia.quasato.share.PlayDetailShareAdapter
import com.lorrenia.quasato.share.ShareItemComponent
import com.lorrenia.quasato.share.model.PlayDetailMoreModel

class PlayDetailShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Nullable until setPlayDetailShareListener runs; every callback uses a safe call, so earlier
     * clicks do nothing.
     */
    private var listener: ShareActionListener? = null
    private val bottomCancel: TextView by ViewFinder.bindView(this, R.id.tv_cancel)
    private val shareTypeRv: RecyclerView by ViewFinder.bindView(this, R.id.share_type_rv)
    private val shareMoreRv: RecyclerView by ViewFinder.bindView(this, R.id.share_more_rv)
    private val shareLine: View by ViewFinder.bindView(this, R.id.share_type_line)
    private val shareScrollView: View by ViewFinder.bindView(this, R.id.share_scroll_view)
    private val shareGridsView: View by ViewFinder.bindView(this, R.id.share_grids_view)
    private val shareGridView: ShareRecordGridLayout by ViewFinder.bindView(this, R.id.share_srgl_view)
    private val shareContentItem: View by ViewFinder.bindView(this, R.id.share_content_item)
    private val stvLoadingView: View by ViewFinder.bindView(this, R.id.stv_loading)
    private val rlShareContainer: View by ViewFinder.bindView(this, R.id.rl_share_container)
    private val vsShareInfo: ViewStub by ViewFinder.bindView(this, R.id.vs_share_info)
    /**
     * Caches the stub's inflated layout, because a ViewStub can be inflated only once;
     * showActivityRecord reuses this on later calls.
     */
    private var shareInfoView: View? = null

    // share record
    private val ivProfile: ImageView by lazy { findViewById<View>(R.id.iv_profile) as ImageView }
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvContent: TextView by lazy { findViewById<TextView>(R.id.tv_content) }
    private val ivGift1: ImageView by ViewFinder.bindView(this, R.id.iv_gift1)
    private val tvGift1: TextView by ViewFinder.bindView(this, R.id.tv_gift1)
    private val ivGift2: ImageView by ViewFinder.bindView(this, R.id.iv_gift2)
    private val tvGift2: TextView by ViewFinder.bindView(this, R.id.tv_gift2)
    private val ivGift3: ImageView by ViewFinder.bindView(this, R.id.iv_gift3)
    private val tvGift3: TextView by ViewFinder.bindView(this, R.id.tv_gift3)

    private val playShareTextLazy: TextView by lazy { findViewById<TextView>(R.id.play_share_text) } // 玩法文案

    private val rlShareTitleLazy: View by lazy { findViewById<View>(R.id.rl_share_title) }

    /**
     * awardsTvs and awardsIvs are matched by index: slot 0 shows award 0, and so on for the three
     * slots.
     */
    private val awardsTvs: ArrayList<TextView> by lazy { arrayListOf(tvGift1, tvGift2, tvGift3) }

    private val awardsIvs: ArrayList<ImageView> by lazy { arrayListOf(ivGift1, ivGift2, ivGift3) }

    private var shareTypeAdapter = d()
    private var shareMoreAdapter = d()

    interface ShareActionListener {
        fun onShareCancel()
        fun onMoreShare(more: PlayDetailMoreModel)
        fun onShareItem(item: ShareItemModel)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.play_detail_view_bottom_share, this, true)
        shareGridView.mShareItemListener = object : ShareRecordGridLayout.OnShareItemClickListener {
            override fun onShareItemClicked(model: ShareItemModel) {
                // The grid's model is copied into a new ShareItemModel, passing 0 as the third
                // argument, before it reaches the listener.
                listener?.onShareItem(ShareItemModel(model.shareTypeName, model.icon, 0, model.typeId))
            }
        }


        // Both lists scroll horizontally and are not reversed.
        val shareTypeLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shareTypeRv.layoutManager = shareTypeLayoutManager
        shareTypeRv.itemAnimator = com.quavarex.lego.util.c()
        shareTypeRv.adapter = shareTypeAdapter

        val shareMoreLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shareMoreRv.layoutManager = shareMoreLayoutManager
        shareMoreRv.itemAnimator = com.quavarex.lego.util.c()
        shareMoreRv.adapter = shareMoreAdapter
        bottomCancel.setOnClickListener {
            listener?.onShareCancel()
        }

        val shareItemComponent = ShareItemComponent()

        shareItemComponent.setListener(object : ShareItemComponent.OnShareItemClickListener {
            override fun onItemClick(model: ShareItemComponent.ShareItemModel) {
                // Clicks in the type list are rebuilt into the same ShareItemModel form as grid
                // clicks, so the listener sees one shape from either mode.
                listener?.onShareItem(ShareItemModel(model.name, model.icon, 0, model.typeId))
            }
        })
        shareTypeAdapter.d(true)
        shareTypeAdapter.f(true)
        shareTypeAdapter.f(shareItemComponent)

        val shareMore = PlayDetailShareAdapter()
        shareMore.setOnItemClickListener(object : PlayDetailShareAdapter.OnItemClickListener {
            override fun onItemClick(model: PlayDetailShareAdapter.Model?) {
                // Null models from the adapter are ignored, so onMoreShare never receives a null
                // item.
                model ?: return
                listener?.onMoreShare(PlayDetailMoreModel(model.name, model.icon, model.type))
            }
        })
        shareMoreAdapter.d(true)
        shareMoreAdapter.f(true)
        shareMoreAdapter.f(shareMore)
    }

    private var gridMode = false

    /**
     * Sets the same flag as setIsGrids; only updateShareItems reads it, so changing it afterwards
     * does not restyle items already shown.
     */
    fun setGrids(grids: Boolean) {
        gridMode = grids;
    }

    /**
     * 更新分享
     */
    fun updateShareItems(list: List<ShareItemModel>?) {
        // For example, with gridMode true the scroll list is hidden, the grid is shown, and it
        // receives a mutable copy of the list. A null list is passed on as null in both branches.
        if (gridMode) {
            shareScrollView.visibility = View.GONE
            shareGridsView.visibility = View.VISIBLE
            shareGridView.setShareItems(list?.toMutableList())
        } else {
            shareScrollView.visibility = View.VISIBLE
            shareGridsView.visibility = View.GONE
            // Each ShareItemModel is mapped to a component model with the fields in the order
            // typeId, name, icon.
            val components = list?.map { ShareItemComponent.ShareItemModel(it.typeId, it.shareTypeName, it.icon) }
            shareTypeAdapter.c(components)
        }
    }

    private var disposable = io.reactivex.disposables.CompositeDisposable()

    override fun onDetachedFromWindow() {
        if (!disposable.isDisposed)
            disposable.dispose()

        super.onDetachedFromWindow()
    }

    /**
     * 更多分享选项的更新
     */
    fun updateMoreItems(list: ArrayList<PlayDetailMoreModel>?) {
        // Each entry becomes Model(type, typeName, icon); a click maps it back into
        // PlayDetailMoreModel(name, icon, type).
        shareMoreAdapter.c(list?.map { PlayDetailShareAdapter.Model(it.type, it.typeName, it.icon) })
    }


    /**
     * 设置listener
     */
    fun setPlayDetailShareListener(listener: ShareActionListener) {
        this.listener = listener
    }

    /**
     * 隐藏更多分享
     */
    fun hideMoreShare() {
        // The list and its divider line are hidden together, so no stray separator is left behind.
        shareMoreRv.visibility = View.GONE
        shareLine.visibility = View.GONE
    }

    /**
     * 设置是否是宫格类型样式
     */
    fun setIsGrids(isGrids: Boolean) {
        gridMode = isGrids
    }

    /**
     * 显示loading
     */
    fun showLoading() {
        // INVISIBLE rather than GONE keeps the content's space in the layout, so the panel does
        // not change size while loading.
        shareContentItem.visibility = View.INVISIBLE
        stvLoadingView.visibility = View.VISIBLE
    }

    /**
     * 隐藏loading
     */
    fun hideLoading() {
        shareContentItem.visibility = View.VISIBLE
        stvLoadingView.visibility = View.INVISIBLE
    }

    fun showActivityRecord(record: ActivityRecord) {
        // The stub is inflated only when no cached view exists, and the result is stored just
        // below.
        val layoutView = shareInfoView ?: vsShareInfo.inflate()
        // Gravity.RIGHT and Gravity.LEFT are absolute sides, so the direction is chosen here from
        // the layout's RTL state.
        if (ResourceUtils.isLayoutRtl()) {
            tvTitle.gravity = Gravity.RIGHT
            tvContent.gravity = Gravity.RIGHT
        } else {
            tvTitle.gravity = Gravity.LEFT
            tvContent.gravity = Gravity.LEFT
        }
        shareInfoView = layoutView
        tvTitle.text = record.title
        // The content line is hidden and the title set to normal on every call, so a record
        // without a description does not keep an earlier record's bold title or text.
        tvContent.visibility = View.GONE
        tvTitle.paint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        if (!record.desc.isNullOrEmpty()) {
            tvContent.text = record.desc
            tvTitle.paint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvContent.visibility = View.VISIBLE
        }

        // info is parsed as HTML, so its markup is rendered as styled text.
        playShareTextLazy.text = Html.fromHtml(record.info)

        // The hex literal is larger than Int.MAX_VALUE, so Kotlin types it as a Long and it must
        // be converted to Int to be used as an ARGB color.
        rlShareContainer.setBackgroundColor(0xFFF2F2F2.toInt())

        // If awards is null or shorter than three entries, the remaining slots are left untouched
        // and keep whatever they showed before.
        awardsIvs.forEachIndexed { i, it ->
            val t = awardsTvs.getOrNull(i)
            t?.let { t ->
                record.awards?.getOrNull(i)?.let { awards ->
                    GlideSdk.getRequestManager(context)
                        .load(awards.imgUrl).transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder)
                        .dontAnimate()
                        .into(it)
                    t.setText(awards.text)
                }
            }
        }


        // The profile image uses the same 2dp rounded corners and the same placeholder and error
        // drawables as the award icons.
        GlideSdk.with(this).load(record.imgUrl).transform(RoundedCorners(DimenUtils.dpToPx(2f)))
            .placeholder(R.drawable.song_place_holder)
            .error(R.drawable.song_place_holder)
            .dontAnimate()
            .into(ivProfile)
    }

}
