/*
 * Turns family recommendation data into list rows. RecommendModel flattens a FamilyInfoBean into
 * display fields and a numeric join state, the f overrides hand off to createHolder and bindItem,
 * and bindItem fills the cover, level, title, member count, a remark area and a join button. The
 * remark area is a two-child ViewAnimator, filled by bindOnlineUsers or bindRelationAvatars
 * depending on the reason text and the avatar count. Button and row taps log a click event and
 * then call RecommendInteraction, and each model instance logs one exposure, tracked by its
 * mutable reported flag.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.bindViews
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView

class FamilySquareRecommendAdapter(private val logParams: LogRecordSource, private val interaction: RecommendInteraction) : e<RecyclerView.ViewHolder, FamilySquareRecommendAdapter.RecommendModel>() {

    /**
     * Display state for one row; bindItem sets reported on this instance, so one exposure is
     * logged per model even when the row is rebound.
     */
    class RecommendModel(
        val familyId: String?,
        val coverUrl: String?,
        val levelIcon: String?,
        val name: String?,
        val onlineCount: Int,
        val totalCount: Int,
        val maxCount: Int,
        val relationAvatars: List<String?>?,
        val reasonPair: Pair<String?, String?>?,
        var joinState: Int,
        val onlineUsers: List<UserModel>?,
        val familyLabel: FamilyInfoBean.FamilyLabel?,
        var reported: Boolean = false
    ) {
        /**
         * relationAvatars comes from the online users' avatars and onlineUsers from the reason's
         * relation users; reasonPair is never null and holds two nulls when reason is null.
         */
        constructor(familyInfo: FamilyInfoBean) : this(
            familyInfo.id,
            familyInfo.coverUrl,
            familyInfo.level?.icon,
            familyInfo.name,
            familyInfo.onlineCount,
            familyInfo.totalCount,
            familyInfo.maxCount,
            familyInfo.onLineUsers?.map { it.avatar },
            familyInfo.reason?.icon to familyInfo.reason?.text,
            when {
                // Checks run in order, so membership wins over everything else: in a 50/50 family
                // a member gets 0, and a non-member who is not applying gets 3. Only exact
                // equality counts as full, so 49/50 gets 1.
                familyInfo.isInFamily -> {
                    0
                }
                familyInfo.isApplying -> {
                    2
                }
                familyInfo.totalCount == familyInfo.maxCount -> {
                    3
                }
                else -> {
                    1
                }
            },
            familyInfo.reason?.relationUsers,
            familyInfo.familyLabel
        )
    }

    class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)
        val imgLevel: ImageView by bindView(R.id.img_level)
        val txtTitle: UserNameView by bindView(R.id.txt_title)
        val txtMember: TextView by bindView(R.id.txt_member)
        val lytRemark: ViewAnimator by bindView(R.id.lyt_remark)
        /**
         * Three slots, indexed 0 to 2 by bindRelationAvatars.
         */
        val avtAvatars: List<AvatarView> by bindViews(R.id.avt_avatar0, R.id.avt_avatar1, R.id.avt_avatar2)
        val txtOnline: TextView by bindView(R.id.txt_online)
        val avtReason: AvatarView by bindView(R.id.avt_reason0)
        val txtReason: TextView by bindView(R.id.txt_reason)
        val btJoin: Button by bindView(R.id.btn_join)
        /**
         * The first entry has the same id as avtReason, so bindOnlineUsers reaches that one view
         * through either property.
         */
        val relationShipAvatars: List<AvatarView> by bindViews(R.id.avt_reason0, R.id.avt_reason1)

        /**
         * Borders are set once per holder, not on each bind.
         */
        init {
            avtAvatars.forEach {
                it.setBorder(R.color.white_fa, 2f)
            }
            relationShipAvatars.forEach {
                it.setBorder(R.color.white_fa, 2f)
            }
        }
    }

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    /**
     * The casts rely on every holder coming from createHolder.
     */
    override fun f(holder: RecyclerView.ViewHolder, data: RecommendModel) {
        bindItem(holder as RecommendViewHolder, data as RecommendModel)
    }

    fun createHolder(parent: ViewGroup): RecommendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_family_square_recommend, parent, false)
        return RecommendViewHolder(view)
    }

    fun bindItem(holder: RecommendViewHolder, item: RecommendModel) {
        // The cover and its placeholder share these transforms, so the gray fallback gets the same
        // center crop and 4dp rounded corners.
        val transforms = arrayOf(com.bumptech.glide.load.resource.bitmap.CenterCrop(), RoundedCorners(DimenUtils.dip2px(4f)))
        val placeholderRequest = GlideApp
            .with(holder.imgCover)
            .load(R.color.gray5)
            .transforms(*transforms)
        // The gray request is used both as the thumbnail while loading and as the error fallback,
        // so a failed cover load still shows a rounded gray tile.
        GlideApp
            .with(holder.imgCover)
            .load(item.coverUrl)
            .placeholder(R.color.gray5)
            .error(placeholderRequest)
            .thumbnail(placeholderRequest)
            .transforms(*transforms)
            .into(holder.imgCover)
        GlideApp.with(holder.imgLevel)
            .load(item.levelIcon)
            .into(holder.imgLevel)
        holder.txtTitle.setName(item.name)
        holder.txtTitle.setFamilyTopic(item.familyLabel?.type, item.familyLabel?.icon, item.familyLabel?.deeplink)
        holder.txtMember.text = ResourceUtils.getFormattedString(R.string.family_members_count, item.totalCount, item.maxCount)
        // With three or more relation avatars, the family's onlineCount is shown; otherwise the
        // avatar count is shown. For example, 5 avatars with onlineCount 12 show 12, and 2 avatars
        // show 2 whatever onlineCount is.
        val showCount = if ((item.relationAvatars?.size ?: 0) >= 3) {
            item.onlineCount
        } else {
            item.relationAvatars?.size ?: 0
        }
        // Non-empty reason text takes precedence over the avatar row. The remark area is hidden
        // only when there is no text and the count is not positive, which includes three or more
        // avatars with onlineCount 0.
        if (!item.reasonPair?.second.isNullOrEmpty()) {
            bindOnlineUsers(item, holder)
        } else if (showCount > 0) {
            bindRelationAvatars(holder, showCount, item)
        } else {
            holder.lytRemark.isGone = true
        }
        // 0: already a member, 1: can join, 2: application pending, 3: family full
        when (item.joinState) {
            0 -> {
                holder.btJoin.isEnabled = true
                // The member state looks enabled but is not clickable, so a tap on the button is
                // left to the row listener.
                holder.btJoin.isClickable = false
                holder.btJoin.setText(R.string.family_square_operate_enter)
            }
            1 -> {
                holder.btJoin.isEnabled = true
                holder.btJoin.setText(R.string.join)
                // Logs click_type 1 before calling onJoinClick.
                holder.btJoin.setOnClickListener {
                    reportClick(item.familyId, 1)
                    interaction.onJoinClick(item.familyId)
                }
            }
            2 -> {
                // States 2 and 3 show a disabled button labelled applied or full.
                holder.btJoin.isVisible = true
                holder.btJoin.isEnabled = false
                holder.btJoin.setText(R.string.family_home_operate_applied)
            }
            3 -> {
                holder.btJoin.isVisible = true
                holder.btJoin.isEnabled = false
                holder.btJoin.setText(R.string.family_home_operate_full)
            }
        }
        // Row taps log click_type 2, then call onFamilyClick.
        holder.itemView.setOnClickListener {
            reportClick(item.familyId, 2)
            interaction.onFamilyClick(item.familyId)
        }
        // A new RecommendModel for the same family starts with reported false and is logged again.
        if (!item.reported) {
            item.reported = true
            reportExposure(item.familyId)
        }
    }

    private fun bindRelationAvatars(
        holder: RecommendViewHolder,
        showCount: Int,
        item: RecommendModel
    ) {
        holder.lytRemark.isVisible = true
        // Child 1 holds the avatar row; the index is assigned only when it differs.
        if (holder.lytRemark.displayedChild != 1) {
            holder.lytRemark.displayedChild = 1
        }
        holder.txtOnline.text = StringUtils.formatCount(showCount)
        // Slots without a non-empty URL are hidden, so two avatars leave slot 2 gone.
        for (i in 0..2) {
            val avatar = item.relationAvatars?.getOrNull(i)
            if (avatar.isNullOrEmpty()) {
                holder.avtAvatars[i].isGone = true
            } else {
                holder.avtAvatars[i].isVisible = true
                holder.avtAvatars[i].loadAvatar(avatar)
            }
        }
    }

    private fun bindOnlineUsers(item: RecommendModel, holder: RecommendViewHolder) {
        holder.lytRemark.isVisible = true
        // Child 0 holds the reason line.
        if (holder.lytRemark.displayedChild != 0) {
            holder.lytRemark.displayedChild = 0
        }
        // Without online users, the first relation avatar (the same view as avtReason) shows the
        // reason icon, the second is hidden, and the reason text is parsed as HTML.
        if (item.onlineUsers.isNullOrEmpty()) {
            holder.relationShipAvatars[1].isGone = true
            if (item.reasonPair?.first.isNullOrEmpty()) {
                holder.avtReason.isGone = true
            } else {
                holder.avtReason.isVisible = true
                holder.avtReason.loadAvatar(item.reasonPair?.first)
            }
            holder.txtReason.text = Html.fromHtml(item.reasonPair?.second ?: "")
        } else {
            // Shows up to two user avatars and hides any slot whose user or avatar is missing.
            for (i in 0..1) {
                val avatar = item.onlineUsers?.getOrNull(i)?.avatar
                if (avatar.isNullOrEmpty()) {
                    holder.relationShipAvatars[i].isGone = true
                } else {
                    holder.relationShipAvatars[i].isVisible = true
                    holder.relationShipAvatars[i].loadAvatar(avatar)
                }
            }
            val username = item.onlineUsers?.getOrNull(0)?.stageName ?: ""
            // Shortens the first user's stage name using the small secondary text size and a 100dp
            // width, then puts it with the reason text into the localized sentence, wrapped for
            // locale text direction.
            val shortenAuthorName = StringUtils.cutString(username, ResourceUtils.getDimension2(R.dimen.text_small_secondary), ResourceUtils.dip2px(100), 20)
            holder.txtReason.text = ResourceUtils.wrapInLocaleDirection(ResourceUtils.getFormattedString(R.string.familylib_recommend_friends_reason, shortenAuthorName, item.reasonPair?.second))
        }
    }

    /**
     * Logs a show event with the page and source from logParams and the family id.
     */
    private fun reportExposure(familyId: String?) {
        EventLogger
            .getInstance()
            .logShow(
                logParams.page,
                null,
                logParams.source,
                mapOf(
                    "family_id" to familyId
                )
            )
    }

    /**
     * clickType is 1 for the join button and 2 for the whole row.
     */
    private fun reportClick(familyId: String?, clickType: Int) {
        EventLogger
            .getInstance()
            .logClick(
                logParams.page,
                null,
                logParams.source,
                mapOf(
                    "family_id" to familyId,
                    "click_type" to clickType
                )
            )
    }

    /**
     * Both callbacks receive the model's familyId, which may be null.
     */
    interface RecommendInteraction {
        fun onJoinClick(familyId: String?)
        fun onFamilyClick(familyId: String?)
    }

    companion object
}
