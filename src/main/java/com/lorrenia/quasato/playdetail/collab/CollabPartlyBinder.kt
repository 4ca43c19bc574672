/*
 * Binds one collaboration row for a Recordings post: the owner's name, avatar and follow button,
 * the description with categories, a stats line and a join count. Click listeners are attached
 * once when the holder is created and only signal the Interaction; the post is not passed along.
 * The bind method sets every view from the model each time, so a recycled holder does not keep the
 * earlier post's state. The stats line is built in a SpannableStringBuilder, with a singular or
 * plural string chosen for each count.
 */
package com.lorrenia.quasato.playdetail.collab

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.decoration.AvatarDecorations
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.general.view.hashtag.TagMovementMethod
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.view.animView.FollowView

class CollabPartlyBinder(val interaction: Interaction) : e<CollabPartlyBinder.CollabPartlyHolder, CollabPartlyBinder.Model>() {

    override fun f(parent: ViewGroup): CollabPartlyHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_playdetail_collab_partly, parent, false)
        return CollabPartlyHolder(view).apply {
            // Avatar and name both report onUserClick. No user or post is passed, so the receiver
            // must already know which post this row belongs to.
            avatar.setOnClickListener {
                interaction.onUserClick()
            }
            follow.setOnClickListener {
                interaction.onFollowClick()
            }
            name.setOnClickListener {
                interaction.onUserClick()
            }
        }
    }

    override fun f(holder: CollabPartlyHolder, model: Model) {
        holder.name.setUserInfo(model.post.user.stageName, model.post.user.userLevel, model.post.user.vipLevel)
        // VIP users get the base accent color. Both branches set a color, so a recycled holder
        // never keeps the previous user's color.
        if (model.post.user.isVip) {
            holder.name.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
        } else {
            holder.name.setTextColor(ResourceUtils.getColor2(R.color.text_title_color_primary))
        }
        holder.avatar.loadAvatar(model.post.user.avatar)
        // When verifiedInfo or its verifiedType is null, the elvis branch hides the badge.
        model.post.user.verifiedInfo?.verifiedType?.let { type ->
            holder.avatar.setVerifiedType(type)
        } ?: holder.avatar.hideVerified()
        // The decoration is cleared when it is not shown, so a recycled row drops an earlier
        // user's decoration.
        if (!model.post.user.isShowDecoration) {
            holder.avatar.clearDecoration()
        } else {
            holder.avatar.setAvatarDrawable(AvatarDecorations.instance.create(model.post.user.decorationId))
        }

        // INVISIBLE, not GONE, hides the follow button on the viewer's own post and keeps its
        // layout space.
        if (UserManager.instance.isCurrentUser(model.post.user.userID)) {
            holder.follow.visibility = View.INVISIBLE
        } else {
            holder.follow.visibility = View.VISIBLE
            holder.follow.setFollow(model.post.user.isFollowed)
        }

        holder.desc.movementMethod = TagMovementMethod.getInstance()
        val recordingBean: RecordingBean = model.post.recording
        // The description is hidden only when the text is empty and the categories are null or
        // empty. Either one alone keeps it visible.
        if (TextUtils.isEmpty(recordingBean.recordingDesc) && CollectionUtils.isNullOrEmpty(model.post.recording.categories)) {
            holder.desc.visibility = View.GONE
        } else {
            holder.desc.visibility = View.VISIBLE
            holder.desc.setCategoryText(recordingBean.recordingDesc, model.post.recording.categories)
        }

        // Parts are joined by three spaces: an optional grade, then shares, likes and plays. With
        // an empty grade, shares 1, likes 5 and views 0, the line uses the share-single, like-more
        // and play-single strings, and each number goes through formatCompactNumber.
        val info = SpannableStringBuilder()
        //等级
        if (!TextUtils.isEmpty(model.post.recording.grade)) {
            info.append(TextFormatter.styleNameSpan(model.post.recording.grade, ResourceUtils.getColor2(R.color.main_feed_title_grade_color), 12)).append("   ")
        }
        //分享数
        val shareNum = model.post.recording.sharesChannel
        // A count of 1 or less takes the single form and anything larger takes the more form.
        // Likes and plays below follow the same rule.
        if (shareNum <= 1) {
            info.append(ResourceUtils.getFormattedString(R.string.play_detail_userinfo_share_single, TextFormatter.formatCompactNumber(shareNum.toDouble())))
        } else {
            info.append(ResourceUtils.getFormattedString(R.string.play_detail_userinfo_share_more, TextFormatter.formatCompactNumber(shareNum.toDouble())))
        }
        info.append("   ")
        //点赞数
        val likeNum = model.post.recording.likes
        if (likeNum <= 1) {
            info.append(ResourceUtils.getFormattedString(R.string.play_detail_userinfo_like_single, TextFormatter.formatCompactNumber(likeNum.toDouble())))
        } else {
            info.append(ResourceUtils.getFormattedString(R.string.play_detail_userinfo_like_more, TextFormatter.formatCompactNumber(likeNum.toDouble())))
        }
        info.append("   ")
        //播放数
        val playNum = model.post.recording.views
        if (playNum <= 1) {
            info.append(ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_single, TextFormatter.formatCompactNumber(playNum.toDouble())))
        } else {
            info.append(ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_more, TextFormatter.formatCompactNumber(playNum.toDouble())))
        }
        holder.likes.setText(info)

        // joins is parsed from a string, and null or non-numeric text becomes 0. For "12" the
        // count string gets 12, while "abc" or "0" fall back to the default string with 0.
        val joins = model.post.recording?.joins?.toIntOrNull() ?: 0
        if (joins > 0) {
            holder.joins.setText(ResourceUtils.getFormattedString(R.string.user_profile_collab_num_join, joins))
        } else {
            holder.joins.setText(ResourceUtils.getFormattedString(R.string.user_profile_collab_num_join_default, 0))
        }
    }

    data class Model(val id: String, val post: Recordings)

    class CollabPartlyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name by ViewFinder.findView<UserNameView>(this, R.id.tv_name)
        val avatar by ViewFinder.findView<AvatarView>(this, R.id.iv_avatar)
        val follow by ViewFinder.findView<FollowView>(this, R.id.v_follow)
        val desc by ViewFinder.findView<HashTagView>(this, R.id.tv_desc)
        val likes by ViewFinder.findView<TextView>(this, R.id.tv_like_count)
        val joins by ViewFinder.findView<TextView>(this, R.id.tv_join_count)
    }

    interface Interaction {
        fun onUserClick()

        fun onFollowClick()
    }
}
