/*
 * Renders the header of one room entry in a party ranking list. The constructor inflates a fixed
 * layout into this RelativeLayout, then reads styled attributes to resize the cover frame, cover
 * image, border, level icon and rank index label. After that, bindRoomData is called with each
 * room's data to fill in the name, id, score and level icon, and to load the cover and border
 * through Glide. Each cover load uses a rounded placeholder request as its thumbnail; that request
 * is built once in init, so construction must finish before any bind.
 */
package com.lorrenia.ktvlib.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideRequest
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean
import com.lorrenia.quasato.ktv.bean.feed.PartyRankTopRoomBean

/**
 * 用于party榜单页面的房间Item头部
 */
class PartyTopRoomItemHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Delegates that find child views by id. The delegated properties below are first read in
     * init, after the layout is inflated, which is when these ids exist under this view.
     */
    private val mCoverLayDelegate = ViewFinder.bindView<View>(this, R.id.img_room_cover_container)
    private val mCoverImgDelegate = ViewFinder.bindView<ImageView>(this, R.id.img_room_cover)
    private val mCoverBorderImgDelegate = ViewFinder.bindView<ImageView>(this, R.id.img_room_cover_border)
    private val mRoomLevelImgDelegate = ViewFinder.bindView<ImageView>(this, R.id.rank_room_level)
    private val mRoomIndexTxvDelegate = ViewFinder.bindView<TextView>(this, R.id.rank_index_tv)
    private val mRoomNameTxvDelegate = ViewFinder.bindView<TextView>(this, R.id.rank_room_name)
    private val mRoomIdTxvDelegate = ViewFinder.bindView<TextView>(this, R.id.rank_room_id)
    private val mRoomStarLinghtTxvDelegate = ViewFinder.bindView<TextView>(this, R.id.rank_room_starlinght)

    private val mCoverLay: View by mCoverLayDelegate
    private val mCoverImg: ImageView by mCoverImgDelegate
    private val mCoverBorderImg: ImageView by mCoverBorderImgDelegate
    private val mRoomLevelImg: ImageView by mRoomLevelImgDelegate
    private val mRoomIndexTxv: TextView by mRoomIndexTxvDelegate
    private val mRoomNameTxv: TextView by mRoomNameTxvDelegate
    private val mRoomIdTxv: TextView by mRoomIdTxvDelegate
    private val mRoomStarLinghtTxv: TextView by mRoomStarLinghtTxvDelegate

    /**
     * Built once per view in init and reused as the thumbnail of every cover load in bindRoomData.
     * Each load therefore shows the same 4dp-rounded, center-cropped placeholder until the real
     * cover arrives.
     */
    private val placeholderRequest: GlideRequest<Drawable>

    init {
        // The transforms run in order: the image is first cropped to fill the bounds, then its
        // corners are rounded, so the rounding follows the cropped edges.
        placeholderRequest = GlideSdk.getRequestManager(context).load(R.drawable.place_holder_ktv_room_small_cover)
                .transform(CenterCrop(), RoundedCorners(DimenUtils.dpToPx(4f)))
        // Inflating with attachToRoot set to true adds the layout's children directly under this
        // RelativeLayout. All the layoutParams edits below depend on this step having run.
        LayoutInflater.from(context).inflate(R.layout.party_top_room_item_head_view, this, true)

        // Each attribute falls back to a dp default when absent; for example, cover_size defaults
        // to 60dp. The TypedArray is recycled once every value is read.
        val ia = context.obtainStyledAttributes(attrs, R.styleable.PartyTopRoomItemHeadView)
        val coverSize = ia.getDimension(R.styleable.PartyTopRoomItemHeadView_cover_size, DimenUtils.dpToPx(60f).toFloat())
        val coverTopMargin = ia.getDimension(R.styleable.PartyTopRoomItemHeadView_cover_top_margin, DimenUtils.dpToPx(40f).toFloat())
        val roomLevelIconSize = ia.getDimension(R.styleable.PartyTopRoomItemHeadView_room_level_icon_size, DimenUtils.dpToPx(16f).toFloat())
        val itemIndexSize = ia.getDimension(R.styleable.PartyTopRoomItemHeadView_item_index_size, DimenUtils.dpToPx(24f).toFloat())
        // This is -1 when item_index_src is not set, and the value is passed on unchanged at the
        // end of init.
        val itemIndexSrc = ia.getResourceId(R.styleable.PartyTopRoomItemHeadView_item_index_src, -1)
        val itemIndexTopMargin = ia.getDimension(R.styleable.PartyTopRoomItemHeadView_item_index_top_margin, DimenUtils.dpToPx(88f).toFloat())
        val itemIndexBottomMargin = ia.getDimension(R.styleable.PartyTopRoomItemHeadView_item_index_bottom_margin, DimenUtils.dpToPx(5f).toFloat())
        ia.recycle()

        val coverLay = mCoverLay
        // The cover container is 4dp wider and taller than the cover, so a 60dp cover gives a 64dp
        // frame. If its layout params are not MarginLayoutParams, the cast throws, the error is
        // printed and the container keeps its inflated size.
        try {
            val lp = coverLay.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = coverSize.toInt() + DimenUtils.dpToPx(4f)
            lp.height = coverSize.toInt() + DimenUtils.dpToPx(4f)
            lp.topMargin = coverTopMargin.toInt()
            coverLay.layoutParams = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The cover is kept square because its height copies the width computed from coverSize.
        val coverImg = mCoverImg
        try {
            val lp = coverImg.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = coverSize.toInt()
            lp.height = lp.width
            coverImg.layoutParams = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The border uses the same coverSize plus 4dp as the container, so it frames the cover
        // image.
        val coverBorderImg = mCoverBorderImg
        try {
            val lp = coverBorderImg.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = coverSize.toInt() + DimenUtils.dpToPx(4f)
            lp.height = coverSize.toInt() + DimenUtils.dpToPx(4f)
            coverBorderImg.layoutParams = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val roomLevelImg = mRoomLevelImg
        try {
            val lp = roomLevelImg.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = roomLevelIconSize.toInt()
            lp.height = lp.width
            roomLevelImg.layoutParams = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The index label is square at item_index_size, with defaults of 24dp for size, 88dp for
        // the top margin and 5dp for the bottom margin.
        val roomIndexTxv = mRoomIndexTxv
        try {
            val lp = roomIndexTxv.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = itemIndexSize.toInt()
            lp.height = lp.width
            lp.topMargin = itemIndexTopMargin.toInt()
            lp.bottomMargin = itemIndexBottomMargin.toInt()
            roomIndexTxv.layoutParams = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }
        org.jetbrains.anko.y.c(mRoomIndexTxv, itemIndexSrc)
    }

    /**
     * Fills this header from one ranking entry. If roomInfo is null, nothing changes and the views
     * keep whatever a previous bind set. The index parameter is not read; the id text uses the
     * room bean's own index.
     */
    fun bindRoomData(data: PartyRankTopRoomBean.RoomData, index: Int) {
        val roomBean: PartyFeedRoomBean? = data.roomInfo
        roomBean?.let {
            mRoomNameTxv.text = it.roomName ?: ""
            // Only a positive level shows the icon. Zero or a negative level hides it with GONE,
            // which also frees its layout space.
            if (it.level > 0) {
                mRoomLevelImg.visibility = View.VISIBLE
                mRoomLevelImg.setBackgroundResource(it.getRoomLevelImg())
            } else {
                mRoomLevelImg.visibility = View.GONE
            }
            mRoomIdTxv.text = ResourceUtils.getFormattedString(R.string.party_ranking_room_id, it.index)
            // The score is shown in its plain string form, with no number formatting.
            mRoomStarLinghtTxv.text = "${data.rankScore}"
            // Cover and border images load only when ActivityUtils.isContextActive reports true
            // for the host context; otherwise this returns after the text and level icon are set,
            // leaving the previous images in place.
            if (!ActivityUtils.isContextActive(context)) return
            // The cover uses the same crop-and-round transform as the placeholder, so the shape
            // stays the same when the real image replaces the thumbnail.
            val headCoverUrl = it.coverImageUrl
            GlideSdk.getRequestManager(context).load(headCoverUrl)
                    .transform(CenterCrop(), RoundedCorners(DimenUtils.dpToPx(4f)))
                    .thumbnail(placeholderRequest)
                    .into(mCoverImg)
            // An empty or null border URL, or a failed request start, clears the background. An
            // empty or null border URL also clears the border's image content.
            if (!TextUtils.isEmpty(it.borderImageUrl)) {
                try {
                    GlideSdk.getRequestManager(context).load(it.borderImageUrl).into(mCoverBorderImg)
                } catch (e: Exception) {
                    mCoverBorderImg.background = null
                }
            } else {
                mCoverBorderImg.background = null
                mCoverBorderImg.setImageDrawable(null)
            }
        }
    }
}
