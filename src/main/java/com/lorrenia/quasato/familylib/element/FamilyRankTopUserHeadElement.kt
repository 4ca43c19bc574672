/*
 * Shows one top-ranked family member as a custom RelativeLayout: a badge avatar, a nickname, tail
 * lights, a star count and a rank index over a background strip. Construction inflates the layout,
 * then reads styleable attributes to size and place the badge, strip and rank index and to pick
 * their backgrounds. Data arrives later through the nested Builder, whose setters only collect
 * values until bind() writes them into the child views. The public setters at the end swap
 * drawables or colours at any time after construction.
 */
package com.lorrenia.quasato.familylib.element

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.binding.UserModelBinder
import com.lorrenia.quasato.familylib.model.FamilyRankBaseViewModel
import com.lorrenia.quasato.general.view.taillight.TailLightView

/**
 * 家族排行榜前3的用户元素
 *
 * 排行榜前3的用户元素  代码设置背景[setHeaderBackground]设置背景头像背景图片
 * 排行榜前3的用户元素  代码设置背景[setStarIcon]设置星星icon
 * 代码设置[setStarTvColor]设置星星数文字颜色
 */
class FamilyRankTopUserHeadElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These delegated child lookups target views of the inflated layout, and init reads them only
     * after its inflate call has attached that layout to this view.
     */
    private val mBadgeAvatarView: BadgeAvatarView by bindView(R.id.avatar_badge)
    private val mItembgView: View by bindView(R.id.item_bg)
    private val mNickNameTxv: LinearGradientTextView by bindView(R.id.item_common_nickname)
    private val mTailLightView: TailLightView by bindView(R.id.tail_light_view)
    private val mStarlinghtLay: View by bindView(R.id.starlinght_lay)
    private val mStarTxv: TextView by bindView(R.id.star_num_tv)
    private val mStarIv: ImageView by bindView(R.id.star_iv)
    private val mRankIndexTxv: TextView by bindView(R.id.rank_index_tv)

    /**
     * Pending values stay here until bind() runs; the Builder reaches into the private views of
     * the one element passed in, so each Builder drives exactly that element.
     */
    class Builder(itemView: FamilyRankTopUserHeadElement) {
        private val itemView = itemView
        private var starText: String? = ""
        private var viewModel: FamilyRankBaseViewModel? = null
        private var rankIndex: Int = 0
        private var badgeName: String? = null
        private var badgeTag: Int? = null
        // Unless overridden, badgeId reaches setBadgeDataFull as -1, while badgeTag and badgeName
        // reach it as null.
        private var badgeId: Int? = -1
        private var avatarUrl: String? = ""
        private var nickName: String? = ""
        private var frameUrl: String? = ""

        fun setFrameUrl(frameUrl: String?): Builder {
            this.frameUrl = frameUrl
            return this
        }

        fun setAvatarUrl(avatarUrl: String?): Builder {
            this.avatarUrl = avatarUrl
            return this
        }

        fun setNickName(nickName: String?): Builder {
            this.nickName = nickName
            return this
        }

        fun setBadgeId(badgeId: Int?): Builder {
            this.badgeId = badgeId
            return this
        }

        fun setStarText(starText: String?): Builder {
            this.starText = starText
            return this
        }

        fun setViewModel(viewModel: FamilyRankBaseViewModel?): Builder {
            this.viewModel = viewModel
            return this
        }

        fun setRankIndex(rankIndex: Int): Builder {
            this.rankIndex = rankIndex
            return this
        }

        // The parameter is a non-null Int although the field is nullable, so this setter can never
        // reset the tag back to null.
        fun setBadgeTag(badgeTag: Int): Builder {
            this.badgeTag = badgeTag
            return this
        }

        fun setBadgeName(badgeName: String?): Builder {
            this.badgeName = badgeName
            return this
        }

        // viewModel acts as the switch between filling the element and blanking it; its user field
        // is only read for the nickname and tail-light binding.
        fun bind() {
            if (viewModel != null) {
                itemView.mBadgeAvatarView.setBadgeDataFull(avatarUrl, badgeId, frameUrl, badgeTag, badgeName)
                itemView.mNickNameTxv.setText(nickName)
                // TextUtils.isEmpty treats null and "" alike, so the default starText of "" hides
                // the star row; INVISIBLE still keeps its space in the layout.
                if (TextUtils.isEmpty(starText)) {
                    itemView.mStarlinghtLay.visibility = View.INVISIBLE
                } else {
                    itemView.mStarlinghtLay.visibility = View.VISIBLE
                    itemView.mStarTxv.text = starText
                }
                // This runs after the plain setText, so whatever UserModelBinder applies to the
                // nickname view comes last; it is skipped entirely when user is null.
                viewModel?.user?.run {
                    UserModelBinder.bindUserModel(itemView.mNickNameTxv, this, R.color.permission_title_color)
                    UserModelBinder.bindUserModel(itemView.mTailLightView, this)
                }
            } else {
                // The empty state clears the nickname, tail lights and star row, but leaves the
                // badge avatar showing whatever it last displayed.
                itemView.mNickNameTxv.text = ""
                itemView.mTailLightView.setTailLights(null)
                itemView.mStarlinghtLay.visibility = View.INVISIBLE
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_rank_head_view, this, true)
        // Every attribute has a dp fallback, for example a 76dp square badge holding a 60dp
        // avatar, with the strip 64dp and the rank index 86dp from the top.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FamilyRankTopUserHeadElement)
        //        示例值 76以及60
        val badgeSize = ta.getDimension(R.styleable.FamilyRankTopUserHeadElement_avatar_badge_size, DimenUtils.dpToPx(76.0f).toFloat())
        val avatarSize = ta.getDimension(R.styleable.FamilyRankTopUserHeadElement_avatar_size, DimenUtils.dpToPx(60.0f).toFloat())
        val badgeTopMargin = ta.getDimension(R.styleable.FamilyRankTopUserHeadElement_avatar_top_margin, DimenUtils.dpToPx(29.0f).toFloat())
        val itemBg = ta.getResourceId(R.styleable.FamilyRankTopUserHeadElement_item_bg_src, R.drawable.bg_family_rank_head_stars)
        val itemHeight = ta.getDimension(R.styleable.FamilyRankTopUserHeadElement_item_bg_height, DimenUtils.dpToPx(56.0f).toFloat())
        val itemTopMargin = ta.getDimension(R.styleable.FamilyRankTopUserHeadElement_item_bg_top_margin, DimenUtils.dpToPx(64.0f).toFloat())

        val rankIndexSize = ta.getDimension(R.styleable.FamilyRankTopUserHeadElement_item_index_size, DimenUtils.dpToPx(24.0f).toFloat())
        val rankIndexItemBg = ta.getResourceId(R.styleable.FamilyRankTopUserHeadElement_item_index_src, R.drawable.live_room_star_rank_silver)

        val rankIndexTopMargin = ta.getDimension(R.styleable.FamilyRankTopUserHeadElement_item_index_top_margin, DimenUtils.dpToPx(86.0f).toFloat())

        // The values are all copied into locals above, so the TypedArray can be recycled before
        // any view is touched.
        ta.recycle()
        mBadgeAvatarView.let {
            try {
                // The cast succeeds only when the parent layout supplies margin params; otherwise
                // the exception is printed and the XML size and margin remain.
                val layoutParams = it.layoutParams as MarginLayoutParams
                layoutParams.height = badgeSize.toInt()
                // Width copies height, so the badge is always square, e.g. 76dp by 76dp with the
                // defaults.
                layoutParams.width = layoutParams.height
                layoutParams.topMargin = badgeTopMargin.toInt()
                it.layoutParams = layoutParams
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This call sits outside the try, so the avatar size applies even when the layout-param
        // cast above failed.
        mBadgeAvatarView.setAvatarSize(avatarSize.toInt())
        mItembgView.let {
            try {
                val layoutParams = it.layoutParams as MarginLayoutParams
                // Only the strip's height and top margin change; its width stays as the layout
                // defines it.
                layoutParams.height = itemHeight.toInt()
                layoutParams.topMargin = itemTopMargin.toInt()
                it.layoutParams = layoutParams
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        mRankIndexTxv.let {
            try {
                val layoutParams = it.layoutParams as MarginLayoutParams
                layoutParams.height = rankIndexSize.toInt()
                // As with the badge, the rank index becomes a square, 24dp by 24dp by default.
                layoutParams.width = layoutParams.height
                layoutParams.topMargin = rankIndexTopMargin.toInt()
                it.layoutParams = layoutParams
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // These backgrounds come from item_bg_src and item_index_src, or from the two default
        // drawables when the attributes are absent.
        mItembgView.setBackgroundResource(itemBg)
        mRankIndexTxv.setBackgroundResource(rankIndexItemBg)
    }

    /**
     * 设置背景
     */
    fun setHeaderBackground(resId: Int) {
        // This replaces the strip background chosen in init from item_bg_src or its default.
        mItembgView.setBackgroundResource(resId)
    }

    /**
     * 代码设置星星背景
     */
    fun setStarIcon(resId: Int) {
        // The icon is applied as the ImageView background rather than as its image source.
        mStarIv.setBackgroundResource(resId)
    }

    /**
     * 代码设置星星数文字颜色
     */
    fun setStarTvColor(color: Int) {
        // The argument passes through ResourceUtils.getColor2 before it reaches setTextColor, so
        // it is not applied directly as a colour.
        mStarTxv.setTextColor(ResourceUtils.getColor2(color))
    }
}
