/*
 * Binds general message rows after the base binder's own binding, filling the right side with a
 * cover image, a follow button or a plain labelled button. The bind step stores the action URL,
 * the avatar user ID and the follow user ID as view tags, and the click handlers read them back
 * later. The follow button sends its request through the adapter's listener. On success it
 * restyles the row only if the holder still shows the same user.
 */
package com.lorrenia.quasato.message.binder3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageSimpleActionHolder
import com.lorrenia.quasato.message.model.GeneralMessageModel
import com.lorrenia.quasato.user.model.FollowResponseBean

/**
 * The listener may be null; then tapping follow sends no request and nothing changes.
 */
class CommonMessageBinder(val listener: MessageListAdapter.MessageListener? = null) : BaseMessageBinder<MessageSimpleActionHolder, GeneralMessageModel>() {

    /**
     * State codes passed to applyButtonStyle; any other value only resets the style to gray.
     */
    companion object {
        private val stateFollow = 1
        val stateFollowing = 2
        private val stateNormal = 4
    }

    override fun createHolder(group: ViewGroup): MessageSimpleActionHolder {
        val view = LayoutInflater.from(group.context).inflate(R.layout.item_message_common, group, false)
        val holder = MessageSimpleActionHolder(view)
        holder.itemView.setBackgroundResource(R.drawable.bg_comment_item)
        return holder
    }

    override fun f(holder: MessageSimpleActionHolder, item: GeneralMessageModel) {
        super.f(holder, item)
        // Set on every bind and cleared to null for non-follow rows, so a recycled holder does not
        // keep an earlier user's ID; the follow success callback compares against this tag.
        holder.itemView.setTag(R.id.key_id, if (item.button?.type == 2) item.user?.userID else null)
        // onItemClick reads this tag back, and onAvatarClick reads the avatar tag; a null URL or
        // ID leaves the tag non-String, so the click opens nothing.
        holder.itemView.tag = item.actionUrl
        holder.avatarImg.tag = item.user?.userID
        bindRightCover(holder, item)
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
        if (view.tag is String)
            DeepLinkHandler.openUrl(view.context, view.tag as String)
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        if (view.tag is String)
            DeepLinkHandler.openUrl(view.context, SmLinks.builder.profileInfo(view.tag as String))
    }

    private fun bindRightCover(holder: MessageSimpleActionHolder, item: GeneralMessageModel) {
        // A cover image takes precedence: when an image is present, the button is hidden even if
        // item.button is set.
        if (item.image.isNullOrEmpty()) {
            holder.rightCover.visibility = View.GONE
            bindButton(holder, item)
        } else {
            holder.rightContainer.visibility = View.VISIBLE
            holder.rightCover.visibility = View.VISIBLE
            holder.rightBtn.visibility = View.GONE
            GlideSdk.with(holder.rightCover)
                .load(item.image)
                .into(holder.rightCover)
        }
    }

    private fun bindButton(holder: MessageSimpleActionHolder, item: GeneralMessageModel) {
        if (item.button == null) {
            holder.rightContainer.visibility = View.GONE
            holder.rightBtn.visibility = View.GONE
        } else {
            holder.rightContainer.visibility = View.VISIBLE
            holder.rightBtn.visibility = View.VISIBLE
            // Type 2 is the follow button, styled from the user's isFollowed flag; a null user
            // counts as not followed.
            if (item.button?.type == 2) {
                if (item.user?.isFollowed != true) {
                    applyButtonStyle(holder.rightBtn, stateFollow)
                } else {
                    applyButtonStyle(holder.rightBtn, stateFollowing)
                }
                holder.rightBtn.listener = object : QuasaToButton.OnClickListener {
                    override fun onClick(view: View) {
                        val sid = item.user?.userID
                        // Records the user this request is for; rebinding the holder to another
                        // row overwrites this tag before the response arrives.
                        holder.itemView.setTag(R.id.key_id, sid)
                        listener?.onFollowRequest(item.type, sid, object : ApiObserver<FollowResponseBean>() {
                            override fun onSuccess(t: FollowResponseBean?) {
                                t ?: return
                                //更新成功
                                if (sid == holder.itemView.getTag(R.id.key_id)) {
                                    applyButtonStyle(holder.rightBtn, stateFollowing)
                                    holder.rightBtn.setOnClickListener(null)
                                }
                                // The model is updated either way, so the next bind of this item
                                // shows FOLLOWING.
                                item.user?.isFollowed = true
                            }

                            override fun showError(code: Int, msg: String?) {
                                if (msg.isNullOrEmpty()) {
                                    ToastUtils.show(ResourceUtils.getString3(R.string.follow_fail))
                                } else {
                                    ToastUtils.show(msg)
                                }
                            }

                            override fun onDestroy2() {
                                ToastUtils.show(ResourceUtils.getString3(R.string.network_error))
                            }

                            override fun onFinish() {

                            }
                        })
                    }
                }
            } else {
                // Other button types are plain buttons; an empty value hides the button but leaves
                // the right container visible.
                applyButtonStyle(holder.rightBtn, stateNormal)
                if (item.button?.value.isNullOrEmpty()) {
                    holder.rightBtn.visibility = View.GONE
                } else {
                    holder.rightBtn.text = item.button?.value
                    holder.rightBtn.setOnClickListener(null)
                }
            }

        }
    }

    /**
     * Always resets the style to gray. FOLLOW makes the button clickable and enabled, FOLLOWING
     * disables it, and normal enables it but keeps its current text. The cast requires the button
     * to sit in a FrameLayout, or it throws.
     */
    fun applyButtonStyle(btn: QuasaToButton, i: Int) {
        val layoutParams = btn.layoutParams as FrameLayout.LayoutParams
        btn.style = QuasaToButton.Style.gray
        if (i == stateFollow) {
            btn.clickAble = true
            btn.isEnabled = true
            btn.text = ResourceUtils.getString3(R.string.FOLLOW)
        } else if (i == stateFollowing) {
            btn.clickAble = false
            btn.isEnabled = false
            btn.text = ResourceUtils.getString3(R.string.FOLLOWING)
        } else if (i == stateNormal) {
            btn.clickAble = true
            btn.isEnabled = true
        }
        btn.layoutParams = layoutParams
    }

}
