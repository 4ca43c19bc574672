/*
 * Renders generic system messages as a row with a read or unread background, an optional left
 * divider, a timestamp and a right-hand area holding either a button or a recording cover. bind
 * casts the holder to MessageCoverHolder, which works only because createHolder builds that
 * subclass. bindSystemMessage then sets the shared row state and bindButton picks the right-hand
 * variant by styleType. Item, avatar, action and join taps forward the model's action URL to the
 * listener's onAvatarClick, while follow taps ask the listener to send a follow request, and the
 * R.id.key_id tag lets a late response tell whether the row still shows that user.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.date.DateFormat2
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageCoverHolder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.system.SystemCommonModel
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean

class SystemCommonProvider(private val callback: MessageListAdapter.MessageListener?)
    : BaseMessageBinder<MessageEmptyHolder, SystemCommonModel>() {
    /**
     * These are the state codes setButtonState understands; any other value leaves the button as
     * it was, apart from reapplying its layout params.
     */
    private val followType = 1
    val followingType = 2
    private val joinType = 3
    private val actionType = 4

    /**
     * The declared type is MessageEmptyHolder, but the holder returned is a MessageCoverHolder,
     * and bind relies on that for its cast.
     */
    override fun createHolder(parent: ViewGroup): MessageEmptyHolder {
        return createItemHolder(parent)
    }

    override fun bind(holder: MessageEmptyHolder, model: SystemCommonModel) {
        // A holder not made by createItemHolder would throw ClassCastException here.
        val msgHolder = holder as MessageCoverHolder
        val msgModel = model as SystemCommonModel
        bindSystemMessage(msgHolder, msgModel)
    }

    /**
     * The tag is the action URL set in bindSystemMessage, so a row whose actionUrl is null has a
     * null tag and the tap is ignored.
     */
    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val tag = v.tag
        if (tag is String) {
            callback?.onAvatarClick(tag)
        }
    }

    /**
     * The avatar carries its own tag, which bindSystemMessage also sets to the action URL, so
     * avatar and item taps lead to the same callback.
     */
    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val tag = v.tag
        if (tag is String) {
            callback?.onAvatarClick(tag)
        }
    }

    fun createItemHolder(parent: ViewGroup): MessageCoverHolder {
        return MessageCoverHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_system_message_read, parent, false))
    }

    /**
     * Sets clickability, enabled state and text for the given code. actionType sets no text, so
     * the caller must set the text first. The layout params are written back unchanged, and the
     * cast throws if the button's parent does not use FrameLayout.LayoutParams.
     */
    fun setButtonState(btn: QuasaToButton, type: Int) {
        val lpBtn = btn.layoutParams as FrameLayout.LayoutParams
        when (type) {
            followType -> {
                btn.clickAble = true
                btn.isEnabled = true
                btn.text = ResourceUtils.getString(R.string.FOLLOW)
            }

            followingType -> {
                btn.clickAble = false
                btn.isEnabled = false
                btn.text = ResourceUtils.getString(R.string.FOLLOWING)
            }

            joinType -> {
                btn.clickAble = true
                btn.isEnabled = true
                btn.text = ResourceUtils.getString(R.string.join)
            }
            actionType -> {
                btn.clickAble = true
                btn.isEnabled = true
            }
        }
        btn.layoutParams = lpBtn
    }

    /**
     * Every row property is set on each bind, with both branches covered, because a recycled
     * holder keeps whatever the previous message left on it.
     */
    fun bindSystemMessage(holder: MessageCoverHolder, model: SystemCommonModel) {
        super.bind(holder, model)
        holder.itemView.tag = model.actionUrl
        holder.avatar.tag = model.actionUrl

        // isRead and isShowSpaceLine are nullable, and null counts as false, which gives the
        // unread background and a hidden divider.
        if (model.isRead == true) {
            holder.itemView.setBackgroundResource(R.drawable.bg_comment_item)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.system_unread_item_bg_clicked_gray)
        }

        if (model.isShowSpaceLine == true) {
            holder.leftDriver.visibility = View.VISIBLE
        } else {
            holder.leftDriver.visibility = View.GONE
        }

        // updateTime is in seconds
        holder.timeStamp.text = DateFormatUtils.format(model.updateTime?.times(1000), DateFormat2.MM_DD_HH_MM_EN.value)

        bindButton(holder, model)
    }

    /**
     * The style and the key_id tag are reset on every bind so a recycled row drops the last
     * message's values. The tag holds followUserId only for styleType 3, and the follow callback
     * compares against it. A styleType outside 1 to 4, or null, hides the whole right-hand area.
     */
    private fun bindButton(holder: MessageCoverHolder, model: SystemCommonModel) {
        holder.rightBtn.style = QuasaToButton.Style.gray
        holder.itemView.setTag(R.id.key_id, if (model.styleType == 3) model.followUserId else null)
        when (model.styleType) {
            1 -> bindActionButton(holder, model)
            2 -> bindRecordingCover(holder, model)
            3 -> bindFollowButton(holder, model)
            4 -> bindJoinButton(holder, model)
            else -> holder.rightContainer.visibility = View.GONE
        }
    }

    /**
     * Needs both an action URL and button text; if either is null or empty, the right area is
     * hidden and no listener is set.
     */
    private fun bindActionButton(holder: MessageCoverHolder, model: SystemCommonModel) {
        val url = model.actionUrl
        val value = model.buttonValue
        if (url.isNullOrEmpty() || value.isNullOrEmpty()) {
            holder.rightContainer.visibility = View.GONE
            return
        }
        holder.rightContainer.visibility = View.VISIBLE
        holder.rightCover.visibility = View.GONE
        holder.rightBtn.visibility = View.VISIBLE
        holder.rightBtn.text = model.buttonValue
        // The listener captures the model, so the URL is read from it at click time rather than
        // from the row's tag.
        holder.rightBtn.listener = object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                model.actionUrl?.let { callback?.onAvatarClick(it) }
            }
        }
        // The text set above survives because setButtonState assigns no text for actionType.
        setButtonState(holder.rightBtn, actionType)
    }

    private fun bindFollowButton(holder: MessageCoverHolder, model: SystemCommonModel) {
        holder.rightContainer.visibility = View.VISIBLE
        holder.rightCover.visibility = View.GONE
        holder.rightBtn.visibility = View.VISIBLE
        // A null isFollowed is treated as not followed, so the button offers a follow.
        setButtonState(holder.rightBtn, if (model.isFollowed == true) followingType else followType)
        if (model.isFollowed == true) {
            // Only the plain View click listener is cleared here; the button is also disabled by
            // setButtonState above.
            holder.rightBtn.setOnClickListener(null)
        } else {
            holder.rightBtn.listener = object : QuasaToButton.OnClickListener {
                override fun onClick(view: View) {
                    // These ids are captured at tap time, so the logged result names the users as
                    // they were when the request started.
                    val currentUid = UserManager.currentUserId
                    val userId = model.followUserId
                    // Re-tags the row with the id being followed, so onNext matches it unless the
                    // holder is rebound to another message before the response.
                    holder.itemView.setTag(R.id.key_id, model.followUserId)
                    callback?.onFollowRequest(model.type, model.followUserId, object : ApiObserver<FollowResponseBean>() {
                        override fun onSuccess(responses: FollowResponseBean?) {
                            onNext(responses)
                        }

                        fun onNext(bean: FollowResponseBean?) {
                            // A null response body ends here, with no button update, no model
                            // change and no log.
                            bean ?: return
                            // The holder may have been rebound to another user meanwhile
                            if (userId == holder.itemView.getTag(R.id.key_id)) {
                                setButtonState(holder.rightBtn, followingType)
                                holder.rightBtn.setOnClickListener(null)
                            }
                            // The model is marked followed even when the row now shows someone
                            // else, so a later bind of this message shows the following state.
                            model.isFollowed = true
                            EventLogger.getInstance().trackFollowResult(StateManager.getInstance().currentPage, StateManager.getInstance().currentSource, currentUid, userId, true)
                        }

                        // Shows the server's message when there is one, else the generic
                        // follow-failure text, then logs the follow as failed.
                        override fun showError(code: Int, message: String?) {
                            if (message.isNullOrEmpty()) {
                                ToastUtils.show(ResourceUtils.getString(R.string.follow_fail))
                            } else {
                                ToastUtils.show(message)
                            }
                            EventLogger.getInstance().trackFollowResult(StateManager.getInstance().currentPage, StateManager.getInstance().currentSource, currentUid, userId, false)
                        }

                        override fun onDestroy2() {
                            ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                        }

                        override fun onFinish() {
                        }
                    })
                }
            }
        }
    }

    /**
     * Works like the action button but with a fixed join label and no URL check; with a null
     * actionUrl the button still shows and a tap does nothing.
     */
    private fun bindJoinButton(holder: MessageCoverHolder, model: SystemCommonModel) {
        holder.rightContainer.visibility = View.VISIBLE
        holder.rightCover.visibility = View.GONE
        holder.rightBtn.visibility = View.VISIBLE
        holder.rightBtn.listener = object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                model.actionUrl?.let { callback?.onAvatarClick(it) }
            }
        }
        setButtonState(holder.rightBtn, joinType)
    }

    /**
     * Hides the button, clears its click listener and shows the cover image that GlideSdk loads
     * from recordingCover.
     */
    private fun bindRecordingCover(holder: MessageCoverHolder, model: SystemCommonModel) {
        holder.rightContainer.visibility = View.VISIBLE
        holder.rightBtn.visibility = View.GONE
        holder.rightBtn.setOnClickListener(null)
        holder.rightCover.visibility = View.VISIBLE
        GlideSdk.getRequestManager(holder.itemView.context).load(model.recordingCover).into(holder.rightCover)
        // A fresh listener is made on each bind, capturing this holder and model, so a tap opens
        // the recording of the message bound last.
        holder.rightCover.setOnClickListener(RecordingClickListener(holder, model))
    }

    /**
     * Opens the captured model's recordingId through MessageRouter, using the holder's context.
     */
    private class RecordingClickListener(private val holder: MessageCoverHolder, private val model: SystemCommonModel) : View.OnClickListener {

        override fun onClick(v: View?) {
            holder.context.let { context ->
                MessageRouter.openRecording(context, model.recordingId)
            }
        }

    }
}
