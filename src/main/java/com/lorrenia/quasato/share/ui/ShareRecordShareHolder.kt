/*
 * Hosts a share panel that shows a recording's cover, a grid of share targets and, when an
 * activity record is present, a promotional title, info text and up to as many award slots as the
 * layout holds. The constructor inflates the layout and wires the title click; callers then call
 * bind, which stores the config, loads the cover, fills the grid and lays out the activity section
 * in that order. Clicks on share targets reach the listener passed to setShareHolderCallback
 * through the grid. The title click acts only on shareModel and its guideCard.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.share.model.ShareDataModel
import org.jetbrains.anko.backgroundResource

class ShareRecordShareHolder : RelativeLayout {

    /**
     * These lazy lookups run on first access, which comes after init inflates the layout, so the
     * ids resolve against the inflated children.
     */
    private val mIvProfile by lazy { findViewById<View>(R.id.iv_profile) as ImageView }
    /**
     * Public so callers can reach the grid directly; setShareHolderCallback also goes through it.
     */
    val mShareAppContainer by lazy { findViewById<View>(R.id.rv_share_apps) as ShareRecordGridLayout }

    private val rlShareTitle by lazy { findViewById<View>(R.id.rl_share_title) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val llTipGift by lazy { findViewById<LinearLayout>(R.id.ll_tip_gift) }
    private val playShareInfo by lazy { findViewById<TextView>(R.id.play_share_info) }
    private val llShareBottom by lazy { findViewById<View>(R.id.ll_share_bottom) }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var shareConfig: MyRecordings? = null
    private var shareModel: ShareDataModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_share_record_share_holder, this, true)
        // Acts only when shareModel and its guideCard are both non-null; otherwise the click does
        // nothing.
        rlShareTitle.setOnClickListener {
            shareModel?.also { model ->
                model.guideCard?.also {
                    if (!NetworkUtils2.isNetworkAvailable(context)) {
                        ToastUtils.show(R.string.no_network_toast)
                    } else {
                        DeepLinkHandler.openUrl(context, it.deeplink)
                    }
                    // Sits outside the network check, so the event is tracked whether the deeplink
                    // opens or the toast shows.
                    EventLogger.getInstance().track("strongshare", "share_guide", null, null)
                }
            }
        }
        // Align the title with the layout direction
        if (ResourceUtils.isLayoutRtl()) {
            tvTitle.gravity = Gravity.RIGHT
        } else {
            tvTitle.gravity = Gravity.LEFT
        }
    }

    fun updateShareData(shareData: ShareDataModel) {

    }


    /**
     * The cover loads first; if an activity record exists, bindActivityRecord loads its image into
     * the same ImageView, and Glide's later request on that view replaces the cover.
     */
    fun bind(shareConfig: MyRecordings?, list: List<ShareItemModel>?, bean: RecordingActivityBean?) {
        this.shareConfig = shareConfig
        loadProfileImage(shareConfig?.coverPath)
        // The list is copied before it is handed to the grid; a null list passes null through.
        mShareAppContainer.setShareItems(list?.toMutableList())
        bindActivityRecord(bean)
        // Fires on every bind, so binding twice reports twice.
        EventLogger.getInstance().report("strongshare", "share_guide", null, null)
    }

    private fun bindActivityRecord(bean: RecordingActivityBean?) {
        // Hiding everything first means a rebind without an activity record clears sections shown
        // by an earlier bind.
        llTipGift.visibility = View.GONE
        rlShareTitle.visibility = View.GONE
        playShareInfo.visibility = View.GONE
        bean?.activityRecord?.also { activityDetailBean ->

            llShareBottom.backgroundResource = R.drawable.bg_share_recording_bottom
            llTipGift.visibility = View.VISIBLE
            rlShareTitle.visibility = View.VISIBLE
            playShareInfo.visibility = View.VISIBLE
            tvTitle.text = activityDetailBean.title
            playShareInfo.text = Html.fromHtml(activityDetailBean.info)

            GlideSdk.with(this).load(activityDetailBean.imgUrl).transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .dontAnimate().into(mIvProfile)
            // With 5 awards and 3 child slots, listSize is 3 and only the first three awards show.
            // With 2 awards, listSize is 2, and the third slot is left as it was.
            activityDetailBean.awards?.also { list ->
                // Show no more awards than there are gift slots in the layout
                val listSize = if (list.size > llTipGift.childCount) {
                    llTipGift.childCount
                } else {
                    list.size
                }
                // Award i goes into child i, so each child of llTipGift must contain iv_gift and
                // tv_gift.
                list.subList(0, listSize).forEachIndexed { index, giftGoodsDetailBean ->
                    val childView: View = llTipGift.getChildAt(index)
                    val giftIcon = childView.findViewById<ImageView>(R.id.iv_gift)
                    GlideSdk.with(this).load(giftGoodsDetailBean.imgUrl).transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder)
                        .dontAnimate().into(giftIcon)
                    val giftText = childView.findViewById<TextView>(R.id.tv_gift)
                    giftText.text = giftGoodsDetailBean.text
                    childView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Uses the request manager from the view's context. A null url makes Glide show the error
     * drawable.
     */
    private fun loadProfileImage(url: String?) {
        GlideSdk.getRequestManager(context)
            .load(url)
            .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
            .placeholder(R.drawable.song_place_holder)
            .error(R.drawable.song_place_holder)
            .dontAnimate()
            .into(mIvProfile)
    }

    /**
     * Assigns the listener on the grid, replacing any earlier one.
     */
    fun setShareHolderCallback(callback: ShareRecordGridLayout.OnShareItemClickListener) {
        mShareAppContainer.mShareItemListener = callback
    }

    companion object {
        private const val hiddenVisibility = View.GONE
    }
}
