/*
 * Builds the head cell of a party ranking list and fills it with one user's data. init inflates
 * the layout and reads optional XML attributes, with dp defaults. It resizes the avatar badge, the
 * background strip and the rank index from those values and sets their drawables. The nested
 * Builder collects display values through chained setters and writes them into the child views
 * only when bind() is called. With no user set, bind() shows placeholders instead.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.online.bean.PartyRankingUserModel
import com.lorrenia.quasato.online.rank.PartyRankingViews
import com.lorrenia.quasato.onlinelib.R

class PartyRankItemHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * These ids belong to party_rank_item_head_lay, which init inflates before any of these views
     * is read.
     */
    private val mBadgeAvatarView: BadgeAvatarView by bindView(R.id.avatar_badge)
    private val mItembgView: View by bindView(R.id.item_bg)
    private val mNickNameTxv: LinearGradientTextView by bindView(R.id.item_common_nickname)
    private val mTailLightView: TailLightView by bindView(R.id.tail_light_view)
    private val mStarlinghtLay: View by bindView(R.id.starlinght_lay)
    private val mStarTxv: TextView by bindView(R.id.star_num_tv)
    private val mRankIndexTxv: TextView by bindView(R.id.rank_index_tv)

    init {
        // attachToRoot is true, so the layout's children become direct children of this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.party_rank_item_head_lay, this, true)

        // Attributes absent from the XML fall back to the dp defaults below, e.g. a 76dp badge box
        // holding a 60dp avatar.
        val a = context.obtainStyledAttributes(attrs, R.styleable.PartyRankItemHeadView)
        val badgeSize = a.getDimension(R.styleable.PartyRankItemHeadView_avatar_badge_size, DimenUtils.dpToPx(76f).toFloat())
        val avatarSize = a.getDimension(R.styleable.PartyRankItemHeadView_avatar_size, DimenUtils.dpToPx(60f).toFloat())
        val avatar_top_margin = a.getDimension(R.styleable.PartyRankItemHeadView_avatar_top_margin, DimenUtils.dpToPx(29f).toFloat())

        val itembg_src = a.getResourceId(R.styleable.PartyRankItemHeadView_item_bg_src, R.drawable.bg_party_rank_head_item)
        val itembg_height = a.getDimension(R.styleable.PartyRankItemHeadView_item_bg_height, DimenUtils.dpToPx(56f).toFloat())
        val itembg_top_margin = a.getDimension(R.styleable.PartyRankItemHeadView_item_bg_top_margin, DimenUtils.dpToPx(64f).toFloat())


        val index_size = a.getDimension(R.styleable.PartyRankItemHeadView_item_index_size, DimenUtils.dpToPx(24f).toFloat())
        val index_src = a.getResourceId(R.styleable.PartyRankItemHeadView_item_index_src, R.drawable.live_room_star_rank_silver)
        val index_top_margin = a.getDimension(R.styleable.PartyRankItemHeadView_item_index_top_margin, DimenUtils.dpToPx(86f).toFloat())

        // Recycled only after the last attribute read; reading from the array after recycle is not
        // allowed.
        a.recycle()

        try {
            // toInt() truncates, so a 75.9px dimension becomes 75px.
            val layoutParams = mBadgeAvatarView.layoutParams as MarginLayoutParams
            layoutParams.apply {
                this.height = badgeSize.toInt()
                // Inside apply, height resolves to the params' own height just assigned, so the
                // badge becomes a badgeSize square.
                this.width = height
                this.topMargin = avatar_top_margin.toInt()
            }
            mBadgeAvatarView.layoutParams = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The avatar size is set apart from the outer badge box, so the avatar sits inside a
        // larger badge frame.
        mBadgeAvatarView.setAvatarSize(avatarSize.toInt())

        try {
            val layoutParams_itembgview = mItembgView.layoutParams as MarginLayoutParams
            layoutParams_itembgview.apply {
                this.height = itembg_height.toInt()
                (this as MarginLayoutParams).topMargin = itembg_top_margin.toInt()
            }
            mItembgView.layoutParams = layoutParams_itembgview
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val layoutParams_indexview = mRankIndexTxv.layoutParams as MarginLayoutParams
            layoutParams_indexview.apply {
                this.height = index_size.toInt()
                // As with the badge, the rank index becomes an index_size square.
                this.width = height
                this.topMargin = index_top_margin.toInt()
            }
            mRankIndexTxv.layoutParams = layoutParams_indexview
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mItembgView.setBackgroundResource(itembg_src)
        // The rank index shows its rank as a background drawable, silver by default.
        mRankIndexTxv.setBackgroundResource(index_src)
    }

    /**
     * Setters only store values and return the Builder for chaining; nothing reaches the views
     * until bind(). Avatar, nickname and star values come from these setters, not from the user
     * model.
     */
    class Builder(private val itemView: PartyRankItemHeadView) {
        private var user: PartyRankingUserModel? = null
        private var rank: Int = 0
        private var badgeType: Int? = null
        /**
         * Defaults apply when a setter is never called: badgeLevel -1, empty URLs and texts, and a
         * null badgeType and badgeTag.
         */
        private var badgeLevel: Int? = -1
        private var badgeUrl: String? = ""
        private var avatarUrl: String? = ""
        private var nickName: String? = ""
        private var starNum: String? = ""
        private var badgeTag: String? = null

        fun setBadgeTag(badgeTag: String?) = apply {
            this.badgeTag = badgeTag
        }

        fun setAvatarUrl(url: String?) = apply {
            avatarUrl = url
        }

        fun setNickName(nick: String?) = apply {
            nickName = nick
        }

        fun setStarNum(star: String?) = apply {
            starNum = star
        }

        fun setBadgeLevel(level: Int?) = apply {
            badgeLevel = level
        }

        fun setBadgeUrl(badge: String?) = apply {
            badgeUrl = badge
        }

        fun setUser(userModel: PartyRankingUserModel?) = apply {
            user = userModel
        }

        fun setRank(rank: Int) = apply {
            this.rank = rank
        }

        fun setBadgeType(badgeType: Int) = apply {
            this.badgeType = badgeType
        }

        fun bind() {
            if (user != null) {
                // userModel is a non-null snapshot of user, passed to bindTailLights below.
                val userModel = user ?: return
                itemView.mBadgeAvatarView.setBadgeDataFull(
                    avatarUrl,
                    badgeLevel,
                    badgeUrl,
                    badgeType,
                    badgeTag
                )
                // The builder's nickname is written first; bindNickname below receives the user's
                // stageName instead.
                itemView.mNickNameTxv.text = nickName
                // isEmpty is true for null and "", so the default "" hides the star row. INVISIBLE
                // still keeps its space, so the layout does not shift.
                if (TextUtils.isEmpty(starNum)) {
                    itemView.mStarlinghtLay.visibility = View.INVISIBLE
                } else {
                    itemView.mStarlinghtLay.visibility = View.VISIBLE
                    itemView.mStarTxv.text = starNum
                }
                user?.let {
                    // The name colour model is passed only when the user is both noble and
                    // noble-visible; otherwise null is passed.
                    PartyRankingViews.bindNickname(itemView.mNickNameTxv, it.stageName,
                        if(it.isNoble&& it.isNobleVisiable)it.userNameColorModel else null,
                        it.isVip,
                        R.color.permission_title_color)
                }

                user?.let {
                    PartyRankingViews.bindTailLights(
                        userModel,
                        itemView.mTailLightView,
                        itemView.context
                    )
                }
            } else {
                // Without a user, the nickname, tail lights and star row are cleared and a default
                // avatar is shown, so no earlier user's data remains.
                itemView.apply {
                    mNickNameTxv.text = ""
                    mTailLightView.setTailLights(null)
                    mStarlinghtLay.visibility = View.INVISIBLE
                    mBadgeAvatarView.setBadgeData(ResourceUtils.getDrawable2(R.drawable.ic_party_ranking_head_default_avatar))
                }
            }
        }
    }
}
