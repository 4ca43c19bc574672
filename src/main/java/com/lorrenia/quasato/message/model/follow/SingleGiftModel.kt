/*
 * Builds the styled text for a gift sent from one user to another on a recording, naming both
 * users, the song and the time. convertFromMessageBean runs the base conversion, then sets the
 * recording id and cover from the first entries of the bean's object lists, along with the song
 * name, gifts and users; buildMessageContent reads these and returns EMPTY_CONTENT when either
 * user is absent.
 */
package com.lorrenia.quasato.message.model.follow

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageGiftBean
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.base.ImageModel

/**
 * 一对一礼物消息 10010
 */
class SingleGiftModel : ImageModel() {
    @JvmField
    var giftInfoModels: List<MessageGiftBean>? = null
    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recordingName: String? = ""

    @JvmField
    val legoIndex = BaseModel.ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        recordingName = messageBean.songName
        // Set after the super call, so the first object id and picture replace whatever the base
        // conversion left in these inherited fields.
        recordingId = CollectionUtils.getItemAt(messageBean.objectIds, 0)
        recordingCover = CollectionUtils.getItemAt(messageBean.objectPics, 0)
        giftInfoModels = messageBean.giftList
        userModels = messageBean.messageUserBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val userAModel = CollectionUtils.getItemAt(userModels, 0) ?: return BaseModel.EMPTY_CONTENT
        // The second user at index 1 is required as well; a bean with only one user renders as
        // EMPTY_CONTENT.
        val userBModel = CollectionUtils.getItemAt(userModels, 1) ?: return BaseModel.EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userAModel.userName, userAModel.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(userBModel.userName, userBModel.userId, type))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_gift_single_cover)
                .build(ctx,
                        "sm_user_name",
                        "sm_userAnameA",
                        "sm_song_name",
                        "sm_update_time")
    }

    /**
     * Type code 10010, passed to the name and song containers.
     */
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10010
    }
}
